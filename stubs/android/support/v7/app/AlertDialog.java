package android.support.v7.app;

import android.content.Context;

/**
 * Stand-in for the support library's AlertDialog (com.android.support is not served here):
 * its Builder hands on to the framework's android.app.AlertDialog.Builder.
 */
public class AlertDialog {

    public static class Builder extends android.app.AlertDialog.Builder {
        /**
         * Here create() gives the framework's android.app.AlertDialog, not the support library's
         * own AlertDialog class.
         */
        public Builder(Context context) {
            super(context);
        }
    }
}
