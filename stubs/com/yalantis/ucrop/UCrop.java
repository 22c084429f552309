package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for uCrop's UCrop (not served here). There is no crop screen: start asks, for a result,
 * for any activity that answers the crop action, handing it the source, the output and the options.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final String ACTION_CROP = "com.yalantis.ucrop.CROP";
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";

    private final Intent cropIntent = new Intent(ACTION_CROP);

    private UCrop(Uri source, Uri destination) {
        cropIntent.setData(source);
        cropIntent.putExtra(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop useSourceImageAspectRatio() {
        cropIntent.putExtra("useSourceImageAspectRatio", true);
        return this;
    }

    public UCrop withOptions(Options options) {
        cropIntent.putExtras(options.bundle);
        return this;
    }

    /**
     * Starts whatever answers the crop action, unlike uCrop, which opens its own crop screen, so
     * nothing is cropped here.
     */
    public void start(Activity activity) {
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }

    public static class Options {
        private final Bundle bundle = new Bundle();

        public void setFreeStyleCropEnabled(boolean enabled) {
            bundle.putBoolean("freeStyleCrop", enabled);
        }

        public void setCircleDimmedLayer(boolean circle) {
            bundle.putBoolean("circleDimmedLayer", circle);
        }

        public void withAspectRatio(float x, float y) {
            bundle.putFloat("aspectRatioX", x);
            bundle.putFloat("aspectRatioY", y);
        }

        public void setToolbarColor(int color) {
            bundle.putInt("toolbarColor", color);
        }

        public void setStatusBarColor(int color) {
            bundle.putInt("statusBarColor", color);
        }

        public void setActiveWidgetColor(int color) {
            bundle.putInt("activeWidgetColor", color);
        }
    }
}
