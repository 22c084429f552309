/*
 * Pairs an id with a display name, both strings fixed at construction.
 */
package nav.com.bpnl.model;

public class State {
    private String id;
    private String name;

    public State(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
