/*
 * Checks that opening the steps screen stores "true" under Steps in the bpnl_session preferences,
 * and that clicking the started view leads on to LoginActivity.
 */
package nav.com.bpnl.activity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import nav.com.bpnl.Harness;
import nav.com.bpnl.R;

public class StepsActivityTest extends Harness {

    @Test
    public void stepsAreMarkedSeenAndStartedOpensLogin() {
        StepsActivity steps = start(StepsActivity.class);
        assertEquals("true", steps.getSharedPreferences("bpnl_session", 0).getString("Steps", ""));
        click(steps.findViewById(R.id.started));
        next(steps, LoginActivity.class);
    }
}
