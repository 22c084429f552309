/*
 * Shows the doctor sign-up screen: Next passes the caller's email, phone and mobile-verified flag
 * on to RegistrationActivity with type 2, and Back closes the screen.
 */
package nav.com.bpnl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import nav.com.bpnl.R;
import nav.com.bpnl.view.RegularTextView;

public class DoctorActivity extends AppCompatActivity {
    private RegularTextView back,next;
    /**
     * Static handle to the live instance. It is set in onCreate and cleared in onDestroy only
     * while it still points at this instance.
     */
    public static DoctorActivity doctActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);

        doctActivity = this;
        init();

    }
    private void init() {

        back =(RegularTextView)findViewById(R.id.back);
        next =(RegularTextView)findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DoctorActivity.this, RegistrationActivity.class);
                intent.putExtra("email", getIntent().getStringExtra("email"));
                intent.putExtra("phone", getIntent().getStringExtra("phone"));
                // Falls back to false when the caller passed no flag.
                intent.putExtra("ismobileverified", getIntent().getBooleanExtra("ismobileverified",false));
                // Type 2 marks a doctor registration. PashuPalakActivity sends 1 to the same
                // screen.
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance, destroyed late, from clearing the handle of
        // a newer one.
        if (doctActivity == this) doctActivity = null;
    }
}
