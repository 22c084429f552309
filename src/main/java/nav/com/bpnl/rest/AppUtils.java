/*
 * Static UI helpers shared by screens: a one-button message dialog, hiding the soft keyboard, and
 * a sign-out confirmation that erases the session and restarts at the login screen. Each needs a
 * live Context or Activity and touches views, so it must run on the main thread.
 */
package nav.com.bpnl.rest;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;

import nav.com.bpnl.R;
import nav.com.bpnl.activity.LoginActivity;
import nav.com.bpnl.view.BoldTextView;
import nav.com.bpnl.view.RegularTextView;

public class AppUtils {
    /**
     * Groups the camera and external-storage read and write permissions so they can be requested
     * together.
     */
    public static final String[] ALL_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The "error" argument is only the bold heading text, and callers pass "Success" as well as
     * "Error". The dialog is returned already shown, so a caller can dismiss it or add listeners.
     */
    public static MaterialDialog alertDialog(Context context, String message, String error) {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_error, null);
        RegularTextView txt_message = (RegularTextView) view.findViewById(R.id.message);
        RegularTextView btnOk = (RegularTextView) view.findViewById(R.id.ok);
        BoldTextView successMesage = (BoldTextView) view.findViewById(R.id.error);
        successMesage.setText(error);
        txt_message.setText(message);
        // Passing true wraps the custom layout in a scroll view, so a long message can scroll.
        final MaterialDialog dialog = new MaterialDialog.Builder(context).customView(view, true).build();
        dialog.show();
        // The listener can be set after show because a tap is handled on this same thread only
        // after this method returns.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static void closekeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard with no extra conditions; the view supplies the window whose
        // keyboard is closed.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void alertDialogsignout(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.logout)
                .setMessage(R.string.logout_message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The session is cleared before LoginActivity starts so no signed-in user
                        // is found there. The flags empty the task so Back cannot return to the
                        // old user's screens, and finish closes this activity.
                        SessionManager.clearSession(activity);
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }
}
