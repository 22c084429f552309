/*
 * Starting from the app's launch intent, choosing Hindi stores "hi" as Language in the
 * bpnl_session preferences and leads to StepsActivity. The start button there then reads in Hindi.
 */
package nav.com.bpnl.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import nav.com.bpnl.Harness;
import nav.com.bpnl.R;
import nav.com.bpnl.view.BoldButton;

public class LanguageActivityTest extends Harness {

    @Test
    public void hindiOpensStepsInHindi() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("nav.com.bpnl");
        LanguageActivity language = start(LanguageActivity.class, launch);
        click(language.findViewById(R.id.hindi));
        assertEquals("hi", language.getSharedPreferences("bpnl_session", 0).getString("Language", ""));
        // next() also fails the test if any other activity was started.
        StepsActivity steps = next(language, StepsActivity.class);
        assertEquals("शुरू करें", ((BoldButton) steps.findViewById(R.id.started)).getText().toString());
    }
}
