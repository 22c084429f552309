/*
 * Builds every backend endpoint address by joining a path, and for most the start of a query, to
 * one base address. All of them are constants fixed when the class first loads.
 */
package nav.com.bpnl.rest;

public class ApiUrl {
    // the backend's base address: the system property bpnl.server, or this machine's loopback
    public static final String BASE_URL = System.getProperty("bpnl.server", "http://127.0.0.1:8080/");

    public static final String SENDOTP = BASE_URL + "SendOTP?mobileNo=";
    public static final String VERIFYOTP = BASE_URL + "VerifyOTP?";
    public static final String ISUSERREGISTER = BASE_URL + "IsUserRegister?";
    public static final String LOGIN = BASE_URL + "Login?mobileNo=";
    public static final String CREATEUSER = BASE_URL + "CreateUser?data=";
    public static final String EDITUSER = BASE_URL + "EditUser?data=";
    public static final String USERDETAIL = BASE_URL + "UserDetail?id=";
    public static final String STATE = BASE_URL + "State";
    public static final String DISTRICT = BASE_URL + "District?stateId=";
    public static final String TAHSIL = BASE_URL + "Tehsil?districtId=";
    public static final String GRAMPANCHAYAT = BASE_URL + "GramPanchayat?tehsilId=";
    /**
     * Addresses ending in "?" take key=value pairs joined by "&", as APPOINTMENT does in
     * DoctorListAdapter. Those ending in "=" take one value, as APPOINTMENTDOCTORS takes a doctor
     * id in DoctorHomeTest. The rest are used as they stand.
     */
    public static final String DOCTORLIST = BASE_URL + "DoctorList?";
    public static final String DOCTORLISTTOTAL = BASE_URL + "DoctorListTotal?";
    public static final String TOTALDOC = BASE_URL + "TotalDoctor";
    public static final String UPDATEDOC = BASE_URL + "UpdateDocument";
    public static final String PROFILEIMAGE = BASE_URL + "ProfileImage";
    public static final String REMOVEPROFIE = BASE_URL + "RemoveProfileImage?id=";
    public static final String APPOINTMENT = BASE_URL + "Appointment?";
    public static final String APPOINTMENTDOCTORS = BASE_URL + "AppointmentDoctor?doctorId=";
    public static final String APPOINTMENTANIMAL = BASE_URL + "AppointmentAnimal?userId=";
    public static final String APPOINTMENTUPDATE = BASE_URL + "AppointmentUpdate?";
    public static final String ADVERTISEMENT = BASE_URL + "Advertisement";
}
