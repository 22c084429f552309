/*
 * Holds one appointment as the strings the backend sends: its ids, status, date and the two names,
 * none of them changeable after construction.
 */
package nav.com.bpnl.model;

public class AppointmentDoctor {
    private String id;
    private String doctorId;
    private String appointmentByUserId;
    private String appointmentStatus;
    private String appointmentDate;
    private String doctorName;
    private String appointmentByUserName;

    /**
     * Takes nine values but keeps seven: rating and review are accepted and discarded, so callers
     * may pass anything in those places. Getters return each value exactly as given, null
     * included.
     */
    public AppointmentDoctor(String id, String doctorId, String appointmentByUserId, String appointmentStatus, String appointmentDate,
                             String rating, String review, String doctorName, String appointmentByUserName) {
        this.id = id;
        this.doctorId = doctorId;
        this.appointmentByUserId = appointmentByUserId;
        this.appointmentStatus = appointmentStatus;
        this.appointmentDate = appointmentDate;
        this.doctorName = doctorName;
        this.appointmentByUserName = appointmentByUserName;
    }

    public String getId() {
        return id;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getAppointmentByUserId() {
        return appointmentByUserId;
    }

    public String getAppointmentStatus() {
        return appointmentStatus;
    }

    public String getAppointmentDate() {
        return appointmentDate;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getAppointmentByUserName() {
        return appointmentByUserName;
    }
}
