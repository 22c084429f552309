/*
 * Walks LoginActivity's two steps and checks which screen follows. The first step asks for an OTP
 * with name and phone; the second verifies the code read from the server's output. A known phone
 * leads to MainActivity, and a new one to UserTypeActivity with the entered details. The tests
 * also cover a wrong code, empty fields, a resend and a server that does not answer.
 */
package nav.com.bpnl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;

import nav.com.bpnl.Harness;
import nav.com.bpnl.MainActivity;
import nav.com.bpnl.R;
import nav.com.bpnl.rest.SessionManager;
import nav.com.bpnl.view.RegularButton;
import nav.com.bpnl.view.RegularEditText;

public class LoginActivityTest extends Harness {
    private LoginActivity login;

    private void askOtp(String name, String phone) {
        // A fresh activity per call; the name goes into the bpEmail field.
        login = start(LoginActivity.class);
        type((RegularEditText) login.findViewById(R.id.bpEmail), name);
        type((RegularEditText) login.findViewById(R.id.bpPhone), phone);
        click(login.findViewById(R.id.login));
    }

    private void verify(String otp) {
        type((RegularEditText) login.findViewById(R.id.otpDigit), otp);
        // The same button that asked for the code now verifies it.
        click(login.findViewById(R.id.login));
    }

    @Test
    public void registeredUserIsSignedIn() throws Exception {
        // Registered first, so the phone is known and login leads to MainActivity.
        JSONObject user = register("Ramesh", "9000000001", 1);
        askOtp("Ramesh", "9000000001");
        assertEquals(View.VISIBLE, login.findViewById(R.id.resendLayout).getVisibility());
        assertEquals("Verify", ((RegularButton) login.findViewById(R.id.login)).getText().toString());
        verify(otp("9000000001"));
        next(login, MainActivity.class);
        assertEquals(user.getString("Id"), SessionManager.getUserId(login));
        assertEquals("1", SessionManager.getUserType(login));
    }

    @Test
    public void newUserChoosesUserType() {
        // An unregistered phone goes on to choosing a user type.
        askOtp("Suresh", "9000000002");
        verify(otp("9000000002"));
        UserTypeActivity userType = next(login, UserTypeActivity.class);
        Intent intent = userType.getIntent();
        assertEquals("Suresh", intent.getStringExtra("email"));
        assertEquals("9000000002", intent.getStringExtra("phone"));
        assertTrue(intent.getBooleanExtra("ismobileverified", false));
    }

    @Test
    public void wrongOtpIsRefused() {
        askOtp("Suresh", "9000000002");
        String otp = otp("9000000002");
        // Chooses a code that surely differs from the one sent.
        verify(otp.equals("0000") ? "1111" : "0000");
        assertEquals("Wrong OTP", alert());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyNameOrPhoneIsAskedFor() {
        askOtp("", "9000000003");
        assertEquals("Enter name", alert());
        dialogWith(R.id.message).dismiss();
        type((RegularEditText) login.findViewById(R.id.bpEmail), "Suresh");
        type((RegularEditText) login.findViewById(R.id.bpPhone), "");
        click(login.findViewById(R.id.login));
        assertEquals("Enter Phone Number", alert());
        // Neither refusal made the server send a code.
        assertTrue(otps("9000000003").isEmpty());
    }

    @Test
    public void resendOtpSendsANewCode() {
        askOtp("Suresh", "9000000002");
        click(login.findViewById(R.id.resendOtp));
        // Two codes are logged, and otp() verifies with the newer one.
        assertEquals(2, otps("9000000002").size());
        verify(otp("9000000002"));
        next(login, UserTypeActivity.class);
    }

    @Test
    public void newSignupOpensRegistration() {
        login = start(LoginActivity.class);
        click(login.findViewById(R.id.newsignup));
        next(login, RegistrationActivity.class);
    }

    @Test
    public void noAnswerFromTheServerLeavesTheLogin() {
        // With no server, the OTP request answers "". The resend row stays hidden, the spinner is
        // gone and nothing starts.
        serverDown();
        askOtp("Suresh", "9000000002");
        assertEquals(View.GONE, login.findViewById(R.id.resendLayout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.spin_kit).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
