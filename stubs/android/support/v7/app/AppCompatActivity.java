package android.support.v7.app;

import android.app.Activity;

/**
 * Stand-in for the support library's AppCompatActivity (com.android.support is not served here):
 * the framework's Activity does the work.
 */
public class AppCompatActivity extends Activity {
}
