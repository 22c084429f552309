/*
 * Holds one update's title, image address and link; the constructor accepts an id but does not
 * keep it.
 */
package nav.com.bpnl.model;

public class UpdatesList {
    private String title;
    private String image;
    private String url;

    public UpdatesList(String id, String title, String image, String url) {
        this.title = title;
        this.image = image;
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
