package pl.aprilapps.easyphotopicker;

import java.io.File;

/**
 * Stand-in for EasyImage's DefaultCallback (not served here): what EasyImage.handleActivityResult
 * hands the image, or the failure, to.
 */
public abstract class DefaultCallback {
    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);
}
