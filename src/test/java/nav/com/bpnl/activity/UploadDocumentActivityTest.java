/*
 * Drives the document upload screen for a doctor who is registered and signed in, and who already
 * has Document_1 and fees of 300 stored on the backend and in SessionManager. The tests upload a
 * second document and check that the first is kept, show a refused upload as failed, and delete a
 * document through its cancel mark. A last test takes a photo after granting the permissions the
 * screen asks for.
 */
package nav.com.bpnl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;

import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import nav.com.bpnl.Harness;
import nav.com.bpnl.R;
import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.SessionManager;

public class UploadDocumentActivityTest extends Harness {
    private JSONObject doctor;
    private UploadDocumentActivity upload;

    @Before
    public void doctorWithOneDocument() throws Exception {
        doctor = register("Dr Sharma", "9500000001", 2);
        signIn(doctor);
        String png = Base64.encodeToString(Files.readAllBytes(image().toPath()), Base64.NO_WRAP);
        // Stores the encoded PNG on the backend first, so that Document_1 in the session is the
        // value the server gave back and not raw image data.
        JSONObject stored = new JSONObject(api().sendRegistrationUpdateRequest(ApiUrl.UPDATEDOC, "1", "300",
                png, "", "", "", doctor.getString("Id"))).getJSONObject("result");
        // Set before start so the screen opens with them; the first test reads the 300 back from
        // bpFees.
        SessionManager.setDoc1(RuntimeEnvironment.getApplication(), stored.getString("Document_1"));
        SessionManager.setFees(RuntimeEnvironment.getApplication(), "300");
        upload = start(UploadDocumentActivity.class);
    }

    @Test
    public void pickedDocumentIsUploadedAndTheOthersKept() throws Exception {
        assertEquals("300", text(upload, R.id.bpFees));
        // Read before submitting, so the test can check that uploading to the second slot leaves
        // this value unchanged.
        String first = stored(doctor).getString("Document_1");
        click(upload.findViewById(R.id.doc2Image));
        pickImage(upload, 1);
        click(upload.findViewById(R.id.submit));

        JSONObject user = stored(doctor);
        assertTrue(user.getString("Document_2").startsWith("http"));
        assertEquals(first, user.getString("Document_1"));
        assertEquals(user.getString("Document_2"), SessionManager.getDoc2(upload));
        // The expected text keeps its leading space as written; the screen stays open until OK is
        // clicked in the dialog.
        assertEquals(" Document Uploaded", alert());
        assertFalse(upload.isFinishing());
        click(dialogWith(R.id.ok).findViewById(R.id.ok));
        assertTrue(upload.isFinishing());
    }

    @Test
    public void refusedUploadIsShownAsFailed() throws Exception {
        // Signs in a user with Id 99 in place of the doctor, so the upload goes out under an Id
        // that the test expects the server to refuse.
        signIn(user("Dr Verma", "9500000002", 2).put("Id", "99"));
        click(upload.findViewById(R.id.doc2Image));
        pickImage(upload, 1);
        click(upload.findViewById(R.id.submit));
        assertEquals("Upload failed", alert());
        assertFalse(upload.isFinishing());
    }

    @Test
    public void cancelMarkDeletesItsDocument() throws Exception {
        // Waits until the stored document has loaded as a bitmap, so the later check that it is
        // gone proves the delete cleared it.
        waitFor(() -> ((ImageView) upload.findViewById(R.id.doc1Image)).getDrawable() instanceof BitmapDrawable);
        click(upload.findViewById(R.id.doc1ImageCancel));
        assertEquals("Document Deleted", alert());
        assertEquals("", stored(doctor).getString("Document_1"));
        assertEquals("", SessionManager.getDoc1(upload));
        assertTrue(!(((ImageView) upload.findViewById(R.id.doc1Image)).getDrawable() instanceof BitmapDrawable));
    }

    @Test
    public void takePhotoAsksForThePermissionThenUploadsThePhoto() throws Exception {
        click(upload.findViewById(R.id.doc3Image));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        ShadowActivity.PermissionsRequest request = shadowOf(upload).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // new int[n] is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so each requested
        // permission reads as granted.
        upload.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes the photo where the camera intent asked for it; the result is then handled from
        // that file, with null data.
        Files.copy(image().toPath(), new File(output.getPath()).toPath());
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
        click(upload.findViewById(R.id.submit));
        assertTrue(stored(doctor).getString("Document_3").startsWith("http"));
    }
}
