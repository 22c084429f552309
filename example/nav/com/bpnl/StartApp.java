package nav.com.bpnl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import nav.com.bpnl.rest.ApiUrl;
import server.BackendServer;

/**
 * The app's start, not a test: does the host's part and no more. It starts the backend stand-in
 * where ApiUrl points, launches the activity of the manifest's launcher intent in Robolectric, and
 * prints what that first screen shows.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server listens on the port named in ApiUrl.BASE_URL, so the app's own requests reach
        // it without any other setting.
        BackendServer server = new BackendServer(URI.create(ApiUrl.BASE_URL).getPort(), System.out);
        Application app = RuntimeEnvironment.getApplication();
        // The first screen comes from the manifest's launcher entry, so changing the launcher
        // activity changes what is printed here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> first = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(first, launch).setup().get();
        System.out.println("Backend stand-in on " + ApiUrl.BASE_URL + "; first screen: " + first.getSimpleName());
        print(screen.getWindow().getDecorView());
        server.stop();
    }

    /**
     * Walks the view tree depth first and prints every non-empty TextView text. A view that is not
     * VISIBLE is skipped together with all of its children.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
