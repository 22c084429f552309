/*
 * Shows the PashuPalak sign-up screen: Next passes the caller's email, phone and mobile-verified
 * flag to RegistrationActivity with type 1, and Back closes the screen.
 */
package nav.com.bpnl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import nav.com.bpnl.R;
import nav.com.bpnl.view.RegularTextView;

public class PashuPalakActivity extends AppCompatActivity {
    private RegularTextView back,next;
    /**
     * Static handle to the live instance, cleared in onDestroy only while it still points here.
     */
    public static PashuPalakActivity pashupalakactivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pashupalak_activity);
        pashupalakactivity =this;
        init();

    }
    private void init() {

        back =(RegularTextView)findViewById(R.id.back);
        next =(RegularTextView)findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PashuPalakActivity.this, RegistrationActivity.class);
                intent.putExtra("email", getIntent().getStringExtra("email"));
                intent.putExtra("phone", getIntent().getStringExtra("phone"));
                intent.putExtra("ismobileverified", getIntent().getBooleanExtra("ismobileverified",false));
                // Type 1 marks a PashuPalak registration. DoctorActivity sends 2 to the same
                // screen.
                intent.putExtra("type",1);
                // This screen is not finished, so Back from registration returns here.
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
        // The identity check keeps a newer instance's handle from being cleared by an older one.
        if (pashupalakactivity == this) pashupalakactivity = null;
    }
}
