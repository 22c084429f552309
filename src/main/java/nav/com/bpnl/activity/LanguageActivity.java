/*
 * Lets the user pick Hindi or English. Each choice saves the language code through SessionManager,
 * makes it the default Locale and applies it to this activity's resources, then opens
 * StepsActivity and finishes itself. The two click handlers differ only in the code, "hi" or "en".
 */
package nav.com.bpnl.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.Locale;

import nav.com.bpnl.R;
import nav.com.bpnl.rest.SessionManager;
import nav.com.bpnl.view.BoldButton;
import nav.com.bpnl.view.BoldTextView;

public class LanguageActivity extends AppCompatActivity {
    /**
     * Static handle to the current instance. It is cleared in onDestroy only while it still refers
     * to this one.
     */
    public static LanguageActivity languageActivity;
    private BoldButton next;
    private BoldTextView hindi, eng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_screen);
        languageActivity = this;
        init();
    }

    private void init() {
        next = (BoldButton) findViewById(R.id.next);
        eng = (BoldTextView) findViewById(R.id.eng);
        hindi = (BoldTextView) findViewById(R.id.hindi);
        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionManager.setLanguage(LanguageActivity.this,"hi");
                String languageToLoad = "hi";
                Locale locale = new Locale(languageToLoad);
                // Locale.setDefault affects later locale-sensitive formatting in the process.
                // updateConfiguration below is what points this Resources object at the chosen
                // language for string lookup.
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config,getResources().getDisplayMetrics());
                Intent intent = new Intent(LanguageActivity.this, StepsActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing StepsActivity in
                // the task rather than stacking another copy. finish() then drops this picker from
                // the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        eng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same sequence as the Hindi handler with "en". Saving the code before or after
                // setting the local variable makes no difference.
                String languageToLoad = "en";
                SessionManager.setLanguage(LanguageActivity.this,"en");
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config,getResources().getDisplayMetrics());
                Intent intent = new Intent(LanguageActivity.this, StepsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Identity check, so a later instance's handle survives an older instance being destroyed.
        if (languageActivity == this) languageActivity = null;
    }
}
