/*
 * Displays a user profile from intent extras, using one of two layouts chosen by the "type" extra.
 * For "2" it fills the doctor view from extras, then fetches fresh details by "id" in
 * userDetailAsync, which overwrite the counts, phone, address and picture. Any other type hides
 * the appointment counts, rating and phone, and shows the "address" extra as a formatted date.
 * Extras that are missing or malformed throw inside try blocks that swallow the exception, which
 * leaves the affected views unfilled.
 */
package nav.com.bpnl.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import nav.com.bpnl.R;
import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.AppUtils;
import nav.com.bpnl.rest.RESTInteraction;
import nav.com.bpnl.view.RegularTextView;

import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    private RegularTextView bpName,bpPhone,bpAddress,totalAppointment,pendingAppointment,txtBack,txtTitle;
    private RatingBar ratingBar;
    private ImageView profileImage;
    private LinearLayout appointLayout,appointLayoutpend;
    private RESTInteraction restInteraction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_doctor);

        init();
    }

    private void init() {
        restInteraction = RESTInteraction.getInstance(this);
        ratingBar=(RatingBar)findViewById(R.id.ratingBar);
        txtTitle=(RegularTextView)findViewById(R.id.txtTitle);
        appointLayoutpend=(LinearLayout)findViewById(R.id.appointLayoutpend);
        appointLayout=(LinearLayout)findViewById(R.id.appointLayout);
        profileImage=(ImageView)findViewById(R.id.profileImage);
        bpPhone=(RegularTextView)findViewById(R.id.bpPhone);
        totalAppointment=(RegularTextView)findViewById(R.id.totalAppointment);
        pendingAppointment=(RegularTextView)findViewById(R.id.pendingAppointment);
        txtBack=(RegularTextView)findViewById(R.id.txtBack);
        bpAddress=(RegularTextView)findViewById(R.id.bpAddress);
        bpName=(RegularTextView)findViewById(R.id.bpName);

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        try{
            // "type" has to be passed as a String extra. If it is absent, this comparison throws
            // and the outer catch skips all of the setup below.
            if (getIntent().getStringExtra("type").equals("2")){
                txtTitle.setText("Doctor Profile");
                try{
                    appointLayout.setVisibility(View.VISIBLE);
                    appointLayoutpend.setVisibility(View.VISIBLE);
                    // The rating defaults to 3.0 when no float "rating" extra is given.
                    ratingBar.setRating(getIntent().getFloatExtra("rating",3.0f));
                    bpName.setText(getIntent().getStringExtra("name"));
                    bpPhone.setText(getIntent().getStringExtra("phone"));
                    totalAppointment.setText(getIntent().getStringExtra("totalAppointment"));
                    pendingAppointment.setText(getIntent().getStringExtra("pendingAppointment"));
                    bpAddress.setText(getIntent().getStringExtra("address"));

                }catch (Exception e){}
               // Starts the refresh after the extras are shown, so the screen displays the passed
               // values first and then the server's.
               new userDetailAsync().execute();
            }else{
                txtTitle.setText("PashuPalak Profile");
                // INVISIBLE hides these layouts but keeps their space. The rating bar and phone
                // use GONE and give their space up.
                appointLayout.setVisibility(View.INVISIBLE);
                appointLayoutpend.setVisibility(View.INVISIBLE);
                ratingBar.setRating(getIntent().getFloatExtra("rating",3.0f));
                ratingBar.setVisibility(View.GONE);
                bpName.setText(getIntent().getStringExtra("name"));
                bpPhone.setText(getIntent().getStringExtra("phone"));
                bpPhone.setVisibility(View.GONE);
                totalAppointment.setText(getIntent().getStringExtra("totalAppointment"));
                pendingAppointment.setText(getIntent().getStringExtra("pendingAppointment"));
                // for this user type the "address" extra holds a unix timestamp in seconds
                bpAddress.setText(getDateCurrentTimeZone(Long.parseLong(getIntent().getStringExtra("address"))));
                // Loads a fixed image address. The PashuPalak drawable is shown if loading fails.
                Picasso.with(this).load("http://www.images.example/image.jpg").error(R.drawable.pashupalak).into(profileImage);
            }
        }catch (Exception e){}
    }
    /**
     * Turns a unix time in seconds into an "MM-dd-yyyy" date string for the device's default time
     * zone. It adds that zone's offset at the instant to the epoch milliseconds, then formats in
     * UTC, which prints the local calendar day. Example: 1000 s becomes 1,000,000 ms, and an
     * offset of 19,800,000 ms moves it to 20,800,000 ms, whose UTC fields are the zone's local
     * date. Returns an empty string if anything throws.
     */
    public String getDateCurrentTimeZone(long timestamp) {
        String currentTimeZone ="";
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // Multiplying by 1000 turns seconds into milliseconds, in long arithmetic.
            calendar.setTimeInMillis(timestamp * 1000);
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = calendar.getTime();
            currentTimeZone=sdf.format(currenTimeZone);
        }catch (Exception e) {
        }
        return currentTimeZone;
    }

    /**
     * Loads the doctor's details by the "id" extra through RESTInteraction.getState, behind a
     * dialog that cannot be cancelled. When "success" is "true" it overwrites the totals, phone
     * and address and loads "ProfileImage", falling back to the doctor drawable on error. A reply
     * that fails to parse shows "Profile not loaded". An empty reply or any other success value
     * leaves the extras on screen.
     */
    private class userDetailAsync extends AsyncTask<String,Integer,String> {
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progressDialog = new ProgressDialog(ProfileActivity.this);
            progressDialog.setMessage("loading..");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }
        @Override
        protected String doInBackground(String... arg0) {
            return restInteraction.getState(ApiUrl.USERDETAIL + getIntent().getStringExtra("id"));
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            if (!result.equals("")) {
                try {
                    JSONObject mainObject = new JSONObject(result);
                    String success = mainObject.getString("success");
                    if (success.equals("true")){
                        JSONObject obj = mainObject.getJSONObject("result");
                        // The fields are set one at a time. If a key is missing, the updates stop
                        // partway, and the views already set keep their new values.
                        totalAppointment.setText(obj.getString("NoOfAppointments"));
                        pendingAppointment.setText(obj.getString("NoOfPendingAppointments"));
                        bpPhone.setText(obj.getString("Mobile"));
                        bpAddress.setText(obj.getString("Address"));

                        Picasso.with(ProfileActivity.this).load((obj.getString("ProfileImage"))).error(R.drawable.doctor).into(profileImage);
                    }
                } catch (Exception e) {
                    AppUtils.alertDialog(ProfileActivity.this, "Profile not loaded", "Error");
                }
            }
        }
    }
}
