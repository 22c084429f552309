/*
 * Checks that EditProfile shows the signed-in user's stored fields and saves changes to both the
 * server and the session. It also checks that each empty field is asked for in turn, and that the
 * screen opens in city mode when the session says the user is not rural.
 */
package nav.com.bpnl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import nav.com.bpnl.Harness;
import nav.com.bpnl.R;
import nav.com.bpnl.rest.SessionManager;

public class EditProfileTest extends Harness {
    private JSONObject owner;
    private EditProfile edit;

    @Before
    public void signedIn() throws Exception {
        // Each test registers, signs in and opens the screen afresh.
        owner = register("Ramesh", "9400000001", 1);
        signIn(owner);
        edit = start(EditProfile.class);
    }

    @Test
    public void changesAreSavedOnTheServerAndInTheSession() throws Exception {
        assertEquals("Ramesh", text(edit, R.id.bpName));
        assertEquals("01-01-1990", text(edit, R.id.bpDob));
        assertEquals("Bagru", text(edit, R.id.bpGramPan));
        type((TextView) edit.findViewById(R.id.bpName), "Ramesh Kumar");
        click(edit.findViewById(R.id.cityRadio));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.localityLayout).getVisibility());
        type((TextView) edit.findViewById(R.id.bpAddressLocality), "Civil Lines");
        // cityRadio shows the locality field, and the save sends the typed locality with IsRural
        // false.
        click(edit.findViewById(R.id.register));

        assertEquals("Update Success", alert());
        JSONObject user = stored(owner);
        assertEquals("Ramesh Kumar", user.getString("Name"));
        assertFalse(user.getBoolean("IsRural"));
        assertEquals("Civil Lines", user.getString("Locality"));
        // The unchanged birthday comes back as the same seconds, so the shown date converts back
        // exactly under the harness's UTC zone.
        assertEquals(631152000, user.getLong("BirthDay"));
        assertEquals("Ramesh Kumar", SessionManager.getname(edit));
        assertFalse(SessionManager.getRular(edit));

        // The ok button of the success dialog finishes the screen.
        click(dialogWith(R.id.ok).findViewById(R.id.ok));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void emptyFieldsAreAskedFor() {
        assertEachFieldIsAskedFor(edit);
    }

    @Test
    public void aCityUserSeesTheLocality() throws Exception {
        // Only the session is changed, and a second EditProfile is started to see the change.
        SessionManager.setRular(edit, false);
        edit = start(EditProfile.class);
        assertTrue(((android.widget.RadioButton) edit.findViewById(R.id.cityRadio)).isChecked());
        assertEquals(View.GONE, edit.findViewById(R.id.bpTehsilLayout).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.localityLayout).getVisibility());
    }
}
