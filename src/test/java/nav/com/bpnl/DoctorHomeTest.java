/*
 * Checks the doctor's home screen against a backend holding one pending booking: the row's name,
 * status and date, the totals, the upload prompt, confirm and cancel, and the link to the owner's
 * profile. Every test starts from the state set up in booked, and the status checks read the
 * appointment back through the same REST calls the app uses.
 */
package nav.com.bpnl;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import nav.com.bpnl.activity.ProfileActivity;
import nav.com.bpnl.activity.UploadDocumentActivity;
import nav.com.bpnl.rest.ApiUrl;

/** MainActivity for a doctor (type 2) with one booking from a Pashu Palak, at 22:00 India time. */
public class DoctorHomeTest extends Harness {
    private JSONObject doctor;
    private MainActivity main;
    private String date;

    @Before
    public void booked() throws Exception {
        doctor = register("Dr Sharma", "9300000001", 2);
        JSONObject owner = register("Ramesh", "9300000009", 1);
        // The default zone is set before the Calendar is built so 22:00 means India time. set
        // leaves seconds and milliseconds at the current time, and dividing by 1000 gives the
        // seconds form the app sends.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Calendar day = Calendar.getInstance();
        day.set(2030, Calendar.MARCH, 9, 22, 0);
        date = String.valueOf(day.getTimeInMillis() / 1000);
        // The booking is made straight through the API, using the query DoctorListAdapter builds
        // with status 1, before sign-in and start, so the screen opens with it in place.
        api().getState(ApiUrl.APPOINTMENT + "doctorId=" + doctor.getString("Id") + "&appointmentByUserId=" + owner.getString("Id")
                + "&appointmentDate=" + date + "&status=1");
        signIn(doctor);
        main = start(MainActivity.class);
    }

    private View row() {
        // The list's first child is the only booking's row; it is looked up again on each call so
        // it reflects the list after a click.
        return ((ViewGroup) main.findViewById(R.id.docListRecyclerview)).getChildAt(0);
    }

    private String status() throws Exception {
        // With a single booking, element 0 of the doctor's appointment list is that booking.
        return new JSONArray(api().getDoctorAppointment(ApiUrl.APPOINTMENTDOCTORS + doctor.getString("Id")))
                .getJSONObject(0).getString("AppointmentStatus");
    }

    @Test
    public void homeListsTheAppointmentsAndTheTotals() {
        assertEquals(View.GONE, main.findViewById(R.id.searchHomeLayout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.doctorsTab).getVisibility());
        assertEquals("Ramesh", text(row(), R.id.pashuPalakName));
        // The booking's status 1 shows as "Pending", and the date reads day/month/year.
        assertEquals("Pending", text(row(), R.id.appointStatus));
        assertEquals("09/03/2030", text(row(), R.id.appointmentDAte));
        // Both totals are 1 because the only booking is still pending.
        assertEquals("1", text(main, R.id.totalAppointment));
        assertEquals("1", text(main, R.id.pendingAppointment));

        Dialog upload = dialogWith(R.id.uploadFloat);
        click(upload.findViewById(R.id.uploadFloat));
        next(main, UploadDocumentActivity.class);
    }

    @Test
    public void confirmAndCancelUpdateTheAppointment() throws Exception {
        click(row().findViewById(R.id.appointmentConfirm));
        assertEquals("Appointment Confirm  Successfully", alert());
        // Confirming stores status 4 and cancelling stores 2, as read back from the backend.
        assertEquals("4", status());

        click(row().findViewById(R.id.appointmentCancel));
        assertEquals("2", status());
    }

    @Test
    public void pashuPalakNameOpensTheirProfileWithTheDate() {
        click(row().findViewById(R.id.pashuPalakName));
        ProfileActivity profile = next(main, ProfileActivity.class);
        assertEquals("PashuPalak Profile", text(profile, R.id.txtTitle));
        assertEquals("Ramesh", text(profile, R.id.bpName));
        // The owner's profile shows the appointment date in the address field, as month-day-year.
        assertEquals("03-09-2030", text(profile, R.id.bpAddress));
        assertEquals(View.INVISIBLE, profile.findViewById(R.id.appointLayout).getVisibility());
    }
}
