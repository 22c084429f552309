/*
 * Shows the steps screen after a language is chosen and records through SessionManager that the
 * steps were shown. Its button opens LoginActivity and finishes this screen, so Back will not
 * return here.
 */
package nav.com.bpnl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import nav.com.bpnl.R;
import nav.com.bpnl.rest.SessionManager;
import nav.com.bpnl.view.BoldButton;

public class StepsActivity extends AppCompatActivity {
/**
 * Static handle to the live instance, cleared in onDestroy only while it still refers to this one.
 */
public static StepsActivity stepsActivity;
    private BoldButton started;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps_layout);
        stepsActivity = this;
        init();
    }
    private void init() {
        started = (BoldButton) findViewById(R.id.started);
        // The flag is stored as soon as the screen is created, before the user presses the button.
        SessionManager.setSteps(this,"true");

        started.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(StepsActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stepsActivity == this) stepsActivity = null;
    }
}
