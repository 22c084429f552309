/*
 * Walks from the user-type screen through the doctor screen and then the pashu palak screen to
 * registration. For each, it checks that the chosen type (2 for doctor, 1 for pashu palak) reaches
 * RegistrationActivity's intent, along with the email, phone and mobile-verified extras given at
 * the start. It also checks that back finishes the chosen screen.
 */
package nav.com.bpnl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import nav.com.bpnl.Harness;
import nav.com.bpnl.R;

public class UserTypeActivityTest extends Harness {

    private void choose(int button, Class<? extends Activity> screen, int type) {
        UserTypeActivity userType = start(UserTypeActivity.class,
                new Intent().putExtra("email", "Suresh").putExtra("phone", "9600000001").putExtra("ismobileverified", true));
        click(userType.findViewById(button));
        Activity chosen = next(userType, screen);
        click(chosen.findViewById(R.id.next));
        Intent registration = next(chosen, RegistrationActivity.class).getIntent();
        // The default of 0 is returned when no type extra was sent, so it can never match the
        // expected 1 or 2.
        assertEquals(type, registration.getIntExtra("type", 0));
        assertEquals("Suresh", registration.getStringExtra("email"));
        assertEquals("9600000001", registration.getStringExtra("phone"));
        assertTrue(registration.getBooleanExtra("ismobileverified", false));
        click(chosen.findViewById(R.id.back));
        assertTrue(chosen.isFinishing());
    }

    @Test
    public void doctorAndPashuPalakGoOnToRegistrationWithTheirType() {
        choose(R.id.drType, DoctorActivity.class, 2);
        choose(R.id.pashutype, PashuPalakActivity.class, 1);
    }
}
