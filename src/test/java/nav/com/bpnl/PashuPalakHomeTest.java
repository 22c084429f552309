/*
 * Drives MainActivity for a signed-in Pashu Palak against a server seeded with three doctors. One
 * shares the owner's gram panchayat, one is in a city locality of the same district, and one is in
 * another district. Each test signs the owner in and starts the activity. It then clicks tabs,
 * search and list rows, and checks the lists, the alert messages, the intents started, and what
 * the server and the session hold afterwards. Because the harness runs requests in line, each
 * check can follow its click directly.
 */
package nav.com.bpnl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import nav.com.bpnl.activity.LoginActivity;
import nav.com.bpnl.activity.ProfileActivity;
import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.SessionManager;

/** MainActivity for a Pashu Palak (type 1), who lives in Bagru (Sanganer, Jaipur). */
public class PashuPalakHomeTest extends Harness {
    /**
     * Both hold the objects the server returned, so their Id is the one it assigned.
     */
    private JSONObject owner, doctor;
    private MainActivity main;

    @Before
    public void doctorsAround() throws Exception {
        // This doctor has the only Fees entry and lives in the owner's gram panchayat, so it is
        // the single row of the home list.
        doctor = register(user("Dr Sharma", "9200000001", 2).put("Fees", "250"));
        // A city doctor with no tehsil or gram panchayat, found only by a locality search.
        register(user("Dr Gupta", "9200000002", 2).put("IsRural", false).put("Tehsil", "").put("GramPanchayat", "")
                .put("Locality", "Civil Lines"));
        // Same state but another district, so it appears in neither list and only in the total.
        register(user("Dr Khan", "9200000003", 2).put("District", "Ajmer").put("Tehsil", "Beawar").put("GramPanchayat", "Jalia"));
        // A test may replace the owner with another registered user before calling open().
        owner = register("Ramesh", "9200000009", 1);
    }

    private void open() throws Exception {
        // Sign-in comes first, so the session already holds the owner when MainActivity is
        // created.
        signIn(owner);
        main = start(MainActivity.class);
    }

    private ViewGroup list(int id) {
        // Rows are counted as the list's children, so a count is the number of rows laid out.
        return (ViewGroup) main.findViewById(id);
    }

    @Test
    public void homeListsTheDoctorsOfTheAreaAndTheTotal() throws Exception {
        open();
        // Home shows only the doctor of the owner's gram panchayat. The total still counts all
        // three registered doctors, and SessionManager keeps that count as text.
        assertEquals(1, list(R.id.docListRecyclerview).getChildCount());
        assertEquals("Dr Sharma", text(list(R.id.docListRecyclerview).getChildAt(0), R.id.doctorName));
        assertEquals("3 Doctor", text(main, R.id.totaldoc));
        assertEquals("3", SessionManager.getTotalDoc(main));

        // The doctors tab widens the list to the district: the two doctors in Jaipur, but not the
        // one in Ajmer.
        click(main.findViewById(R.id.doctorsTab));
        assertEquals(2, list(R.id.docListRecyclerview).getChildCount());
    }

    @Test
    public void searchFindsTheDoctorsOfTheChosenArea() throws Exception {
        open();
        click(main.findViewById(R.id.search));
        Dialog search = ShadowDialog.getLatestDialog();
        // Choosing city hides the tehsil layout; a locality search then yields only the city
        // doctor.
        click(search.findViewById(R.id.cityRadio));
        assertEquals(View.GONE, search.findViewById(R.id.bpTehsilLayout).getVisibility());
        type((TextView) search.findViewById(R.id.bpAddressLocality), "Civil Lines");
        click(search.findViewById(R.id.searchDoc));
        assertEquals(1, list(R.id.docListRecyclerview).getChildCount());
        assertEquals("Dr Gupta", text(list(R.id.docListRecyclerview).getChildAt(0), R.id.doctorName));

        // Each search opens a new dialog, so the latest one is fetched again.
        click(main.findViewById(R.id.search));
        search = ShadowDialog.getLatestDialog();
        // No doctor is registered in this district, so the list gives way to the empty message.
        pick(search.findViewById(R.id.bpStateLayout), "Madhya Pradesh");
        pick(search.findViewById(R.id.bpDistrictLayout), "Bhopal");
        click(search.findViewById(R.id.searchDoc));
        assertEquals(View.VISIBLE, main.findViewById(R.id.noappointment).getVisibility());
        assertEquals("No Doctors in your area", text(main, R.id.noappointment));
    }

    @Test
    public void searchAsksForStateThenDistrict() throws Exception {
        // Replaces the owner with one who has no state or district. The search then asks for the
        // state first, and for the district once a state is chosen.
        owner = register(user("Kishan", "9200000008", 1).put("State", "").put("District", ""));
        open();
        click(main.findViewById(R.id.search));
        Dialog search = ShadowDialog.getLatestDialog();
        click(search.findViewById(R.id.searchDoc));
        assertEquals("Select State", alert());
        pick(search.findViewById(R.id.bpStateLayout), "Rajasthan");
        click(search.findViewById(R.id.searchDoc));
        assertEquals("Select District", alert());
    }

    @Test
    public void bookingStoresAPendingAppointment() throws Exception {
        open();
        // The first row is the doctor of the owner's area.
        click(list(R.id.docListRecyclerview).getChildAt(0).findViewById(R.id.bookAppointment));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picked date is stored in seconds. Read back under the harness's UTC zone, its day
        // and month match the choice.
        picker.updateDate(2030, Calendar.MARCH, 9);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Appointment Confirm  Successfully", alert());

        // Read through the API by the owner's Id rather than from the screen.
        JSONArray booked = new JSONArray(api().getDoctorAppointment(ApiUrl.APPOINTMENTANIMAL + owner.getString("Id")));
        assertEquals(1, booked.length());
        assertEquals(doctor.getString("Id"), booked.getJSONObject(0).getString("DoctorId"));
        // Status "1" is what the settings list later shows as "Pending".
        assertEquals("1", booked.getJSONObject(0).getString("AppointmentStatus"));
        Calendar date = Calendar.getInstance();
        // AppointmentDate is in seconds, hence the factor of 1000.
        date.setTimeInMillis(booked.getJSONObject(0).getLong("AppointmentDate") * 1000);
        assertEquals(9, date.get(Calendar.DAY_OF_MONTH));
        assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
    }

    @Test
    public void doctorNameOpensTheDoctorsProfile() throws Exception {
        open();
        click(list(R.id.docListRecyclerview).getChildAt(0).findViewById(R.id.doctorName));
        ProfileActivity profile = next(main, ProfileActivity.class);
        assertEquals("Doctor Profile", text(profile, R.id.txtTitle));
        assertEquals("Dr Sharma", text(profile, R.id.bpName));
        assertEquals("9200000001", text(profile, R.id.bpPhone));
        // No appointment has been booked yet.
        assertEquals("0", text(profile, R.id.totalAppointment));
    }

    @Test
    public void settingsListOwnAppointments() throws Exception {
        // Set after the harness's UTC default and before the activity starts, so the expected date
        // text is checked under this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        open();
        click(main.findViewById(R.id.settingTab));
        // Nothing is booked yet, so the tab shows the empty text.
        assertEquals("No Booked Appointment", text(main, R.id.noAppointPashu));

        // Books directly through the API with status 1; the screen is not involved.
        api().getState(ApiUrl.APPOINTMENT + "doctorId=" + doctor.getString("Id") + "&appointmentByUserId=" + owner.getString("Id")
                + "&appointmentDate=1900000000&status=1");
        // Clicking the tab again loads the list afresh, and it now holds the booking.
        click(main.findViewById(R.id.settingTab));
        assertEquals(View.GONE, main.findViewById(R.id.noAppointPashu).getVisibility());
        View row = list(R.id.profileAppointmentpashu).getChildAt(0);
        assertEquals("Dr Sharma", text(row, R.id.doctorName));
        assertEquals("Pending", text(row, R.id.appointStatus));
        assertEquals("17/03/2030", text(row, R.id.appointmentDAte));
        // A pending row keeps its appointLayout hidden.
        assertEquals(View.GONE, row.findViewById(R.id.appointLayout).getVisibility());

        click(row.findViewById(R.id.doctorName));
        ProfileActivity profile = next(main, ProfileActivity.class);
        assertEquals("Doctor Profile", text(profile, R.id.txtTitle));
        assertEquals("9200000001", text(profile, R.id.bpPhone));
        // The one booking counts as pending on the doctor's profile.
        assertEquals("1", text(profile, R.id.pendingAppointment));
    }

    @Test
    public void updatesAreListedAndOpenTheirAddress() throws Exception {
        open();
        click(main.findViewById(R.id.updateTab));
        // The updates load without any alert.
        assertNull(alert());
        assertEquals(View.VISIBLE, main.findViewById(R.id.updatesLayout).getVisibility());
        View first = list(R.id.updatesRecycler).getChildAt(0);
        assertEquals("Foot and mouth disease vaccination drive", text(first, R.id.updatesTitle));
        // Clicking a row opens its address through an ACTION_VIEW intent.
        click(first);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.example.org/fmd-vaccination", view.getDataString());
    }

    @Test
    public void noUpdatesWhenTheServerDoesNotAnswer() throws Exception {
        signIn(owner);
        // The server goes down after sign-in but before the start, so every request the activity
        // makes answers "".
        serverDown();
        main = start(MainActivity.class);
        click(main.findViewById(R.id.updateTab));
        // Nothing loads: the updates tab alerts, and the doctor list stays empty.
        assertEquals("No Updates found", alert());
        assertEquals(0, list(R.id.docListRecyclerview).getChildCount());
    }

    @Test
    public void contactSendsTheMessageByMail() throws Exception {
        open();
        click(main.findViewById(R.id.contactTab));
        click(main.findViewById(R.id.sendEmail));
        // With no message typed, sending starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        type((TextView) main.findViewById(R.id.bpmessage), "My cow is sick");
        click(main.findViewById(R.id.sendEmail));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The message goes to both addresses as EXTRA_EMAIL, with the typed text as the body.
        assertArrayEquals(new String[]{"contact@mail.example", "support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("My cow is sick", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void tabsSwitchThePartAndTheColours() throws Exception {
        open();
        int green = main.getResources().getColor(R.color.green);
        // Pairs each tab with its panel. Home and doctors share homeDocList, so a panel is checked
        // as hidden only when it differs from the clicked tab's panel.
        int[][] tabs = {{R.id.contactTab, R.id.contactus}, {R.id.settingTab, R.id.profileLayPashu},
                {R.id.updateTab, R.id.updatesLayout}, {R.id.doctorsTab, R.id.homeDocList}, {R.id.homeTab, R.id.homeDocList}};
        for (int[] tab : tabs) {
            click(main.findViewById(tab[0]));
            assertEquals(View.VISIBLE, main.findViewById(tab[1]).getVisibility());
            assertEquals(green, ((ColorDrawable) main.findViewById(tab[0]).getBackground()).getColor());
            for (int[] other : tabs) {
                if (other[1] != tab[1]) {
                    assertEquals(View.GONE, main.findViewById(other[1]).getVisibility());
                }
                if (other[0] != tab[0]) {
                    // Every other tab is back to white.
                    assertEquals(main.getResources().getColor(R.color.white), ((ColorDrawable) main.findViewById(other[0]).getBackground()).getColor());
                }
            }
        }
        // The about tab is not in the table, so only its colour and the white text of aboutText
        // are checked.
        click(main.findViewById(R.id.aboutTab));
        assertEquals(green, ((ColorDrawable) main.findViewById(R.id.aboutTab).getBackground()).getColor());
        assertEquals(main.getResources().getColor(R.color.white), ((TextView) main.findViewById(R.id.aboutText)).getCurrentTextColor());
    }

    @Test
    public void profileImageIsUploadedAndRemoved() throws Exception {
        open();
        click(main.findViewById(R.id.settingTab));
        click(main.findViewById(R.id.profileImagePshu));
        // Item 1 of the photo list uploads the picked image. The server then keeps an address
        // starting with http, and the session keeps the same one.
        pickImage(main, 1);
        String image = stored(owner).getString("ProfileImage");
        assertTrue(image.startsWith("http"));
        assertEquals(image, SessionManager.getProfileImage(main));
        // The image loads on other threads, so the wait lets the clock run until the view holds a
        // bitmap.
        waitFor(() -> ((ImageView) main.findViewById(R.id.profileImagePshu)).getDrawable() instanceof BitmapDrawable);

        click(main.findViewById(R.id.profileImagePshu));
        // Item 3 removes the image on the server and in the session alike.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle();
        assertEquals("", stored(owner).getString("ProfileImage"));
        assertEquals("", SessionManager.getProfileImage(main));
    }

    @Test
    public void logoutClearsTheSession() throws Exception {
        open();
        click(main.findViewById(R.id.logout));
        // Confirming the dialog clears the user id to "", starts LoginActivity and finishes
        // MainActivity.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("", SessionManager.getUserId(main));
        next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
    }
}
