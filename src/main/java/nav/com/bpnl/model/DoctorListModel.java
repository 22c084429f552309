/*
 * Holds one doctor as plain strings for DoctorListAdapter: the values a row and the profile screen
 * need, with fees and appointment counts kept as text.
 */
package nav.com.bpnl.model;

public class DoctorListModel {
    private String id;
    private String name;
    private String mobile;
    private String address;
    private String profileImage;
    private String fees;
    private String noOfAppointments;
    private String noOfPendingAppointments;

    /**
     * Accepts fifteen values but stores eight; email, birthday, state, district, tehsil, gram
     * panchayat and creation time are discarded, so nothing here can return them.
     */
    public DoctorListModel(String id, String name, String mobile, String email, String birthDay, String address, String state,
                           String district, String tehsil, String gramPanchayat, String createdOn, String profileImage,
                           String fees, String noOfAppointments, String noOfPendingAppointments) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.address = address;
        this.profileImage = profileImage;
        this.fees = fees;
        this.noOfAppointments = noOfAppointments;
        this.noOfPendingAppointments = noOfPendingAppointments;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getFees() {
        return fees;
    }

    public String getNoOfAppointments() {
        return noOfAppointments;
    }

    public String getNoOfPendingAppointments() {
        return noOfPendingAppointments;
    }
}
