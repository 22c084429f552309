package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for EasyImage (pl.aprilapps:easyimage, not served here): openCamera and openGallery
 * start the camera or the picker for a result; handleActivityResult hands the photo taken, or a
 * copy of the image picked, to the callback as a File, and a failure to onImagePickerError.
 */
public class EasyImage {
    private static final int REQ_CAMERA = 7001;
    private static final int REQ_GALLERY = 7002;
    private static final String PREFS = "easyimage";

    public enum ImageSource {
        CAMERA, GALLERY
    }

    public static void openCamera(Activity activity, int type) {
        File photo = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        prefs(activity).edit().putString("photo", photo.getPath()).putInt("type", type).apply();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        activity.startActivityForResult(intent, REQ_CAMERA);
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt("type", type).apply();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQ_GALLERY);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        // A cancelled or unrelated result returns with no callback, unlike EasyImage, whose
        // callback hears of a cancel through onCanceled.
        if (resultCode != Activity.RESULT_OK || (requestCode != REQ_CAMERA && requestCode != REQ_GALLERY)) {
            return;
        }
        int type = prefs(activity).getInt("type", 0);
        ImageSource source = requestCode == REQ_CAMERA ? ImageSource.CAMERA : ImageSource.GALLERY;
        try {
            File file;
            if (source == ImageSource.CAMERA) {
                file = new File(prefs(activity).getString("photo", ""));
                if (file.length() == 0) {
                    throw new IOException("No photo was taken");
                }
            } else {
                file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis());
                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            callbacks.onImagePicked(file, source, type);
        } catch (Exception e) {
            callbacks.onImagePickerError(e, source, type);
        }
    }

    private static SharedPreferences prefs(Activity activity) {
        return activity.getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }
}
