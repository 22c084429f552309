/*
 * Collects up to four document photos and a fee amount from the user, sends them to the server,
 * and can also remove one stored document at a time. Tapping a document slot records which slot is
 * active in doc and opens selectImage, which checks permissions and opens the camera or gallery.
 * When the picker returns, onActivityResult compresses the photo off the main thread, rotates it
 * upright from its EXIF tag, shows it in the slot and keeps it as a Base64 PNG string for that
 * slot. Submit sends the fee, the four strings and the user id through uploadAsync; each cancel
 * icon sends a "delete" marker for its slot through uploadDeleteAsync. Both tasks save the
 * returned profile, document URLs and fee in SessionManager, and the delete task uses the delete
 * flags to know which slot to reset.
 */
package nav.com.bpnl.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.mukesh.permissions.AppPermissions;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nav.com.bpnl.R;
import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.AppUtils;
import nav.com.bpnl.rest.RESTInteraction;
import nav.com.bpnl.rest.SessionManager;
import nav.com.bpnl.view.BoldButton;
import nav.com.bpnl.view.RegularEditText;

import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UploadDocumentActivity extends AppCompatActivity {

    /**
     * The four doc images act as both previews and tap targets, and each cancel icon starts a
     * delete request for the matching slot.
     */
    private ImageView doc1Image, doc2Image, doc3Image, doc4Image, doc1ImageCancel, doc2ImageCancel, doc3ImageCancel, doc4ImageCancel;
    private RegularEditText bpFees;
    private BoldButton submit;
    private RESTInteraction restInteraction;
    /**
     * The two request codes tell onRequestPermissionsResult which picker to open once permission
     * is granted: 0 for the camera, 1 for the gallery.
     */
    private static final int ALL_REQUEST_CODE = 0;
    private static final int ALL_REQUEST_CODE1 = 1;
    private AppPermissions mRuntimePermission;
    /**
     * Holds the URI of the latest compressed image file; the result handler decodes from it, and
     * startCropActivity uses it as both crop source and crop destination.
     */
    private Uri mImageCaptureUri;
    /**
     * Slot number "1" to "4" that the next picked image belongs to; while it is still "", a picked
     * image matches no slot branch and is dropped after decoding.
     */
    private String doc = "";
    /**
     * Raw PNG bytes per slot, kept only as the input to the Base64 strings below.
     */
    private byte[] bitmapdata1, bitmapdata2, bitmapdata3, bitmapdata4;
    /**
     * Base64 PNG per slot as sent on submit; a slot with no newly picked image is sent as "".
     */
    private String encodedImage3 = "", encodedImage2 = "", encodedImage1 = "", encodedImage4 = "";
    /**
     * Stores the raw EXIF orientation code of the last picked image, not degrees; exifToDegrees
     * converts it.
     */
    private int rotation = 0;
    /**
     * Delete markers: a cancel icon sets exactly one of these to "delete" so uploadDeleteAsync
     * knows which preview to reset after success.
     */
    private String delete1="", delete2="", delete3="", delete4="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_document_activity);
        // Every view lookup and listener setup happens in init, so the layout has to be set before
        // it runs.
        init();
    }

    private void init() {
        mRuntimePermission = new AppPermissions();
        // One shared REST helper, which both background tasks use from doInBackground.
        restInteraction = RESTInteraction.getInstance(this);

        doc2Image = (ImageView) findViewById(R.id.doc2Image);
        doc1Image = (ImageView) findViewById(R.id.doc1Image);
        doc3Image = (ImageView) findViewById(R.id.doc3Image);
        doc4Image = (ImageView) findViewById(R.id.doc4Image);

        doc1ImageCancel = (ImageView) findViewById(R.id.doc1ImageCancel);
        doc2ImageCancel = (ImageView) findViewById(R.id.doc2ImageCancel);
        bpFees = (RegularEditText) findViewById(R.id.bpFees);
        doc3ImageCancel = (ImageView) findViewById(R.id.doc3ImageCancel);
        doc4ImageCancel = (ImageView) findViewById(R.id.doc4ImageCancel);

        submit = (BoldButton) findViewById(R.id.submit);

        // The saved fee fills the field; any exception is ignored, so a missing value just leaves
        // the field as it was.
        try {
            bpFees.setText(SessionManager.getFees(UploadDocumentActivity.this));
        } catch (Exception e) {
        }
        try {
            // Loads the stored document URL and shows the upload drawable if loading fails; the
            // try stops an invalid stored value from ending init early, since Picasso rejects an
            // empty path with an exception.
            Picasso.with(UploadDocumentActivity.this).load(SessionManager.getDoc1(UploadDocumentActivity.this)).error(R.drawable.upload).into(doc1Image);
        } catch (Exception e) {
        }
        try {
            Picasso.with(UploadDocumentActivity.this).load(SessionManager.getDoc2(UploadDocumentActivity.this)).error(R.drawable.upload).into(doc2Image);
        } catch (Exception e) {
        }
        try {
            Picasso.with(UploadDocumentActivity.this).load(SessionManager.getDoc3(UploadDocumentActivity.this)).error(R.drawable.upload).into(doc3Image);
        } catch (Exception e) {
        }
        try {
            Picasso.with(UploadDocumentActivity.this).load(SessionManager.getDoc4(UploadDocumentActivity.this)).error(R.drawable.upload).into(doc4Image);
        } catch (Exception e) {
        }

        // Deletes document 3. The arguments follow the request order "1", fee, doc1, doc2, doc3,
        // doc4, user id, so "delete" in the fifth position targets document 3.
        doc3ImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All four flags are reset here so that only slot 3 is marked when the delete task
                // finishes.
                delete1="";delete2="";delete3="delete";delete4="";
                // The fee field is saved first so that the request carries the current text rather
                // than an older stored value.
                SessionManager.setFees(UploadDocumentActivity.this, bpFees.getText().toString().trim());
                new uploadDeleteAsync().execute("1", SessionManager.getFees(UploadDocumentActivity.this), "", "", "delete", "", SessionManager.getUserId(UploadDocumentActivity.this));
            }
        });
        doc2ImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete1="";delete2="delete";delete3="";delete4="";
                SessionManager.setFees(UploadDocumentActivity.this, bpFees.getText().toString().trim());
                // "delete" in the fourth position, the document 2 slot of the request, with the
                // other slots left empty.
                new uploadDeleteAsync().execute("1", SessionManager.getFees(UploadDocumentActivity.this), "", "delete", "", "", SessionManager.getUserId(UploadDocumentActivity.this));
            }
        });
        doc4ImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete1="";delete2="";delete3="";
                SessionManager.setFees(UploadDocumentActivity.this, bpFees.getText().toString().trim());
                // Flag 4 is set apart from the others, but it is still set before the task starts,
                // which is the order the result handler depends on.
                delete4 ="delete";
                new uploadDeleteAsync().execute("1", SessionManager.getFees(UploadDocumentActivity.this), "", "", "", "delete", SessionManager.getUserId(UploadDocumentActivity.this));
            }
        });
        doc1ImageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete1="delete";delete2="";delete3="";delete4="";
                SessionManager.setFees(UploadDocumentActivity.this, bpFees.getText().toString().trim());
                // "delete" in the third position, which is the document 1 slot.
                new uploadDeleteAsync().execute("1", SessionManager.getFees(UploadDocumentActivity.this), "delete", "", "", "", SessionManager.getUserId(UploadDocumentActivity.this));
            }
        });

        doc4Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionManager.setFees(UploadDocumentActivity.this, bpFees.getText().toString().trim());
                // doc must be set before selectImage, because the image result comes back later
                // and reads doc to pick the slot.
                doc = "4";
                selectImage();
            }
        });

        doc3Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionManager.setFees(UploadDocumentActivity.this, bpFees.getText().toString().trim());
                doc = "3";
                selectImage();
            }
        });
        doc1Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slot 1 sets only doc; the fee field is not saved on this path.
                doc = "1";
                selectImage();

            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionManager.setFees(UploadDocumentActivity.this, bpFees.getText().toString().trim());
                // Sends all four encoded strings at once, so untouched slots go out as "".
                // Example: only slot 2 picked gives "1", fee, "", <base64>, "", "", user id.
                new uploadAsync().execute("1", SessionManager.getFees(UploadDocumentActivity.this), encodedImage1, encodedImage2, encodedImage3, encodedImage4, SessionManager.getUserId(UploadDocumentActivity.this));
            }
        });
        doc2Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SessionManager.setFees(UploadDocumentActivity.this, bpFees.getText().toString().trim());
                doc = "2";
                selectImage();

            }
        });
    }

    /**
     * Shows a three-option dialog. The click handler compares the clicked label text with the same
     * literals, so renaming an option means changing both places.
     */
    public void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadDocumentActivity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // With permissions missing, the request is made with a code that remembers the
                    // camera choice, and onRequestPermissionsResult opens the camera later.
                    // Otherwise the camera opens right away with type 1.
                    if (!mRuntimePermission.hasPermission(UploadDocumentActivity.this, AppUtils.ALL_PERMISSIONS)) {
                        mRuntimePermission.requestPermission(UploadDocumentActivity.this, AppUtils.ALL_PERMISSIONS, ALL_REQUEST_CODE);
                    } else {
                        EasyImage.openCamera(UploadDocumentActivity.this, 1);
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    if (!mRuntimePermission.hasPermission(UploadDocumentActivity.this, AppUtils.ALL_PERMISSIONS)) {
                        // Same pattern for the gallery, using request code 1 and EasyImage type 2.
                        mRuntimePermission.requestPermission(UploadDocumentActivity.this, AppUtils.ALL_PERMISSIONS, ALL_REQUEST_CODE1);
                    } else {
                        EasyImage.openGallery(UploadDocumentActivity.this, 2);
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ALL_REQUEST_CODE:
                // The int array is boxed into a list only so that contains() can be used to look
                // for a denial.
                List<Integer> permissionResults = new ArrayList<>();
                for (int grantResult : grantResults) {
                    permissionResults.add(grantResult);
                }
                if (!permissionResults.contains(PackageManager.PERMISSION_DENIED)) {
                    EasyImage.openCamera(UploadDocumentActivity.this, 1);
                }
                break;

            case ALL_REQUEST_CODE1:
                List<Integer> permissionResults1 = new ArrayList<>();
                for (int grantResult : grantResults) {
                    permissionResults1.add(grantResult);
                }
                if (!permissionResults1.contains(PackageManager.PERMISSION_DENIED)) {
                    EasyImage.openGallery(UploadDocumentActivity.this, 2);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Logs the raw Intent; it can be null.
        Log.e("data", String.valueOf(data));
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, new DefaultCallback() {
            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                Log.e("excepppp", "exceppp");
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                Log.e("", "");
                // Compression runs on the io scheduler and the result is delivered on the main
                // thread, because the subscriber updates ImageViews and shows dialogs.
                Compressor.getDefault(UploadDocumentActivity.this)
                        .compressToFileAsObservable(imageFile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<File>() {
                            @Override
                            public void call(File file) {
                                // Later steps read the compressed file, not the original pick.
                                mImageCaptureUri = Uri.fromFile(file);
                                // Both branches below run the same decode, rotate and encode
                                // steps, so a result with or without an Intent gets the same
                                // processing.
                                if (data != null) {
                                    // Skips results that carry UCrop's request code, which is the
                                    // code the crop screen from startCropActivity returns with.
                                    if (requestCode != UCrop.REQUEST_CROP) {
                                        Bitmap realImage = null;
                                        try {
                                            // Decodes the compressed file through the content
                                            // resolver; on IOException realImage stays null.
                                            realImage = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }


                                        try {

                                            // EXIF is read from the file path of the compressed
                                            // copy, since a file URI's path is a plain filesystem
                                            // path.
                                            ExifInterface exif = new ExifInterface(mImageCaptureUri.getPath());
                                            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                            // Example: a TAG_ORIENTATION value of
                                            // ORIENTATION_ROTATE_90 gives 90, and the matrix turns
                                            // the bitmap 90 degrees.
                                            int rotationInDegrees = exifToDegrees(rotation);
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(rotationInDegrees);
                                            // Builds a rotated copy with filtering on. For 90 or
                                            // 270 degrees the width and height swap, so a 800x600
                                            // image becomes 600x800.
                                            realImage = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, true);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Creates or reuses an empty cache file named
                                            // docImage; the encoded bytes themselves are kept in
                                            // memory.
                                            File f = new File(getCacheDir(), "docImage");
                                            f.createNewFile();
                                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                            // PNG is lossless, so the quality value of 100 has no
                                            // effect. The bytes are the full decoded bitmap, not
                                            // the compressed file.
                                            realImage.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                            // The active slot decides which preview, byte array
                                            // and Base64 field get the image. Example: doc "3"
                                            // updates doc3Image, bitmapdata3 and encodedImage3.
                                            if (doc.equals("1")) {
                                                bitmapdata1 = bos.toByteArray();
                                                try {
                                                    doc1Image.setImageBitmap(realImage);
                                                } catch (Exception e) {

                                                }
                                                // NO_WRAP keeps the Base64 text on one line with no
                                                // line breaks, so it can travel as a single request
                                                // value.
                                                encodedImage1 = Base64.encodeToString(bitmapdata1, Base64.NO_WRAP);
                                            } else if (doc.equals("2")) {
                                                bitmapdata2 = bos.toByteArray();
                                                try {
                                                    doc2Image.setImageBitmap(realImage);
                                                } catch (Exception e) {

                                                }
                                                encodedImage2 = Base64.encodeToString(bitmapdata2, Base64.NO_WRAP);
                                            } else if (doc.equals("3")) {
                                                bitmapdata3 = bos.toByteArray();
                                                try {
                                                    doc3Image.setImageBitmap(realImage);
                                                } catch (Exception e) {

                                                }
                                                encodedImage3 = Base64.encodeToString(bitmapdata3, Base64.NO_WRAP);
                                            } else if (doc.equals("4")) {
                                                bitmapdata4 = bos.toByteArray();
                                                try {
                                                    doc4Image.setImageBitmap(realImage);
                                                } catch (Exception e) {

                                                }
                                                encodedImage4 = Base64.encodeToString(bitmapdata4, Base64.NO_WRAP);
                                            }

                                        } catch (Exception e) {
                                            Log.e("upload errro", "upload error");
                                            e.printStackTrace();
                                            AppUtils.alertDialog(UploadDocumentActivity.this, "Image not loaded", "Error");
                                        }
                                    }
                                } else {
                                    // Null-Intent path, with the same steps as above.
                                    if (requestCode != UCrop.REQUEST_CROP) {
                                        Bitmap realImage = null;
                                        try {
                                            realImage = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        try {
                                            // Orientation is taken from the compressed file, the
                                            // same as in the branch with an Intent.
                                            ExifInterface exif = new ExifInterface(mImageCaptureUri.getPath());
                                            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                            int rotationInDegrees = exifToDegrees(rotation);
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(rotationInDegrees);
                                            realImage = Bitmap.createBitmap(realImage, 0, 0, realImage.getWidth(), realImage.getHeight(), matrix, true);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            File f = new File(getCacheDir(), "docImage");
                                            f.createNewFile();
                                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                            // Same PNG encoding and slot selection as in the
                                            // branch with an Intent.
                                            realImage.compress(Bitmap.CompressFormat.PNG, 100, bos);
                                            if (doc.equals("1")) {
                                                bitmapdata1 = bos.toByteArray();
                                                try {
                                                    doc1Image.setImageBitmap(realImage);
                                                } catch (Exception e) {

                                                }
                                                encodedImage1 = Base64.encodeToString(bitmapdata1, Base64.NO_WRAP);
                                            } else if (doc.equals("2")) {
                                                bitmapdata2 = bos.toByteArray();
                                                try {
                                                    doc2Image.setImageBitmap(realImage);
                                                } catch (Exception e) {

                                                }
                                                encodedImage2 = Base64.encodeToString(bitmapdata2, Base64.NO_WRAP);
                                            } else if (doc.equals("3")) {
                                                bitmapdata3 = bos.toByteArray();
                                                try {
                                                    doc3Image.setImageBitmap(realImage);
                                                } catch (Exception e) {

                                                }
                                                encodedImage3 = Base64.encodeToString(bitmapdata3, Base64.NO_WRAP);
                                            } else if (doc.equals("4")) {
                                                bitmapdata4 = bos.toByteArray();
                                                try {
                                                    doc4Image.setImageBitmap(realImage);
                                                } catch (Exception e) {

                                                }
                                                encodedImage4 = Base64.encodeToString(bitmapdata4, Base64.NO_WRAP);
                                            }

                                        } catch (Exception e) {
                                            Log.e("upload errro", "upload error");
                                            e.printStackTrace();
                                            AppUtils.alertDialog(UploadDocumentActivity.this, "Image not loaded", "Error");
                                        }
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                AppUtils.alertDialog(UploadDocumentActivity.this, "Image not loaded", "Error");
                            }
                        });
            }
        });
    }

    /**
     * Maps the EXIF orientation code to clockwise degrees. Only the three pure rotations are
     * mapped; normal, undefined and mirrored codes all return 0, so no rotation is applied.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    public void startCropActivity() {

        // Because isCircularCrop is fixed at false, the option block below always runs and uCrop
        // is never null at start.
        Boolean isCircularCrop = false;

        UCrop uCrop = null;
        if (isCircularCrop == false) {
            // Input and output are the same URI, so a finished crop overwrites the compressed
            // image file.
            uCrop = UCrop.of(mImageCaptureUri, mImageCaptureUri)
                    .useSourceImageAspectRatio();

            UCrop.Options options = new UCrop.Options();
            options.setFreeStyleCropEnabled(false);
            options.setCircleDimmedLayer(false);
            // Sets a 16:9 crop frame and black colors for the toolbar, status bar and active
            // widgets on the crop screen.
            options.withAspectRatio(16, 9);
            options.setToolbarColor(Color.BLACK);
            options.setStatusBarColor(Color.BLACK);
            options.setActiveWidgetColor(Color.BLACK);
            uCrop = uCrop.withOptions(options);
        }

        // The crop screen returns through onActivityResult with UCrop.REQUEST_CROP, which the
        // image handler there skips.
        uCrop.start(UploadDocumentActivity.this);
    }

    /**
     * Sends the fee and all four slot images, then replaces stored profile and document data with
     * the server's copy. A non-cancelable progress dialog blocks the screen while the request
     * runs.
     */
    private class uploadAsync extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UploadDocumentActivity.this);
            progressDialog.setMessage("uploading..");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs on a worker thread. The seven arguments go to the update endpoint in the order
            // "1", fee, doc1, doc2, doc3, doc4, user id, and the response body comes back as a
            // string.
            String result = restInteraction.sendRegistrationUpdateRequest(ApiUrl.UPDATEDOC, params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // An empty response only closes the progress dialog, with no message shown.
            boolean isEmpty = result.equals("");
            try {
                if (!isEmpty) {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("success");
                    // "success" is read as a string; org.json converts a JSON boolean true to
                    // "true", so either form passes.
                    if (status.equals("true")) {
                        JSONObject innerObj = object.getJSONObject("result");
                        // Any missing profile key throws here, which skips the document and fee
                        // updates and shows "Upload failed".
                        SessionManager.setUserInfoLogin(UploadDocumentActivity.this, innerObj.getString("Id"), innerObj.getString("Name"), innerObj.getString("Mobile"), innerObj.getString("Email"), "true", "false", innerObj.getString("BirthDay"), innerObj.getString("Address"), innerObj.getString("State"), innerObj.getString("District"), innerObj.getString("Tehsil"), innerObj.getString("GramPanchayat"), innerObj.getString("ProfileImage"), "", "2", false, "");
                        try {
                            // Document URLs are stored in their own try, so a missing key does not
                            // fail the upload. If Document_3 is missing, documents 1 and 2 are
                            // stored and 3 and 4 are not.
                            SessionManager.setDoc1(UploadDocumentActivity.this, innerObj.getString("Document_1"));
                            SessionManager.setDoc2(UploadDocumentActivity.this, innerObj.getString("Document_2"));
                            SessionManager.setDoc3(UploadDocumentActivity.this, innerObj.getString("Document_3"));
                            SessionManager.setDoc4(UploadDocumentActivity.this, innerObj.getString("Document_4"));
                        } catch (Exception e) {
                        }
                        try {
                            SessionManager.setFees(UploadDocumentActivity.this, innerObj.getString("Fees"));
                        } catch (Exception e) {
                        }
                        try {
                            // The previews are reloaded from the server URLs just stored,
                            // replacing the locally picked bitmaps.
                            Picasso.with(UploadDocumentActivity.this).load(SessionManager.getDoc1(UploadDocumentActivity.this)).error(R.drawable.upload).into(doc1Image);
                        } catch (Exception e) {
                        }
                        try {
                            Picasso.with(UploadDocumentActivity.this).load(SessionManager.getDoc2(UploadDocumentActivity.this)).error(R.drawable.upload).into(doc2Image);
                        } catch (Exception e) {
                        }
                        try {
                            Picasso.with(UploadDocumentActivity.this).load(SessionManager.getDoc3(UploadDocumentActivity.this)).error(R.drawable.upload).into(doc3Image);
                        } catch (Exception e) {
                        }
                        try {
                            Picasso.with(UploadDocumentActivity.this).load(SessionManager.getDoc4(UploadDocumentActivity.this)).error(R.drawable.upload).into(doc4Image);
                        } catch (Exception e) {
                        }
                        // The activity closes only after the success dialog is dismissed.
                        AppUtils.alertDialog(UploadDocumentActivity.this, " Document Uploaded", "Success").setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                try {
                                    finish();
                                } catch (Exception e) {

                                }
                            }
                        });
                    } else {
                        // Also covers a "success" value other than "true".
                        AppUtils.alertDialog(UploadDocumentActivity.this, "Upload failed", "Error");
                    }
                }
            } catch (Exception e) {
                AppUtils.alertDialog(UploadDocumentActivity.this, "Upload failed", "Error");
            }

        }
    }

    /**
     * Sends the same update request as uploadAsync, with "delete" in exactly one document position
     * and "" in the others, then resets that slot's preview.
     */
    private class uploadDeleteAsync extends AsyncTask<String, Integer, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UploadDocumentActivity.this);
            progressDialog.setMessage("loading..");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Same endpoint and argument order as the upload, which is why the click handlers
            // place "delete" by position.
            String result = restInteraction.sendRegistrationUpdateRequest(ApiUrl.UPDATEDOC, params[0], params[1], params[2], params[3], params[4], params[5], params[6]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // An empty response ends quietly, and the delete flags stay set until the next cancel
            // tap overwrites them.
            boolean isEmpty = result.equals("");
            try {
                if (!isEmpty) {
                    JSONObject object = new JSONObject(result);
                    String status = object.getString("success");
                    // A status other than "true" ends without any message and leaves the flags as
                    // they were.
                    if (status.equals("true")) {
                        JSONObject innerObj = object.getJSONObject("result");
                        // Stores the returned profile just as the upload does; a missing key jumps
                        // to "Delete failed".
                        SessionManager.setUserInfoLogin(UploadDocumentActivity.this, innerObj.getString("Id"), innerObj.getString("Name"), innerObj.getString("Mobile"), innerObj.getString("Email"), "true", "false", innerObj.getString("BirthDay"), innerObj.getString("Address"), innerObj.getString("State"), innerObj.getString("District"), innerObj.getString("Tehsil"), innerObj.getString("GramPanchayat"), innerObj.getString("ProfileImage"), "", "2", false, "");
                        try {
                            // The stored document URLs are refreshed, so the cleared slot's URL is
                            // whatever the server now returns.
                            SessionManager.setDoc1(UploadDocumentActivity.this, innerObj.getString("Document_1"));
                            SessionManager.setDoc2(UploadDocumentActivity.this, innerObj.getString("Document_2"));
                            SessionManager.setDoc3(UploadDocumentActivity.this, innerObj.getString("Document_3"));
                            SessionManager.setDoc4(UploadDocumentActivity.this, innerObj.getString("Document_4"));
                        } catch (Exception e) {
                        }
                        try {
                            SessionManager.setFees(UploadDocumentActivity.this, innerObj.getString("Fees"));
                        } catch (Exception e) {
                        }

                        // Only the first flagged slot is reset to the upload drawable. Because
                        // each cancel handler sets exactly one flag, this resets one slot.
                        if (delete1.equals("delete")) {
                            doc1Image.setImageDrawable(getResources().getDrawable(R.drawable.upload));
                        } else if (delete2.equals("delete")) {
                            doc2Image.setImageDrawable(getResources().getDrawable(R.drawable.upload));
                        } else if (delete3.equals("delete")) {
                            doc3Image.setImageDrawable(getResources().getDrawable(R.drawable.upload));
                        } else if (delete4.equals("delete")) {
                            doc4Image.setImageDrawable(getResources().getDrawable(R.drawable.upload));
                        }
                        // Flags are cleared so the next delete starts with no slot marked.
                        delete1="";delete2="";delete3="";delete4="";

                        AppUtils.alertDialog(UploadDocumentActivity.this, "Document Deleted", "Success");
                    }

                }
            } catch (Exception e) {
                // Also catches JSON errors from the response, for example a body that is not a
                // JSON object.
                AppUtils.alertDialog(UploadDocumentActivity.this, "Delete failed", "Error");
            }

        }
    }


}
