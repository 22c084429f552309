/*
 * Fills in RegistrationActivity as LoginActivity would open it, for a Pashu Palak or a doctor.
 * Each test checks what the server then holds for the phone, what the session keeps and which
 * screen follows. A doctor gets a documents dialog after the first register click, and a city user
 * gives a locality. Empty fields and an already registered phone are refused.
 */
package nav.com.bpnl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import nav.com.bpnl.Harness;
import nav.com.bpnl.MainActivity;
import nav.com.bpnl.R;
import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.SessionManager;

public class RegistrationActivityTest extends Harness {
    private RegistrationActivity registration;

    private void fill(int type, String name, String phone) {
        // The extras that LoginActivity passes on; type 1 is a Pashu Palak and type 2 a doctor.
        Intent intent = new Intent().putExtra("email", name).putExtra("phone", phone).putExtra("ismobileverified", true).putExtra("type", type);
        registration = start(RegistrationActivity.class, intent);
        // The date field opens a DatePickerDialog, and confirming it writes the date as
        // day-month-year.
        click(registration.findViewById(R.id.bpDob));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, Calendar.JANUARY, 15);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        type((TextView) registration.findViewById(R.id.bpAddress), "Main road");
        // Places are picked in order, from state down to gram panchayat.
        pick(registration.findViewById(R.id.bpState), "Rajasthan");
        pick(registration.findViewById(R.id.bpDistrict), "Jaipur");
        pick(registration.findViewById(R.id.bpTehsil), "Sanganer");
        pick(registration.findViewById(R.id.bpGramPan), "Bagru");
    }

    private JSONObject stored(String phone) throws Exception {
        // Overloads Harness.stored, which needs the Id: this looks the user up by phone through
        // the LOGIN request, since the test never learns the assigned Id.
        return new JSONObject(api().sendCheckUserRequest(ApiUrl.LOGIN + phone)).getJSONObject("result");
    }

    @Test
    public void pashuPalakIsRegisteredAndSignedIn() throws Exception {
        fill(1, "Mohan", "9100000001");
        assertEquals("15-01-1990", ((TextView) registration.findViewById(R.id.bpDob)).getText().toString());
        click(registration.findViewById(R.id.register));
        next(registration, MainActivity.class);
        JSONObject user = stored("9100000001");
        assertEquals("Mohan@app.example", user.getString("Email"));
        assertEquals("Bagru", user.getString("GramPanchayat"));
        assertEquals("1", user.getString("UserType"));
        assertTrue(user.getBoolean("IsRural"));
        Calendar dob = Calendar.getInstance();
        // BirthDay is in seconds; under the harness's UTC zone the chosen day reads back
        // unchanged.
        dob.setTimeInMillis(user.getLong("BirthDay") * 1000);
        assertEquals(15, dob.get(Calendar.DAY_OF_MONTH));
        // The session holds the new Id, so the user is signed in.
        assertEquals(user.getString("Id"), SessionManager.getUserId(registration));
    }

    @Test
    public void doctorUploadsDocumentsAfterRegistering() throws Exception {
        fill(2, "Dr Verma", "9100000002");
        type((TextView) registration.findViewById(R.id.bpEmail), "verma@mail.example");
        click(registration.findViewById(R.id.register));
        // For a doctor, register opens the documents dialog rather than leaving the screen.
        Dialog documents = ShadowDialog.getLatestDialog();
        pick(documents.findViewById(R.id.bpdocType), "A.I WORKER");
        type((TextView) documents.findViewById(R.id.bpfees), "300");
        click(documents.findViewById(R.id.doc1));
        // The first document is chosen through item 1 of the photo list.
        pickImage(registration, 1);
        click(documents.findViewById(R.id.register));
        next(registration, MainActivity.class);
        JSONObject user = stored("9100000002");
        // The "A.I WORKER" choice is stored as DoctorType "4".
        assertEquals("4", user.getString("DoctorType"));
        assertEquals("300", user.getString("Fees"));
        assertTrue(user.getString("Document_1").startsWith("http"));
        // The uploaded document's address is also kept in the session.
        assertEquals(user.getString("Document_1"), SessionManager.getDoc1(registration));
    }

    @Test
    public void cityUserGivesALocalityInsteadOfTehsil() throws Exception {
        fill(1, "Gopal", "9100000003");
        click(registration.findViewById(R.id.cityRadio));
        // City mode hides both the tehsil and the gram panchayat layouts.
        assertEquals(View.GONE, registration.findViewById(R.id.bpTehsilLayout).getVisibility());
        assertEquals(View.GONE, registration.findViewById(R.id.bpGramPanLayout).getVisibility());
        type((TextView) registration.findViewById(R.id.bpAddressLocality), "Civil Lines");
        click(registration.findViewById(R.id.register));
        JSONObject user = stored("9100000003");
        assertFalse(user.getBoolean("IsRural"));
        assertEquals("Civil Lines", user.getString("Locality"));
        assertFalse(SessionManager.getRular(registration));
    }

    @Test
    public void emptyFieldsAreAskedFor() {
        fill(1, "Gopal", "9100000003");
        assertEachFieldIsAskedFor(registration);
    }

    @Test
    public void aRegisteredPhoneIsRefused() throws Exception {
        register("Gopal", "9100000003", 1);
        fill(1, "Gopal", "9100000003");
        click(registration.findViewById(R.id.register));
        // A phone already on the server makes registration fail with an alert, and the screen
        // stays open.
        assertEquals("Registration failed", alert());
        assertNull(shadowOf(registration).getNextStartedActivity());
    }
}
