/*
 * Runs the app's main tabbed screen. On start it reads the user's profile and saved region from
 * SessionManager and queues background REST calls. It then shows either an appointment view (user
 * type "2") or a searchable doctor list (other types). Region lookup is a cascade of tasks (state,
 * then district, then tehsil) whose ids and names sit in shared fields that the doctor search
 * reads when its task runs. A picked profile photo is compressed, rotated from EXIF, PNG-encoded,
 * Base64-encoded and uploaded; on success the profile is refetched so Picasso shows the stored
 * image.
 */
package nav.com.bpnl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mukesh.permissions.AppPermissions;
import com.squareup.picasso.Picasso;
import com.yalantis.ucrop.UCrop;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import nav.com.bpnl.activity.EditProfile;
import nav.com.bpnl.activity.UploadDocumentActivity;
import nav.com.bpnl.adapter.AppointmentDoctorAdapter;
import nav.com.bpnl.adapter.AppointmentPashuAdapter;
import nav.com.bpnl.adapter.DoctorListAdapter;
import nav.com.bpnl.adapter.UpdatesAdapter;
import nav.com.bpnl.model.AppointmentDoctor;
import nav.com.bpnl.model.DoctorListModel;
import nav.com.bpnl.model.State;
import nav.com.bpnl.model.UpdatesList;
import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.AppUtils;
import nav.com.bpnl.rest.RESTInteraction;
import nav.com.bpnl.rest.SessionManager;
import nav.com.bpnl.view.BoldButton;
import nav.com.bpnl.view.BoldTextView;
import nav.com.bpnl.view.RegularButton;
import nav.com.bpnl.view.RegularEditText;
import nav.com.bpnl.view.RegularTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends AppCompatActivity {

    /**
     * Obtained once in init through getInstance and used by every background task from
     * doInBackground. Each call used here returns the response body as a String. Every
     * onPostExecute treats an empty string as a failed request and either skips all work or shows
     * an error alert.
     */
    private RESTInteraction restInteraction;
    /**
     * docListRecyclerview is shared by three uses: the doctor list, the viewer's appointment list
     * and the other appointment list. Each initializer below replaces its layout manager and
     * adapter, so it shows whatever the most recently finished task loaded.
     */
    private RecyclerView docListRecyclerview, updatesRecycler, profileAppointment, profileAppointmentpashu;
    /**
     * Filled only by updatesAsync. updateTab checks its size to decide whether to warn, so it
     * reads as empty until that task has parsed a non-failing response.
     */
    private ArrayList<UpdatesList> updatesLists;
    /**
     * Each list holds id/name pairs for one level of the region cascade. The popup menus show the
     * names, and a selection is mapped back to its id by comparing names. Every list is cleared
     * before it is refilled, so a failed refill leaves the previous entries in place.
     */
    private ArrayList<State> states, district, tahsil, grampanchayt;
    /**
     * Cleared and refilled on each successful docListAsync. The DoctorListAdapter installed by
     * intializeRecycler keeps a reference to this same list object.
     */
    private ArrayList<DoctorListModel> doctorListModels;
    /**
     * appointmentDoc is filled by appoinmentAsync and appointmentDocPashu by appoinmentPashuAsync.
     * Both are parsed into the same AppointmentDoctor model, and both feed two recyclers at once
     * through their initializers.
     */
    private ArrayList<AppointmentDoctor> appointmentDoc, appointmentDocPashu;
    private RegularButton search;
    private RegularEditText bpphoneContact, bpNameContact, bpmessage;
    private BoldButton sendEmail;
    private ImageView homeImage, contactImage, aboutImage, settingImage, doctorsImage, updateImage, logout, profileImage, profileImagePshu;
    private RegularTextView document, bpName, totalAppointment, pendingAppointment, bpNamePashu, bpPhonePashu, bpAddress, bpAddressPashu, noappointment, bpPhone, editProfilePashu, editFees, editProfile;
    private LinearLayout homeTab, doctorTab, contactTab, profileLay, contactus, homeDocList, video, updatesLayout, profileLayPashu, updateTab, settingTab, aboutTab;
    private FrameLayout searchHome;
    /**
     * progress_dialog is the search dialog, created anew on each press of the search button and
     * null before the first press. That is why docListAsync wraps each dismiss call in a try.
     * progress_dialogUpload is the full-screen overlay built once in init and shown while
     * SessionManager.getDoc1 is empty.
     */
    private Dialog progress_dialog, progress_dialogUpload;
    private BoldTextView noAppointPashu, totaldoc, homeText, contactText, aboutText, settingText, updateText, doctorText;
    /**
     * These ids are appended directly to the DISTRICT, TAHSIL and GRAMPANCHAYAT URLs. They start
     * empty and are set either by matching saved session names inside stateAsync and
     * districtAsync, or by a pick in the popup menus.
     */
    private String stateId = "", districtId = "", tahsilId = "";
    /**
     * These names, not ids, become the query parameters of docListAsync. They are seeded from
     * SessionManager in init and again on every doctor-tab press, which discards any popup picks.
     * A popup pick overwrites the matching field until then.
     */
    private String stateString = "", districtString = "", techsilString = "", grampanchaytString = "";
    /**
     * Holds the raw EXIF orientation tag read from the picked image, not an angle in degrees;
     * exifToDegrees turns it into degrees before the rotation matrix is built.
     */
    private int rotation = 0;
    /**
     * File URI of the compressed copy that Compressor produces. Both MediaStore decoding and
     * ExifInterface read from it, the latter through its file path.
     */
    private Uri mImageCaptureUri;
    /**
     * bitmapdata1 holds the PNG bytes of the rotated bitmap, and encodedImage1 their Base64 text
     * with NO_WRAP, so the whole image is one line with no newlines. encodedImage1 is reset to
     * empty after the server reports a successful upload.
     */
    private byte[] bitmapdata1;
    private String encodedImage1 = "";
    /**
     * Created in onCreate before init, so the image picker options can check and request the
     * permissions in AppUtils.ALL_PERMISSIONS.
     */
    public AppPermissions mRuntimePermission;
    /**
     * Two request codes let onRequestPermissionsResult tell a camera request (0) from a gallery
     * request (1), so the matching picker opens once access is granted.
     */
    private static final int ALL_REQUEST_CODE = 0;
    private static final int ALL_REQUEST_CODE1 = 1;
    /**
     * Set to "1" by the rural radio and "0" by the city radio in the search dialog. The doctor
     * query itself reads the rural flag that the same radios store in SessionManager, not this
     * field.
     */
    private String typeRular = "1";

    /**
     * The layout must be set before init, because init looks up every view by id and findViewById
     * returns null until a content view exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mRuntimePermission = new AppPermissions();
        init();
    }

    /**
     * Looks up the views, starts the region and updates fetches, builds the upload overlay, and
     * seeds the region fields from the session. It then branches on user type and attaches every
     * click handler. AsyncTask.execute queues work on the default serial executor, so the network
     * calls started here run one at a time in the order queued. Their onPostExecute callbacks run
     * on the main thread only after init returns, so every view field is assigned by then.
     */
    private void init() {
        restInteraction = RESTInteraction.getInstance(this);
        updatesLists = new ArrayList<>();
        states = new ArrayList<>();
        district = new ArrayList<>();
        tahsil = new ArrayList<>();
        grampanchayt = new ArrayList<>();
        doctorListModels = new ArrayList<>();
        appointmentDoc = new ArrayList<>();
        appointmentDocPashu = new ArrayList<>();
        docListRecyclerview = (RecyclerView) findViewById(R.id.docListRecyclerview);
        updatesRecycler = (RecyclerView) findViewById(R.id.updatesRecycler);
        bpName = (RegularTextView) findViewById(R.id.bpName);
        bpphoneContact = (RegularEditText) findViewById(R.id.bpphoneContact);
        bpNameContact = (RegularEditText) findViewById(R.id.bpNameContact);
        bpmessage = (RegularEditText) findViewById(R.id.bpmessage);
        sendEmail = (BoldButton) findViewById(R.id.sendEmail);
        totalAppointment = (RegularTextView) findViewById(R.id.totalAppointment);
        pendingAppointment = (RegularTextView) findViewById(R.id.pendingAppointment);
        bpNamePashu = (RegularTextView) findViewById(R.id.bpNamePashu);
        bpAddress = (RegularTextView) findViewById(R.id.bpAddress);
        bpAddressPashu = (RegularTextView) findViewById(R.id.bpAddressPashu);
        logout = (ImageView) findViewById(R.id.logout);
        bpPhone = (RegularTextView) findViewById(R.id.bpPhone);
        bpPhonePashu = (RegularTextView) findViewById(R.id.bpPhonePashu);
        noappointment = (RegularTextView) findViewById(R.id.noappointment);
        document = (RegularTextView) findViewById(R.id.document);
        // stateAsync begins the cascade: on success it starts districtAsync, which starts
        // tahsiltAsync. updatesAsync is independent and fills the updates list.
        new stateAsync().execute();
        new updatesAsync().execute();
        contactus = (LinearLayout) findViewById(R.id.contactus);
        video = (LinearLayout) findViewById(R.id.video);
        homeDocList = (LinearLayout) findViewById(R.id.homeDocList);
        updatesLayout = (LinearLayout) findViewById(R.id.updatesLayout);
        profileLay = (LinearLayout) findViewById(R.id.profileLay);
        profileImage = (ImageView) findViewById(R.id.profileImage);
        profileImagePshu = (ImageView) findViewById(R.id.profileImagePshu);
        profileLayPashu = (LinearLayout) findViewById(R.id.profileLayPashu);
        searchHome = (FrameLayout) findViewById(R.id.searchHomeLayout);
        search = (RegularButton) findViewById(R.id.search);
        homeImage = (ImageView) findViewById(R.id.homeImage);
        contactImage = (ImageView) findViewById(R.id.contactImage);
        aboutImage = (ImageView) findViewById(R.id.aboutImage);
        settingImage = (ImageView) findViewById(R.id.settingImage);
        updateImage = (ImageView) findViewById(R.id.updateImage);
        doctorsImage = (ImageView) findViewById(R.id.doctorsImage);
        // The document link and the overlay's floating button open the same upload screen.
        // Returning from it runs onResume, which rechecks the stored document and hides or shows
        // the overlay.
        document.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, UploadDocumentActivity.class);
                startActivity(intent);
            }
        });
        // A full-screen overlay with no title, a translucent background and no dimming. While it
        // is shown it covers the screen until onResume finds a stored document.
        progress_dialogUpload = new Dialog(MainActivity.this);
        progress_dialogUpload.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress_dialogUpload.setContentView(R.layout.full_screen_upload_dialog);
        Window window = progress_dialogUpload.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transupoad)));
        FloatingActionButton uploadFloat = (FloatingActionButton) progress_dialogUpload.findViewById(R.id.uploadFloat);
        uploadFloat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, UploadDocumentActivity.class);
                startActivity(intent);
            }
        });
        // Builds an ACTION_SEND intent only when the message box holds non-blank text; an empty
        // message does nothing. The name and phone fields are not attached, only the trimmed
        // message. If no app can handle the intent, startActivity throws
        // ActivityNotFoundException, which the empty catch swallows.
        sendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!bpmessage.getText().toString().trim().equals("")) {
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        String[] aEmailList = {"contact@mail.example", "support@mail.example"};
                        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Bhartiya Pashu");
                        emailIntent.setType("plain/text");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, bpmessage.getText().toString().trim());
                        startActivity(emailIntent);
                    }
                } catch (Exception e) {

                }
            }
        });
        totaldoc = (BoldTextView) findViewById(R.id.totaldoc);
        homeText = (BoldTextView) findViewById(R.id.homeText);
        contactText = (BoldTextView) findViewById(R.id.contactText);
        aboutText = (BoldTextView) findViewById(R.id.aboutText);
        settingText = (BoldTextView) findViewById(R.id.settingText);
        updateText = (BoldTextView) findViewById(R.id.updateText);
        doctorText = (BoldTextView) findViewById(R.id.doctorsText);
        aboutTab = (LinearLayout) findViewById(R.id.aboutTab);
        homeTab = (LinearLayout) findViewById(R.id.homeTab);
        editProfile = (RegularTextView) findViewById(R.id.editProfile);
        editProfilePashu = (RegularTextView) findViewById(R.id.editProfilePashu);
        settingTab = (LinearLayout) findViewById(R.id.settingTab);
        profileAppointment = (RecyclerView) findViewById(R.id.profileAppointment);
        profileAppointmentpashu = (RecyclerView) findViewById(R.id.profileAppointmentpashu);
        noAppointPashu = (BoldTextView) findViewById(R.id.noAppointPashu);
        editFees = (RegularTextView) findViewById(R.id.editFees);
        updateTab = (LinearLayout) findViewById(R.id.updateTab);
        doctorTab = (LinearLayout) findViewById(R.id.doctorsTab);
        contactTab = (LinearLayout) findViewById(R.id.contactTab);
        // Seeding the region names here, before the user-type branch, makes the first DOCTORLIST
        // query use the region saved in the session.
        stateString = SessionManager.getState(MainActivity.this);
        districtString = SessionManager.getDistrict(MainActivity.this);
        techsilString = SessionManager.getTehsil(MainActivity.this);
        grampanchaytString = SessionManager.getGramPanchayat(MainActivity.this);
        editProfilePashu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, EditProfile.class);
                startActivity(intent);
            }
        });
        editProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, EditProfile.class);
                startActivity(intent);
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
        profileImagePshu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });
        // User type "2" hides the search panel and doctor tab and loads the viewer's appointments
        // and account details. It also shows the upload overlay until a document is stored. Any
        // other type shows search and the doctor tab and loads the doctor list and the total
        // count. If getUserType returns null, equals throws and the catch skips both branches.
        try {
            if (SessionManager.getUserType(MainActivity.this).equals("2")) {
                searchHome.setVisibility(View.GONE);
                doctorTab.setVisibility(View.GONE);
                new appoinmentAsync().execute();
                new userDetailAsync().execute();
                // getDoc1 being empty is the only condition that shows the overlay; any non-empty
                // value dismisses it.
                if (SessionManager.getDoc1(MainActivity.this).equals("")) {
                    progress_dialogUpload.show();
                } else {
                    progress_dialogUpload.dismiss();
                }
            } else {
                searchHome.setVisibility(View.VISIBLE);
                doctorTab.setVisibility(View.VISIBLE);
                new docListAsync().execute(ApiUrl.DOCTORLIST);
                new doctorTotalAsync().execute();
            }
        } catch (Exception e) {

        }
        // The same session values are written again in onResume, so edits made in EditProfile
        // appear when the user comes back.
        bpName.setText(SessionManager.getname(MainActivity.this));
        bpNameContact.setText(SessionManager.getname(MainActivity.this));
        bpNamePashu.setText(SessionManager.getname(MainActivity.this));
        bpPhonePashu.setText(SessionManager.getPhone(MainActivity.this));
        bpPhone.setText(SessionManager.getPhone(MainActivity.this));
        bpphoneContact.setText(SessionManager.getPhone(MainActivity.this));
        bpAddress.setText(SessionManager.getAddress(MainActivity.this));
        bpAddressPashu.setText(SessionManager.getAddress(MainActivity.this));
        try {
            // Both profile images load the same session URL but use different fallback drawables
            // if the load fails. Each load is in its own try, so a throwing load for one view
            // neither stops the other nor aborts init.
            Picasso.with(MainActivity.this).load(SessionManager.getProfileImage(MainActivity.this)).error(R.drawable.doctor).into(profileImage);
        } catch (Exception e) {

        }
        try {
            Picasso.with(MainActivity.this).load(SessionManager.getProfileImage(MainActivity.this)).error(R.drawable.pashupalak).into(profileImagePshu);
        } catch (Exception e) {

        }
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.alertDialogsignout(MainActivity.this);
            }
        });
        // Each press builds a fresh dialog and stores it in progress_dialog, so docListAsync and
        // the state popup act on the dialog currently open.
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progress_dialog = new Dialog(MainActivity.this);
                progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progress_dialog.setContentView(R.layout.search_doctor_dialog);
                Window window = progress_dialog.getWindow();
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.trans)));
                progress_dialog.show();
                ImageView cancel_action = (ImageView) progress_dialog.findViewById(R.id.cancel_action);
                RegularTextView gramDialog = (RegularTextView) progress_dialog.findViewById(R.id.gramDialog);
                RegularTextView stateDialog = (RegularTextView) progress_dialog.findViewById(R.id.stateDialog);
                RegularTextView districtDialog = (RegularTextView) progress_dialog.findViewById(R.id.districtDialog);
                RegularTextView tehsiltDialog = (RegularTextView) progress_dialog.findViewById(R.id.tehsiltDialog);
                LinearLayout bpTehsilLayout = (LinearLayout) progress_dialog.findViewById(R.id.bpTehsilLayout);
                LinearLayout bpStateLayout = (LinearLayout) progress_dialog.findViewById(R.id.bpStateLayout);
                LinearLayout bpDistrictLayout = (LinearLayout) progress_dialog.findViewById(R.id.bpDistrictLayout);
                LinearLayout bpGramPanLayout = (LinearLayout) progress_dialog.findViewById(R.id.bpGramPanLayout);
                LinearLayout localityLayout = (LinearLayout) progress_dialog.findViewById(R.id.localityLayout);
                RegularEditText bpAddressLocality = (RegularEditText) progress_dialog.findViewById(R.id.bpAddressLocality);
                RadioButton rularRadio = (RadioButton) progress_dialog.findViewById(R.id.rularRadio);
                RadioButton cityRadio = (RadioButton) progress_dialog.findViewById(R.id.cityRadio);
                // Choosing city hides the tehsil and gram panchayat rows, shows the locality field
                // prefilled from the session, and stores the rural flag as false. docListAsync
                // later sends that flag as isrural.
                cityRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bpAddressLocality.setText(SessionManager.getLOCALITY(MainActivity.this));
                        bpTehsilLayout.setVisibility(View.GONE);
                        bpGramPanLayout.setVisibility(View.GONE);
                        localityLayout.setVisibility(View.VISIBLE);
                        typeRular = "0";
                        SessionManager.setRular(MainActivity.this, false);
                    }
                });
                // Choosing rural reverses the city layout and clears the locality box. The next
                // search then saves an empty locality to the session.
                rularRadio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        bpTehsilLayout.setVisibility(View.VISIBLE);
                        bpGramPanLayout.setVisibility(View.VISIBLE);
                        localityLayout.setVisibility(View.GONE);
                        typeRular = "1";
                        bpAddressLocality.setText("");
                        SessionManager.setRular(MainActivity.this, true);
                    }
                });
                // Prefills the dialog from the session. An empty gram panchayat or tehsil is then
                // replaced by a prompt string. State and district stay blank when empty, which is
                // what the search validation checks for.
                stateDialog.setText(SessionManager.getState(MainActivity.this));
                tehsiltDialog.setText(SessionManager.getTehsil(MainActivity.this));
                districtDialog.setText(SessionManager.getDistrict(MainActivity.this));
                gramDialog.setText(SessionManager.getGramPanchayat(MainActivity.this));
                try {
                    if (SessionManager.getGramPanchayat(MainActivity.this).equals("")) {
                        gramDialog.setText(getResources().getString(R.string.selectgram));
                    }
                    if (SessionManager.getTehsil(MainActivity.this).equals("")
                            ) {
                        tehsiltDialog.setText(getResources().getString(R.string.selecttehsil));
                    }
                } catch (Exception e) {

                }

                // Searching runs only when the state and district texts are non-blank; otherwise
                // an error alert names the missing field. The dialog stays open until docListAsync
                // dismisses it after a parsed response.
                BoldButton searchDoc = (BoldButton) progress_dialog.findViewById(R.id.searchDoc);
                searchDoc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The locality is stored before the task starts because docListAsync reads
                        // it from SessionManager, not from this box.
                        SessionManager.setLOCALITY(MainActivity.this, bpAddressLocality.getText().toString().trim());
                        if (stateDialog.getText().toString().trim().equals("")) {
                            AppUtils.alertDialog(MainActivity.this, "Select State", "Error");
                        } else if (districtDialog.getText().toString().trim().equals("")) {
                            AppUtils.alertDialog(MainActivity.this, "Select District", "Error");
                        } else {
                            // The query uses the region name fields, which a popup pick or init
                            // has set, not the dialog's text. A prompt string shown in the tehsil
                            // row is never sent.
                            new docListAsync().execute(ApiUrl.DOCTORLIST);
                        }
                    }
                });
                // Each row opens a popup built from whichever list the cascade last filled. If
                // that list is empty, for example before its fetch has finished, the popup opens
                // with no items.
                bpDistrictLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupMenubpDistrict(districtDialog, district);
                    }
                });
                bpStateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showPopupMenuState(stateDialog, states);
                    }
                });
                bpGramPanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showPopupMenubpgram(gramDialog, grampanchayt);
                    }
                });
                bpTehsilLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPopupMenubptahsil(tehsiltDialog, tahsil);
                    }
                });
                cancel_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progress_dialog.dismiss();
                    }
                });
            }
        });
        // About only recolors the tab bar and leaves the visible panel unchanged. Every tab
        // handler sets all six backgrounds, icons and label colors, so exactly one tab ends up
        // green. Adding a tab means updating every handler.
        aboutTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aboutTab.setBackgroundColor(getResources().getColor(R.color.green));
                homeTab.setBackgroundColor(getResources().getColor(R.color.white));
                settingTab.setBackgroundColor(getResources().getColor(R.color.white));
                updateTab.setBackgroundColor(getResources().getColor(R.color.white));
                doctorTab.setBackgroundColor(getResources().getColor(R.color.white));
                contactTab.setBackgroundColor(getResources().getColor(R.color.white));
                contactImage.setImageDrawable(getResources().getDrawable(R.drawable.contact_us));
                aboutImage.setImageDrawable(getResources().getDrawable(R.drawable.about_white));
                settingImage.setImageDrawable(getResources().getDrawable(R.drawable.setting_green));
                homeImage.setImageDrawable(getResources().getDrawable(R.drawable.home_green));
                doctorsImage.setImageDrawable(getResources().getDrawable(R.drawable.dr_green));
                updateImage.setImageDrawable(getResources().getDrawable(R.drawable.update));
                contactText.setTextColor(getResources().getColor(R.color.green));
                aboutText.setTextColor(getResources().getColor(R.color.white));
                settingText.setTextColor(getResources().getColor(R.color.green));
                homeText.setTextColor(getResources().getColor(R.color.green));
                doctorText.setTextColor(getResources().getColor(R.color.green));
                updateText.setTextColor(getResources().getColor(R.color.green));
            }
        });
        // Home refetches on each press: appointments and account details for type "2", otherwise
        // DOCTORLIST with the current region fields. Those fields may still hold a popup pick made
        // in the search dialog.
        homeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homeDocList.setVisibility(View.VISIBLE);
                updatesLayout.setVisibility(View.GONE);
                if (SessionManager.getUserType(MainActivity.this).equals("2")) {
                    searchHome.setVisibility(View.GONE);
                    new appoinmentAsync().execute();
                    new userDetailAsync().execute();
                } else {
                    searchHome.setVisibility(View.VISIBLE);
                    new docListAsync().execute(ApiUrl.DOCTORLIST);
                }
                profileLay.setVisibility(View.GONE);
                profileLayPashu.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                contactus.setVisibility(View.GONE);
                homeTab.setBackgroundColor(getResources().getColor(R.color.green));
                aboutTab.setBackgroundColor(getResources().getColor(R.color.white));
                settingTab.setBackgroundColor(getResources().getColor(R.color.white));
                updateTab.setBackgroundColor(getResources().getColor(R.color.white));
                doctorTab.setBackgroundColor(getResources().getColor(R.color.white));
                contactTab.setBackgroundColor(getResources().getColor(R.color.white));
                contactImage.setImageDrawable(getResources().getDrawable(R.drawable.contact_us));
                aboutImage.setImageDrawable(getResources().getDrawable(R.drawable.about_green));
                settingImage.setImageDrawable(getResources().getDrawable(R.drawable.setting_green));
                homeImage.setImageDrawable(getResources().getDrawable(R.drawable.home_white));
                doctorsImage.setImageDrawable(getResources().getDrawable(R.drawable.dr_green));
                updateImage.setImageDrawable(getResources().getDrawable(R.drawable.update));
                contactText.setTextColor(getResources().getColor(R.color.green));
                aboutText.setTextColor(getResources().getColor(R.color.green));
                settingText.setTextColor(getResources().getColor(R.color.green));
                homeText.setTextColor(getResources().getColor(R.color.white));
                doctorText.setTextColor(getResources().getColor(R.color.green));
                updateText.setTextColor(getResources().getColor(R.color.green));
            }
        });
        // Type "2" shows the account profile panel without a new fetch. Other types fetch their
        // appointments with appoinmentPashuAsync and show the alternate profile panel.
        settingTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchHome.setVisibility(View.GONE);
                homeDocList.setVisibility(View.GONE);
                updatesLayout.setVisibility(View.GONE);
                if (SessionManager.getUserType(MainActivity.this).equals("2")) {
                    profileLay.setVisibility(View.VISIBLE);
                    profileLayPashu.setVisibility(View.GONE);
                } else {
                    new appoinmentPashuAsync().execute();
                    profileLayPashu.setVisibility(View.VISIBLE);
                    profileLay.setVisibility(View.GONE);
                }
                video.setVisibility(View.GONE);
                contactus.setVisibility(View.GONE);
                homeTab.setBackgroundColor(getResources().getColor(R.color.white));
                aboutTab.setBackgroundColor(getResources().getColor(R.color.white));
                settingTab.setBackgroundColor(getResources().getColor(R.color.green));
                updateTab.setBackgroundColor(getResources().getColor(R.color.white));
                doctorTab.setBackgroundColor(getResources().getColor(R.color.white));
                contactTab.setBackgroundColor(getResources().getColor(R.color.white));
                contactImage.setImageDrawable(getResources().getDrawable(R.drawable.contact_us));
                aboutImage.setImageDrawable(getResources().getDrawable(R.drawable.about_green));
                settingImage.setImageDrawable(getResources().getDrawable(R.drawable.setting_white));
                homeImage.setImageDrawable(getResources().getDrawable(R.drawable.home_green));
                doctorsImage.setImageDrawable(getResources().getDrawable(R.drawable.dr_green));
                updateImage.setImageDrawable(getResources().getDrawable(R.drawable.update));
                contactText.setTextColor(getResources().getColor(R.color.green));
                aboutText.setTextColor(getResources().getColor(R.color.green));
                settingText.setTextColor(getResources().getColor(R.color.white));
                homeText.setTextColor(getResources().getColor(R.color.green));
                doctorText.setTextColor(getResources().getColor(R.color.green));
                updateText.setTextColor(getResources().getColor(R.color.green));

            }
        });
        // The alert fires when updatesLists is empty, including while updatesAsync has not yet
        // finished. The updates panel is shown either way.
        updateTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                profileLayPashu.setVisibility(View.GONE);
                if (updatesLists.size() == 0) {
                    AppUtils.alertDialog(MainActivity.this, "No Updates found", "Error");
                }
                searchHome.setVisibility(View.GONE);
                homeDocList.setVisibility(View.GONE);
                profileLay.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                updatesLayout.setVisibility(View.VISIBLE);
                contactus.setVisibility(View.GONE);
                homeTab.setBackgroundColor(getResources().getColor(R.color.white));
                aboutTab.setBackgroundColor(getResources().getColor(R.color.white));
                settingTab.setBackgroundColor(getResources().getColor(R.color.white));
                updateTab.setBackgroundColor(getResources().getColor(R.color.green));
                doctorTab.setBackgroundColor(getResources().getColor(R.color.white));
                contactTab.setBackgroundColor(getResources().getColor(R.color.white));
                contactImage.setImageDrawable(getResources().getDrawable(R.drawable.contact_us));
                aboutImage.setImageDrawable(getResources().getDrawable(R.drawable.about_green));
                settingImage.setImageDrawable(getResources().getDrawable(R.drawable.setting_green));
                homeImage.setImageDrawable(getResources().getDrawable(R.drawable.home_green));
                doctorsImage.setImageDrawable(getResources().getDrawable(R.drawable.dr_green));
                updateImage.setImageDrawable(getResources().getDrawable(R.drawable.update_white));
                contactText.setTextColor(getResources().getColor(R.color.green));
                aboutText.setTextColor(getResources().getColor(R.color.green));
                settingText.setTextColor(getResources().getColor(R.color.green));
                homeText.setTextColor(getResources().getColor(R.color.green));
                doctorText.setTextColor(getResources().getColor(R.color.green));
                updateText.setTextColor(getResources().getColor(R.color.white));
            }
        });
        // Resets all four region names to the session values, dropping popup picks, then loads
        // from DOCTORLISTTOTAL instead of DOCTORLIST.
        doctorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stateString = SessionManager.getState(MainActivity.this);
                districtString = SessionManager.getDistrict(MainActivity.this);
                techsilString = SessionManager.getTehsil(MainActivity.this);
                grampanchaytString = SessionManager.getGramPanchayat(MainActivity.this);
                new docListAsync().execute(ApiUrl.DOCTORLISTTOTAL);
                profileLayPashu.setVisibility(View.GONE);
                searchHome.setVisibility(View.VISIBLE);
                homeDocList.setVisibility(View.VISIBLE);
                profileLay.setVisibility(View.GONE);
                updatesLayout.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                contactus.setVisibility(View.GONE);
                homeTab.setBackgroundColor(getResources().getColor(R.color.white));
                aboutTab.setBackgroundColor(getResources().getColor(R.color.white));
                settingTab.setBackgroundColor(getResources().getColor(R.color.white));
                updateTab.setBackgroundColor(getResources().getColor(R.color.white));
                doctorTab.setBackgroundColor(getResources().getColor(R.color.green));
                contactTab.setBackgroundColor(getResources().getColor(R.color.white));
                contactImage.setImageDrawable(getResources().getDrawable(R.drawable.contact_us));
                aboutImage.setImageDrawable(getResources().getDrawable(R.drawable.about_green));
                settingImage.setImageDrawable(getResources().getDrawable(R.drawable.setting_green));
                homeImage.setImageDrawable(getResources().getDrawable(R.drawable.home_green));
                doctorsImage.setImageDrawable(getResources().getDrawable(R.drawable.dr_white));
                updateImage.setImageDrawable(getResources().getDrawable(R.drawable.update));
                contactText.setTextColor(getResources().getColor(R.color.green));
                aboutText.setTextColor(getResources().getColor(R.color.green));
                settingText.setTextColor(getResources().getColor(R.color.green));
                homeText.setTextColor(getResources().getColor(R.color.green));
                doctorText.setTextColor(getResources().getColor(R.color.white));
                updateText.setTextColor(getResources().getColor(R.color.green));
            }
        });
        // Contact shows the contact form, whose name and phone were filled from the session in
        // init and onResume.
        contactTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchHome.setVisibility(View.GONE);
                homeDocList.setVisibility(View.GONE);
                profileLay.setVisibility(View.GONE);
                updatesLayout.setVisibility(View.GONE);
                profileLayPashu.setVisibility(View.GONE);
                video.setVisibility(View.GONE);
                contactus.setVisibility(View.VISIBLE);
                homeTab.setBackgroundColor(getResources().getColor(R.color.white));
                aboutTab.setBackgroundColor(getResources().getColor(R.color.white));
                settingTab.setBackgroundColor(getResources().getColor(R.color.white));
                updateTab.setBackgroundColor(getResources().getColor(R.color.white));
                doctorTab.setBackgroundColor(getResources().getColor(R.color.white));
                contactTab.setBackgroundColor(getResources().getColor(R.color.green));
                contactImage.setImageDrawable(getResources().getDrawable(R.drawable.contactwhite));
                aboutImage.setImageDrawable(getResources().getDrawable(R.drawable.about_green));
                settingImage.setImageDrawable(getResources().getDrawable(R.drawable.setting_green));
                homeImage.setImageDrawable(getResources().getDrawable(R.drawable.home_green));
                doctorsImage.setImageDrawable(getResources().getDrawable(R.drawable.dr_green));
                updateImage.setImageDrawable(getResources().getDrawable(R.drawable.update));
                contactText.setTextColor(getResources().getColor(R.color.white));
                aboutText.setTextColor(getResources().getColor(R.color.green));
                settingText.setTextColor(getResources().getColor(R.color.green));
                homeText.setTextColor(getResources().getColor(R.color.green));
                doctorText.setTextColor(getResources().getColor(R.color.green));
                updateText.setTextColor(getResources().getColor(R.color.green));
            }
        });
    }

    /**
     * Creates new layout managers and adapters on every call. Both recyclers are bound to the same
     * appointmentDocPashu list, so the list must already be filled before this runs.
     */
    private void intializeRecyclerPashu() {
        docListRecyclerview.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        profileAppointmentpashu.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        docListRecyclerview.setItemAnimator(new DefaultItemAnimator());
        profileAppointmentpashu.setItemAnimator(new DefaultItemAnimator());
        docListRecyclerview.setAdapter(new AppointmentPashuAdapter(MainActivity.this, appointmentDocPashu));
        profileAppointmentpashu.setAdapter(new AppointmentPashuAdapter(MainActivity.this, appointmentDocPashu));
    }

    /**
     * Same as the other appointment initializer but bound to appointmentDoc. Calling it replaces
     * whatever adapter docListRecyclerview had, including a doctor list.
     */
    private void intializeRecyclerDoctor() {
        docListRecyclerview.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        profileAppointment.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        docListRecyclerview.setItemAnimator(new DefaultItemAnimator());
        profileAppointment.setItemAnimator(new DefaultItemAnimator());
        docListRecyclerview.setAdapter(new AppointmentDoctorAdapter(MainActivity.this, appointmentDoc));
        profileAppointment.setAdapter(new AppointmentDoctorAdapter(MainActivity.this, appointmentDoc));
    }

    /**
     * Binds only docListRecyclerview, to doctorListModels. It runs after each non-empty doctor
     * result, so a new adapter is created per search.
     */
    private void intializeRecycler() {
        docListRecyclerview.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        docListRecyclerview.setItemAnimator(new DefaultItemAnimator());
        docListRecyclerview.setAdapter(new DoctorListAdapter(MainActivity.this, doctorListModels));
    }

    /**
     * Called only when updatesAsync parsed at least one item. An empty result never installs an
     * adapter.
     */
    private void intializeRecyclerUpdates() {
        updatesRecycler.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        updatesRecycler.setItemAnimator(new DefaultItemAnimator());
        updatesRecycler.setAdapter(new UpdatesAdapter(MainActivity.this, updatesLists));
    }

    /**
     * Lists the state names in menu order. On a pick, the id of the matching name is stored in the
     * view's tag and in stateId, the district name and id are cleared, and the districts for that
     * id are fetched. The loop does not break, so with duplicate names the last match's id is kept
     * and a district fetch starts for each match.
     */
    private void showPopupMenuState(final View view, final ArrayList<State> item_status) {
        PopupMenu menu = new PopupMenu(MainActivity.this, view);
        for (int i = 0; i < item_status.size(); i++) {
            menu.getMenu().add(item_status.get(i).getName());
        }
        // Showing before attaching the listener still works, because a click can only be delivered
        // on this thread after this method returns.
        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());
                for (int j = 0; j < item_status.size(); j++) {
                    if (item_status.get(j).getName().equals(item.getTitle())) {
                        view.setTag(item_status.get(j).getId());
                        stateId = view.getTag() != null ? view.getTag().toString() : "";
                        stateString = item_status.get(j).getName();
                        districtString = "";
                        districtId = "";
                        ((TextView) progress_dialog.findViewById(R.id.districtDialog)).setText("");
                        new districtAsync().execute();
                    }

                }
                return true;
            }
        });
    }

    /**
     * A district pick sets districtId and districtString and fetches that district's tehsils. The
     * tehsil and gram panchayat values are left as they were.
     */
    private void showPopupMenubpDistrict(final View view, final ArrayList<State> item_status) {
        PopupMenu menu = new PopupMenu(MainActivity.this, view);
        for (int i = 0; i < item_status.size(); i++) {
            menu.getMenu().add(item_status.get(i).getName());
        }

        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());
                for (int j = 0; j < item_status.size(); j++) {
                    if (item_status.get(j).getName().equals(item.getTitle())) {
                        view.setTag(item_status.get(j).getId());
                        districtId = view.getTag() != null ? view.getTag().toString() : "";
                        districtString = item_status.get(j).getName();
                        new tahsiltAsync().execute();
                    }
                }
                return true;
            }
        });
    }

    /**
     * A tehsil pick sets tahsilId and techsilString and loads the gram panchayats for that id.
     * This pick is the only trigger for that fetch.
     */
    private void showPopupMenubptahsil(final View view, final ArrayList<State> item_status) {
        PopupMenu menu = new PopupMenu(MainActivity.this, view);
        for (int i = 0; i < item_status.size(); i++) {
            menu.getMenu().add(item_status.get(i).getName());
        }
        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());
                for (int j = 0; j < item_status.size(); j++) {
                    if (item_status.get(j).getName().equals(item.getTitle())) {
                        view.setTag(item_status.get(j).getId());
                        tahsilId = view.getTag() != null ? view.getTag().toString() : "";
                        techsilString = item_status.get(j).getName();
                        new grampancayatAsync().execute();
                    }
                }
                return true;
            }
        });
    }

    /**
     * The last level of the cascade: a pick stores only the name used by the doctor query. The id
     * goes only into the view's tag and starts no further fetch.
     */
    private void showPopupMenubpgram(final View view, final ArrayList<State> item_status) {
        PopupMenu menu = new PopupMenu(MainActivity.this, view);
        for (int i = 0; i < item_status.size(); i++) {
            menu.getMenu().add(item_status.get(i).getName());
        }
        menu.show();
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());
                for (int j = 0; j < item_status.size(); j++) {
                    if (item_status.get(j).getName().equals(item.getTitle())) {
                        view.setTag(item_status.get(j).getId());
                        grampanchaytString = item_status.get(j).getName();
                    }
                }
                return true;
            }
        });
    }

    /**
     * Runs after onCreate and on every return to this screen. It refreshes the profile texts and
     * fees and recomputes the doctor-count label. It also rechecks whether the upload overlay is
     * still needed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            bpName.setText(SessionManager.getname(MainActivity.this));
            bpNameContact.setText(SessionManager.getname(MainActivity.this));
            bpNamePashu.setText(SessionManager.getname(MainActivity.this));
            bpPhonePashu.setText(SessionManager.getPhone(MainActivity.this));
            bpPhone.setText(SessionManager.getPhone(MainActivity.this));
            bpphoneContact.setText(SessionManager.getPhone(MainActivity.this));
            bpAddress.setText(SessionManager.getAddress(MainActivity.this));
            bpAddressPashu.setText(SessionManager.getAddress(MainActivity.this));
            editFees.setText("Your Fees : " + SessionManager.getFees(MainActivity.this));
        } catch (Exception e) {

        }
        try {
            // For type "1" the count comes from the value doctorTotalAsync stored, for example
            // "12" gives "12 Doctor" and "0" gives " Doctor". Other types use the size of
            // appointmentDoc. That list is still empty on first launch because onResume runs
            // before appoinmentAsync finishes.
            if (SessionManager.getUserType(MainActivity.this).equals("1")) {
                if (SessionManager.getTotalDoc(MainActivity.this).equals("0")) {
                    totaldoc.setText(" Doctor");
                } else {
                    totaldoc.setText(SessionManager.getTotalDoc(MainActivity.this) + " Doctor");
                }
            } else {
                try {
                    if (appointmentDoc.size() == 0) {
                        totaldoc.setText("Doctor");
                    } else {
                        totaldoc.setText(String.valueOf(appointmentDoc.size()) + "Doctor");
                    }
                } catch (Exception e) {
                    totaldoc.setText("Doctor");
                }
                if (SessionManager.getDoc1(MainActivity.this).equals("")) {
                    progress_dialogUpload.show();
                } else {
                    progress_dialogUpload.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Take Photo and Choose from Gallery open EasyImage directly if every permission in
     * AppUtils.ALL_PERMISSIONS is held. Otherwise they only request them, and
     * onRequestPermissionsResult opens the picker later. The type argument passed is 1 for camera
     * and 2 for gallery. Remove starts the removal request at once, without a confirmation step.
     */
    public void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel", "Remove"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    if (!mRuntimePermission.hasPermission(MainActivity.this, AppUtils.ALL_PERMISSIONS)) {
                        mRuntimePermission.requestPermission(MainActivity.this, AppUtils.ALL_PERMISSIONS, ALL_REQUEST_CODE);
                    } else {
                        EasyImage.openCamera(MainActivity.this, 1);
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    if (!mRuntimePermission.hasPermission(MainActivity.this, AppUtils.ALL_PERMISSIONS)) {
                        mRuntimePermission.requestPermission(MainActivity.this, AppUtils.ALL_PERMISSIONS, ALL_REQUEST_CODE1);
                    } else {
                        EasyImage.openGallery(MainActivity.this, 2);
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                } else if (options[item].equals("Remove")) {
                    dialog.dismiss();
                    new removeprofileAsync().execute();
                }
            }
        });
        builder.show();
    }


    /**
     * Copies the grant results into a list so contains can check for a denial. The picker opens
     * only when no entry is denied. An empty results array holds no denial, so it also opens the
     * picker.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case ALL_REQUEST_CODE: {
                List<Integer> permissionResults = new ArrayList<Integer>();
                for (int grantResult : grantResults) {
                    permissionResults.add(grantResult);
                }
                if (!permissionResults.contains(PackageManager.PERMISSION_DENIED)) {
                    EasyImage.openCamera(MainActivity.this, 1);
                }
                return;
            }
            case ALL_REQUEST_CODE1: {
                List<Integer> permissionResults = new ArrayList<Integer>();
                for (int grantResult : grantResults) {
                    permissionResults.add(grantResult);
                }
                if (!permissionResults.contains(PackageManager.PERMISSION_DENIED)) {
                    EasyImage.openGallery(MainActivity.this, 2);
                }
                return;
            }
        }
    }

    /**
     * EasyImage decides whether this result belongs to it and calls back with the picked file or
     * an error. Only onImagePicked continues the upload path, and the error callback just logs the
     * exception.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
                // Compression runs on the io scheduler and its result is delivered on the main
                // thread. That lets the callback below touch the image views and start an
                // AsyncTask.
                Compressor.getDefault(MainActivity.this)
                        .compressToFileAsObservable(imageFile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<File>() {
                            @Override
                            public void call(File file) {
                                // The data-present and data-null branches run the same steps. The
                                // only guard is that the request code is not the uCrop crop code.
                                mImageCaptureUri = Uri.fromFile(file);
                                if (data != null) {
                                    if (requestCode != UCrop.REQUEST_CROP) {
                                        Bitmap bitmap = null;
                                        try {
                                            // Decodes the compressed file into a full bitmap
                                            // through the content resolver, using the file URI
                                            // built just above.
                                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Reads the EXIF orientation and rotates to match; a
                                            // missing tag defaults to normal, which gives 0
                                            // degrees. Example: tag ROTATE_90 gives a 90-degree
                                            // matrix, so a 4000x3000 bitmap becomes 3000x4000. The
                                            // final true filters the image while it is
                                            // transformed.
                                            ExifInterface exif = new ExifInterface(mImageCaptureUri.getPath());
                                            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(exifToDegrees(rotation));
                                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // createNewFile makes an empty cache file named
                                            // "docImage" if none exists and returns false if it
                                            // does. No bytes are written to it; the PNG goes to
                                            // the in-memory stream.
                                            File f = new File(getCacheDir(), "docImage");
                                            f.createNewFile();

                                            //Convert bitmap to byte array
                                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                            // Re-encodes as PNG whatever the source format was, so
                                            // the bytes uploaded can be larger than the compressed
                                            // file.
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);

                                            // Both profile views show the new bitmap before the
                                            // upload starts, so the user sees it even if the
                                            // server later rejects it.
                                            profileImage.setImageBitmap(bitmap);
                                            try {
                                                profileImagePshu.setImageBitmap(bitmap);
                                            } catch (Exception e) {

                                            }
                                            try {
                                                profileImage.setImageBitmap(bitmap);
                                            } catch (Exception e) {

                                            }
                                            // The PNG bytes are Base64-encoded without line wraps
                                            // and passed as the only argument to profileAsync. Any
                                            // exception in this block shows the "Image not loaded"
                                            // alert instead of uploading.
                                            bitmapdata1 = bos.toByteArray();
                                            encodedImage1 = Base64.encodeToString(bitmapdata1, Base64.NO_WRAP);
                                            new profileAsync().execute(encodedImage1);
                                        } catch (Exception e) {
                                            Log.e("upload errro", "upload error");
                                            e.printStackTrace();
                                            AppUtils.alertDialog(MainActivity.this, "Image not loaded", "Error");
                                        }
                                    }
                                } else {
                                    // Repeats the decode, rotate, encode and upload steps of the
                                    // branch above for a null result intent.
                                    if (requestCode != UCrop.REQUEST_CROP) {
                                        Bitmap bitmap = null;
                                        try {
                                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            ExifInterface exif = new ExifInterface(mImageCaptureUri.getPath());
                                            rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                            Matrix matrix = new Matrix();
                                            matrix.postRotate(exifToDegrees(rotation));
                                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            File f = new File(getCacheDir(), "docImage");
                                            f.createNewFile();

                                            //Convert bitmap to byte array
                                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);

                                            profileImage.setImageBitmap(bitmap);
                                            try {
                                                profileImagePshu.setImageBitmap(bitmap);
                                            } catch (Exception e) {

                                            }
                                            try {
                                                profileImage.setImageBitmap(bitmap);
                                            } catch (Exception e) {

                                            }
                                            bitmapdata1 = bos.toByteArray();
                                            encodedImage1 = Base64.encodeToString(bitmapdata1, Base64.NO_WRAP);
                                            new profileAsync().execute(encodedImage1);
                                        } catch (Exception e) {
                                            Log.e("upload errro", "upload error");
                                            e.printStackTrace();
                                            AppUtils.alertDialog(MainActivity.this, "Image not loaded", "Error");
                                        }
                                    }
                                }


                            }
                        }, new Action1<Throwable>() {
                            // A failure during compression shows the same alert, and nothing is
                            // decoded or uploaded.
                            @Override
                            public void call(Throwable throwable) {
                                AppUtils.alertDialog(MainActivity.this, "Image not loaded", "Error");
                            }
                        });

            }


        });
    }

    /**
     * Maps the three pure rotation tags to degrees, for example ROTATE_270 gives 270. Every other
     * value, including normal, undefined and the flip or transpose tags, returns 0, so those
     * images are not rotated.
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

    /**
     * Uploads the Base64 image behind a non-cancelable progress dialog. When "success" reads
     * "true", the encoded text is cleared and userDetailProfileAsync fetches the profile again to
     * get the stored image URL. Any other outcome shows "Profile image not updated".
     */
    private class profileAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Loading Profile Image");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            // strings[0] is the Base64 text passed to execute; it is the only argument used.
            return restInteraction.sendProfileImage(ApiUrl.PROFILEIMAGE, strings[0]);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString turns a boolean JSON value into text, so both a string "true" and
                    // a boolean true pass this check.
                    if (jsonObject.getString("success").equals("true")) {

                        encodedImage1 = "";
                        new userDetailProfileAsync().execute();
                    } else {
                        AppUtils.alertDialog(MainActivity.this, "Profile image not updated", "Error");
                    }


                } catch (Exception e) {
                    AppUtils.alertDialog(MainActivity.this, "Profile image not updated", "Error");
                }
            } else {
                AppUtils.alertDialog(MainActivity.this, "Profile image not updated", "Error");
            }
        }
    }

    /**
     * Sends REMOVEPROFIE with the user id appended. On success it clears the stored profile URL
     * and puts the default drawables back into both image views. Any failure, empty response or
     * parse error leaves everything unchanged and shows nothing.
     */
    private class removeprofileAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Removing Profile Image");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            return restInteraction.removeProfile(ApiUrl.REMOVEPROFIE + SessionManager.getUserId(MainActivity.this));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")) {
                        try {
                            SessionManager.setProfile(MainActivity.this, "");
                        } catch (Exception e) {

                        }
                        try {
                            profileImagePshu.setImageDrawable(getResources().getDrawable(R.drawable.pashupalak));
                        } catch (Exception e) {

                        }
                        try {
                            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.dr_sha));
                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Loads doctors for the current region. The argument is the base URL (DOCTORLIST or
     * DOCTORLISTTOTAL), and the query string is appended directly to it, so the base must already
     * end where "state=" can follow.
     */
    private class docListAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("doctor list");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            // Names are percent-encoded, for example a state "Madhya Pradesh" becomes
            // "Madhya%20Pradesh". The isrural value is appended as stored. The region fields are
            // read when the task runs on its background thread, not when execute was called.
            return restInteraction.getState(strings[0] + "state=" + Uri.encode(stateString)
                    + "&district=" + Uri.encode(districtString)
                    + "&tehsil=" + Uri.encode(techsilString)
                    + "&gramPanchayat=" + Uri.encode(grampanchaytString) + "&isrural=" + SessionManager.getRular(MainActivity.this)
                    + "&locality=" + Uri.encode(SessionManager.getLOCALITY(MainActivity.this)));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // An empty response leaves the list, the message and the search dialog exactly as they
            // were. Every parsed outcome closes the search dialog.
            if (!s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        doctorListModels.clear();
                        // Every listed key must be present in each object; a missing one throws
                        // and the catch below shows the no-doctors message.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            doctorListModels.add(new DoctorListModel(object.getString("Id"), object.getString("Name"), object.getString("Mobile")
                                    , object.getString("Email"), object.getString("BirthDay"), object.getString("Address"), object.getString("State")
                                    , object.getString("District"), object.getString("Tehsil"), object.getString("GramPanchayat"), object.getString("CreatedOn")
                                    , object.getString("ProfileImage"), object.getString("Fees"), object.getString("NoOfAppointments"), object.getString("NoOfPendingAppointments")));
                        }
                        // A successful but empty result and a failed or unparsable one look the
                        // same to the user: the "No Doctors in your area" message replaces the
                        // list. Only a non-empty result rebinds the adapter.
                        if (doctorListModels.size() == 0) {
                            try {
                                progress_dialog.dismiss();
                            } catch (Exception e) {

                            }
                            noappointment.setText("No Doctors in your area");
                            noappointment.setVisibility(View.VISIBLE);
                            docListRecyclerview.setVisibility(View.GONE);
                        } else {
                            try {
                                progress_dialog.dismiss();
                            } catch (Exception e) {

                            }
                            noappointment.setVisibility(View.GONE);
                            docListRecyclerview.setVisibility(View.VISIBLE);
                            intializeRecycler();
                        }
                    } else {
                        try {
                            progress_dialog.dismiss();
                        } catch (Exception e) {

                        }
                        noappointment.setText("No Doctors in your area");
                        noappointment.setVisibility(View.VISIBLE);
                        docListRecyclerview.setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                    try {
                        progress_dialog.dismiss();
                    } catch (Exception e1) {

                    }
                    noappointment.setText("No Doctors in your area");
                    noappointment.setVisibility(View.VISIBLE);
                    docListRecyclerview.setVisibility(View.GONE);

                }


            }
        }
    }

    /**
     * Fetches APPOINTMENTANIMAL for the user id. Unlike most endpoints here, this response is a
     * bare JSON array with no success flag. Parse errors are swallowed without an alert.
     */
    private class appoinmentPashuAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("appointment list");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            return restInteraction.getDoctorAppointment(ApiUrl.APPOINTMENTANIMAL + SessionManager.getUserId(MainActivity.this));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    appointmentDocPashu.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        appointmentDocPashu.add(new AppointmentDoctor(object.getString("Id"), object.getString("DoctorId"), object.getString("AppointmentByUserId")
                                , object.getString("AppointmentStatus"), object.getString("AppointmentDate"), object.getString("Rating"), object.getString("Review")
                                , object.getString("DoctorName"), object.getString("AppointmentByUserName")));
                    }
                    // An empty array hides all three appointment recyclers and shows "No Booked
                    // Appointment" in both message views. A non-empty one shows the main and
                    // alternate recyclers and rebinds both to the new list.
                    if (appointmentDocPashu.size() == 0) {
                        noappointment.setVisibility(View.VISIBLE);
                        noAppointPashu.setVisibility(View.VISIBLE);
                        noappointment.setText("No Booked Appointment");
                        noAppointPashu.setText("No Booked Appointment");
                        docListRecyclerview.setVisibility(View.GONE);
                        profileAppointment.setVisibility(View.GONE);
                        profileAppointmentpashu.setVisibility(View.GONE);
                        docListRecyclerview.setVisibility(View.GONE);
                    } else {
                        noappointment.setVisibility(View.GONE);
                        noAppointPashu.setVisibility(View.GONE);
                        noappointment.setText("");
                        docListRecyclerview.setVisibility(View.VISIBLE);
                        profileAppointment.setVisibility(View.GONE);
                        profileAppointmentpashu.setVisibility(View.VISIBLE);
                        intializeRecyclerPashu();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Fetches APPOINTMENTDOCTORS for the user id, also a bare JSON array. It fills appointmentDoc,
     * switches the recyclers and message, and updates the count label. A parse error shows "No
     * Appointment found" as an alert.
     */
    private class appoinmentAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("appointment list");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {

            return restInteraction.getDoctorAppointment(ApiUrl.APPOINTMENTDOCTORS + SessionManager.getUserId(MainActivity.this));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    appointmentDoc.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        appointmentDoc.add(new AppointmentDoctor(object.getString("Id"), object.getString("DoctorId"), object.getString("AppointmentByUserId")
                                , object.getString("AppointmentStatus"), object.getString("AppointmentDate"), object.getString("Rating"), object.getString("Review")
                                , object.getString("DoctorName"), object.getString("AppointmentByUserName")));
                    }
                    // With no appointments the label reads "Doctor". With entries it reads the
                    // count followed by "Doctor", for example three entries give "3Doctor".
                    if (appointmentDoc.size() == 0) {
                        noappointment.setVisibility(View.VISIBLE);
                        noappointment.setText("No Appointment found");
                        docListRecyclerview.setVisibility(View.GONE);
                        profileAppointment.setVisibility(View.GONE);
                        profileAppointmentpashu.setVisibility(View.GONE);
                        try {
                            if (appointmentDoc.size() == 0) {
                                totaldoc.setText("Doctor");
                            } else {
                                totaldoc.setText(String.valueOf(appointmentDoc.size() + " Doctor"));
                            }
                        } catch (Exception e) {
                            totaldoc.setText("Doctor");
                        }
                    } else {
                        noappointment.setVisibility(View.GONE);
                        noappointment.setText("");
                        docListRecyclerview.setVisibility(View.VISIBLE);
                        profileAppointment.setVisibility(View.VISIBLE);
                        profileAppointmentpashu.setVisibility(View.GONE);
                        intializeRecyclerDoctor();
                        try {
                            if (appointmentDoc.size() == 0) {
                                totaldoc.setText("Doctor");
                            } else {
                                totaldoc.setText(String.valueOf(appointmentDoc.size() + "Doctor"));
                            }
                        } catch (Exception e) {
                            totaldoc.setText("Doctor");
                        }
                    }
                } catch (Exception e) {
                    AppUtils.alertDialog(MainActivity.this, "No Appointment found", "Error");
                }
            }
        }
    }

    /**
     * Loads every state with no progress dialog. It then finds the id of the state saved in the
     * session by exact name match. If nothing matches, stateId keeps its earlier value, empty at
     * start, and districts are still fetched for that id.
     */
    private class stateAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            return restInteraction.getState(ApiUrl.STATE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        states.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            states.add(new State(object.getString("Id"), object.getString("Name")));
                        }
                        for (int i = 0; i < states.size(); i++) {
                            if (SessionManager.getState(MainActivity.this).equals(states.get(i).getName())) {
                                stateId = states.get(i).getId();
                                break;
                            }
                        }
                        // Chaining districtAsync here guarantees stateId has been resolved before
                        // the district URL is built.
                        new districtAsync().execute();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Fetches ADVERTISEMENT as a bare array of Id, Title, Image and Url entries into updatesLists.
     * The updates recycler gets an adapter only when at least one entry was parsed.
     */
    private class updatesAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            return restInteraction.getAdvertise(ApiUrl.ADVERTISEMENT);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!s.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(s);
                    updatesLists.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        updatesLists.add(new UpdatesList(object.getString("Id"), object.getString("Title"), object.getString("Image"), object.getString("Url")));
                    }
                    if (updatesLists.size() != 0) {
                        intializeRecyclerUpdates();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Fetches USERDETAIL for the user id. It shows the total and pending appointment counts,
     * stores ProfileImage and Fees in the session, and reloads both profile images from the stored
     * URL.
     */
    private class userDetailAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            return restInteraction.getState(ApiUrl.USERDETAIL + SessionManager.getUserId(MainActivity.this));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!s.equals("")) {
                JSONObject result;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Returning from both the failure branch and the catch ensures result is
                    // assigned for the steps that follow.
                    if (jsonObject.getString("success").equals("true")) {
                        result=jsonObject.getJSONObject("result");
                        totalAppointment.setText(result.getString("NoOfAppointments"));
                        pendingAppointment.setText(result.getString("NoOfPendingAppointments"));
                    } else {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                // Each store and image load is in its own try, so a missing Fees key still lets
                // the images reload.
                try {
                    SessionManager.setProfile(MainActivity.this,result.getString("ProfileImage"));
                } catch (Exception e) {

                }
                try {
                    SessionManager.setFees(MainActivity.this,result.getString("Fees"));
                } catch (Exception e) {

                }
                try {
                    Picasso.with(MainActivity.this).load(SessionManager.getProfileImage(MainActivity.this)).error(R.drawable.doctor).into(profileImage);
                } catch (Exception e) {

                }
                try {
                    Picasso.with(MainActivity.this).load(SessionManager.getProfileImage(MainActivity.this)).error(R.drawable.pashupalak).into(profileImagePshu);
                } catch (Exception e) {

                }
            }
        }

    }

    /**
     * Refetches the account from LOGIN with the stored phone number after an upload. It saves the
     * new ProfileImage and Fees and reloads both image views, without touching the appointment
     * counts.
     */
    private class userDetailProfileAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            return restInteraction.getState(ApiUrl.LOGIN + SessionManager.getPhone(MainActivity.this));
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!s.equals("")) {
                JSONObject result;
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")) {
                        result = jsonObject.getJSONObject("result");

                    } else {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                try {
                    SessionManager.setProfile(MainActivity.this, result.getString("ProfileImage"));
                } catch (Exception e) {

                }
                try {
                    SessionManager.setFees(MainActivity.this, result.getString("Fees"));
                } catch (Exception e) {

                }
                try {
                    Picasso.with(MainActivity.this).load(SessionManager.getProfileImage(MainActivity.this)).error(R.drawable.doctor).into(profileImage);
                } catch (Exception e) {

                }
                try {
                    Picasso.with(MainActivity.this).load(SessionManager.getProfileImage(MainActivity.this)).error(R.drawable.pashupalak).into(profileImagePshu);
                } catch (Exception e) {

                }
            }
        }

    }


    /**
     * Fetches TOTALDOC. For type "1" it shows the count, stores it for onResume and plays the
     * scale animation. For any other type reaching this task it shows just "Doctor". A "0" result
     * gives the label " Doctor".
     */
    private class doctorTotalAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {

            return restInteraction.getState(ApiUrl.TOTALDOC);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (!s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")) {
                        if (SessionManager.getUserType(MainActivity.this).equals("1")) {
                            if (jsonObject.getString("result").equals("0")) {
                                totaldoc.setText(" Doctor");
                            } else {
                                totaldoc.setText(jsonObject.getString("result") + " Doctor");
                            }
                            SessionManager.setTotalDoc(MainActivity.this, jsonObject.getString("result"));
                            RunAnimation();
                        } else {
                            totaldoc.setText("Doctor");
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Loads the scale animation from resources each time it is called.
     */
    private void RunAnimation() {
        // Load the animation like this
        Animation a = AnimationUtils.loadAnimation(this, R.anim.scale);
        // Resetting the fresh animation and clearing any running one on the label lets the count
        // animate again from the start on every call.
        a.reset();

        // Set the animation on the custom view
        totaldoc.clearAnimation();
        totaldoc.startAnimation(a);

    }

    /**
     * Loads districts for stateId behind a progress dialog; no setCancelable call is made here,
     * unlike the list tasks. The saved district name is matched to set districtId, then tehsils
     * are fetched. After a popup state pick, the session district is still used for this match, so
     * districtId is set again if that name appears in the new list.
     */
    private class districtAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Loading District");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            return restInteraction.getState(ApiUrl.DISTRICT + stateId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        district.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            district.add(new State(object.getString("Id"), object.getString("Name")));
                        }
                        for (int i = 0; i < district.size(); i++) {
                            if (SessionManager.getDistrict(MainActivity.this).equals(district.get(i).getName())) {
                                districtId = district.get(i).getId();
                                break;
                            }
                        }
                        new tahsiltAsync().execute();
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Loads tehsils for districtId. It does not match any saved name, so tahsilId changes only
     * through a popup pick. The automatic cascade stops here; gram panchayats load only after a
     * tehsil is picked.
     */
    private class tahsiltAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Loading Tahsil");
            progressDialog.show();

        }

        @Override
        protected String doInBackground(String... strings) {

            return restInteraction.getState(ApiUrl.TAHSIL + districtId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        tahsil.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            tahsil.add(new State(object.getString("Id"), object.getString("Name")));
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Loads gram panchayats for tahsilId after a tehsil pick. It replaces the list the gram popup
     * reads, and a failed response keeps the earlier entries.
     */
    private class grampancayatAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {

            return restInteraction.getState(ApiUrl.GRAMPANCHAYAT + tahsilId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        grampanchayt.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            grampanchayt.add(new State(object.getString("Id"), object.getString("Name")));
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
    }
}
