/*
 * Lets a user whose phone is verified choose to register as a doctor or as a PashuPalak. Each
 * button copies the incoming email, phone and ismobileverified extras onto a new intent for
 * DoctorActivity or PashuPalakActivity. That screen adds the registration type and passes the
 * extras on to RegistrationActivity. This screen stays open underneath, so Back returns to the
 * choice.
 */
package nav.com.bpnl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import nav.com.bpnl.R;
import nav.com.bpnl.view.RegularButton;

public class UserTypeActivity extends AppCompatActivity {
    private RegularButton appointbtn,needbtn;
    public static UserTypeActivity userTypeActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_select);
        userTypeActivity = this;

        init();
    }

    private void init() {
        // appointbtn is bound to the drType view and opens DoctorActivity. needbtn is bound to
        // pashutype and opens PashuPalakActivity.
        appointbtn= (RegularButton) findViewById(R.id.drType);
        needbtn= (RegularButton) findViewById(R.id.pashutype);
                appointbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserTypeActivity.this, DoctorActivity.class);
                intent.putExtra("email", getIntent().getStringExtra("email"));
                intent.putExtra("phone", getIntent().getStringExtra("phone"));
                // Falls back to false if the caller omitted the flag. LoginActivity passes true
                // when it opens this screen.
                intent.putExtra("ismobileverified", getIntent().getBooleanExtra("ismobileverified",false));
                startActivity(intent);
            }
        });

        needbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserTypeActivity.this, PashuPalakActivity.class);
                intent.putExtra("email", getIntent().getStringExtra("email"));
                intent.putExtra("phone", getIntent().getStringExtra("phone"));
                intent.putExtra("ismobileverified", getIntent().getBooleanExtra("ismobileverified",false));

                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Identity check, so a newer instance's static handle survives an older instance's
        // destruction.
        if (userTypeActivity == this) userTypeActivity = null;
    }
}
