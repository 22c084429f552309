/*
 * Runs phone-number login with a one-time password. Pressing the button first asks whether the
 * number is registered (checkUser), stores the answer in loginString and requests an OTP
 * (sendOtp). A successful send shows the resend row and relabels the button "Verify". The next
 * press checks the OTP (verifyOtp). On success an unregistered user goes to UserTypeActivity,
 * while a registered user is fetched by sendLogin, saved through SessionManager and sent to
 * MainActivity. Every task runs its request through the shared RESTInteraction in the background
 * and parses the JSON reply on the UI thread.
 */
package nav.com.bpnl.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.github.ybq.android.spinkit.SpinKitView;

import nav.com.bpnl.MainActivity;
import nav.com.bpnl.R;
import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.AppUtils;
import nav.com.bpnl.rest.RESTInteraction;
import nav.com.bpnl.rest.SessionManager;
import nav.com.bpnl.view.RegularButton;
import nav.com.bpnl.view.RegularEditText;
import nav.com.bpnl.view.RegularTextView;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    private RegularButton login;
    /**
     * Static handle to the live instance, cleared in onDestroy only while it still refers to this
     * one.
     */
    public static LoginActivity loginactivity;
    private RegularTextView newsignup, resendOtp;
    private RegularEditText bpPhone, bpEmail, otpDigit;
    private FrameLayout loginFram;
    private RESTInteraction restInteraction;
    private LinearLayout resendLayout;
    private SpinKitView spin_kit;
    /**
     * Registration state set by checkUser: "0" for an unregistered number and "1" for a registered
     * one. verifyOtp reads it to choose between sign-up and login.
     */
    private String loginString= "0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginactivity = this;
        init();


    }

    private void init() {
        restInteraction = RESTInteraction.getInstance(this);
        loginFram = (FrameLayout) findViewById(R.id.loginFram);
        login = (RegularButton) findViewById(R.id.login);
        spin_kit = (SpinKitView) findViewById(R.id.spin_kit);
        resendLayout = (LinearLayout) findViewById(R.id.resendLayout);
        newsignup = (RegularTextView) findViewById(R.id.newsignup);
        resendOtp = (RegularTextView) findViewById(R.id.resendOtp);
        bpPhone = (RegularEditText) findViewById(R.id.bpPhone);
        bpEmail = (RegularEditText) findViewById(R.id.bpEmail);
        otpDigit = (RegularEditText) findViewById(R.id.otpDigit);
        newsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(intent);
            }
        });

        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a new OTP for whatever number is in the phone field now. The trimmed
                // number is appended directly to ApiUrl.SENDOTP.
                new sendOtp().execute(ApiUrl.SENDOTP+bpPhone.getText().toString().trim());
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's own label holds the stage. After sendOtp sets it to "Verify",
                // presses go to OTP verification instead of the registration check, so the
                // comparison depends on that exact text.
                if (login.getText().toString().trim().equals("Verify")){
                    // An empty OTP field makes the press do nothing, with no message.
                    if (!otpDigit.getText().toString().trim().equals("")){
                        // The query string is built by concatenation. mobileNo and mobileOTP are
                        // appended as typed after trimming.
                        new verifyOtp().execute(ApiUrl.VERIFYOTP+"mobileNo="+bpPhone.getText().toString().trim()+"&mobileOTP="+otpDigit.getText().toString().trim());
                    }
                }else {
                    // Fields are checked in order, the email field first and then the phone. Only
                    // the first empty one is reported, and no request is sent.
                    if (bpEmail.getText().toString().trim().equals("")) {
                        AppUtils.alertDialog(LoginActivity.this, "Enter name", "Error");
                    } else if (bpPhone.getText().toString().trim().equals("")) {
                        AppUtils.alertDialog(LoginActivity.this, "Enter Phone Number", "Error");
                    } else {
                        new checkUser().execute(ApiUrl.ISUSERREGISTER+"mobileNo="+bpPhone.getText().toString().trim());
                    }
                }
                // Hides the keyboard after every press, whichever branch ran. Any exception from
                // this is ignored.
                try {
                    AppUtils.closekeyboard(LoginActivity.this,bpPhone);
                }catch (Exception e){}
            }
        });
    }

    /**
     * Requests an OTP behind a progress dialog that cannot be cancelled. A "result" of "false"
     * hides the resend row and leaves the label as it is. Any other value shows the row and moves
     * the button to the "Verify" stage.
     */
    private class sendOtp extends AsyncTask<String,Integer,String> {
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("OTP Sending..");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... url) {
            return  restInteraction.sendCheckUserRequest(url[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
                // An empty reply is ignored with no message. A reply with no "result" key throws
                // inside the try, and the catch shows "Login failed".
                if (!s.equals("")){
                    try {
                        JSONObject jsonobject = new JSONObject(s);
                        String isregister = jsonobject.getString("result");

                       if (isregister.equals("false")){
                           resendLayout.setVisibility(View.GONE);
                       }else{

                           resendLayout.setVisibility(View.VISIBLE);
                           login.setText("Verify");
                       }
                    }catch (Exception e){
                        AppUtils.alertDialog(LoginActivity.this,"Login failed","Error");
                    }
                }
        }
    }


    /**
     * Fetches a registered user's profile after the OTP is verified. Only when "success" is "true"
     * are the result fields stored through SessionManager and MainActivity opened. Any other value
     * just hides the spinner.
     */
    private class sendLogin extends AsyncTask<String,Integer,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            spin_kit.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... url) {
            return  restInteraction.sendCheckUserRequest(url[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            spin_kit.setVisibility(View.GONE);
            if (!s.equals("")){
                try {
                    JSONObject jsonobject = new JSONObject(s);
                    String isregister = jsonobject.getString("success");

                        if (isregister.equals("true")){
                            // Every listed key must be present, and IsRural must be readable as a
                            // boolean. Otherwise getString or getBoolean throws, and the catch
                            // shows "Login failed" instead of logging in.
                            JSONObject jsonobject1 = jsonobject.getJSONObject("result");
                            SessionManager.setUserInfoLogin(LoginActivity.this,jsonobject1.getString("Id"),jsonobject1.getString("Name"),jsonobject1.getString("Mobile"),jsonobject1.getString("Email"),jsonobject1.getString("IsMobileVerified"),
                                    jsonobject1.getString("IsEmailVerified"),jsonobject1.getString("BirthDay"),jsonobject1.getString("Address"),jsonobject1.getString("State"),
                                    jsonobject1.getString("District"),jsonobject1.getString("Tehsil"),jsonobject1.getString("GramPanchayat"),jsonobject1.getString("ProfileImage"),
                                    jsonobject1.getString("Status"),jsonobject1.getString("UserType"),jsonobject1.getBoolean("IsRural"),
                                    jsonobject1.getString("Locality"));
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing here removes the login screen, so Back from MainActivity
                            // does not return to it.
                            finish();

                        }

                }catch (Exception e){
                    AppUtils.alertDialog(LoginActivity.this,"Login failed","Error");
                }
            }
        }
    }

    /**
     * Asks whether the phone number is registered. Either answer leads to an OTP request for the
     * same number. Only loginString differs: "0" when the result is "false" and "1" for any other
     * value.
     */
    private class checkUser extends AsyncTask<String,Integer,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            spin_kit.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... url) {
            return  restInteraction.sendCheckUserRequest(url[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            spin_kit.setVisibility(View.GONE);
            if (!s.equals("")){
                try {
                    JSONObject jsonobject = new JSONObject(s);
                    String isregister = jsonobject.getString("result");
        if (isregister.equals("false")){
            loginString="0";
            new sendOtp().execute(ApiUrl.SENDOTP+bpPhone.getText().toString().trim());
        }else{
            loginString="1";
            new sendOtp().execute(ApiUrl.SENDOTP+bpPhone.getText().toString().trim());
        }
                }catch (Exception e){
                    AppUtils.alertDialog(LoginActivity.this,"Login failed","Error");
                }
            }
        }
    }

    /**
     * Checks the entered OTP. A "result" of "true" continues according to loginString, and any
     * other value shows "Wrong OTP".
     */
    private class verifyOtp extends AsyncTask<String,Integer,String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            spin_kit.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... url) {
            return  restInteraction.sendCheckUserRequest(url[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            spin_kit.setVisibility(View.GONE);
            if (!s.equals("")){
                try {
                    JSONObject jsonobject = new JSONObject(s);
                    String isregister = jsonobject.getString("result");

                        if (isregister.equals("true")){
                            // Unregistered number: opens user-type selection with the entered
                            // email and phone and ismobileverified set to true. UserTypeActivity
                            // passes these on to the doctor or PashuPalak screen, which hands them
                            // to RegistrationActivity.
                            if (loginString.equals("0")) {
                                Intent intent = new Intent(LoginActivity.this, UserTypeActivity.class);
                                intent.putExtra("email", bpEmail.getText().toString().trim());
                                intent.putExtra("phone", bpPhone.getText().toString().trim());
                                intent.putExtra("ismobileverified",true);
                                startActivity(intent);
                                finish();
                            } else {
                                // Registered number: a login request follows at once, so sendLogin
                                // shows the spinner again for a second round trip.
                                new sendLogin().execute(ApiUrl.LOGIN + bpPhone.getText().toString().trim());
                            }
                        }else
                        {
                            AppUtils.alertDialog(LoginActivity.this,"Wrong OTP","Error");
                        }
                }catch (Exception e){
                    AppUtils.alertDialog(LoginActivity.this,"Login failed","Error");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Identity check, so a newer instance's handle is not cleared by an older one.
        if (loginactivity == this) loginactivity = null;
    }
}
