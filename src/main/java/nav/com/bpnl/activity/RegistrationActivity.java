/*
 * Runs a registration form: the user fills in personal details and picks a state, district, tehsil
 * and gram panchayat from cascading popup menus filled by background fetches. On submit, the form
 * becomes a JSON object that is Base64-encoded into the registration URL. A success reply is saved
 * through SessionManager. Users of type "2" are then shown a document-upload dialog whose picked
 * images are compressed, rotated, PNG-encoded and sent with a fee and a document type. Every other
 * user goes straight to MainActivity. The fields stateId, districtId and tahsilId carry each menu
 * choice into the next fetch, and the field doc tells the image callback which of the four slots
 * to fill.
 */
package nav.com.bpnl.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.support.v7.widget.PopupMenu;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.ybq.android.spinkit.SpinKitView;
import com.mukesh.permissions.AppPermissions;
import com.yalantis.ucrop.UCrop;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import nav.com.bpnl.MainActivity;
import nav.com.bpnl.R;
import nav.com.bpnl.model.State;
import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.AppUtils;
import nav.com.bpnl.rest.RESTInteraction;
import nav.com.bpnl.rest.SessionManager;
import nav.com.bpnl.view.BoldButton;
import nav.com.bpnl.view.RegularEditText;
import nav.com.bpnl.view.RegularTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Most state lives in fields because the popup callbacks, the AsyncTasks and onActivityResult all
 * run at different times and must share what the user has picked so far.
 */
public class RegistrationActivity extends AppCompatActivity {
    private RegularEditText bpName, bpPhone, bpEmail, bpDob, bpAddress;
    private RegularTextView bpState, bpTehsil, bpGramPan, bpDistrict;
    private LinearLayout bpTehsilLayout,bpStateLayout,bpDistrictLayout,bpGramPanLayout,localityLayout;
    private BoldButton login;
    /**
     * Created with the current date and time; the date picker both starts from it and writes the
     * chosen day back into it, so reopening the picker shows the last choice.
     */
    private Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;
    private SpinKitView spin_kit;
    /**
     * Lists of id/name pairs that back the four popup menus; each is cleared and refilled only
     * when its fetch returns a successful reply.
     */
    private ArrayList<State> states, district, tahsil, grampanchayt;
    private RESTInteraction restInteraction;
    /**
     * Ids of the picked state, district and tehsil, read by the next fetch in the chain; empty
     * until the user picks from the menu above.
     */
    private String stateId = "";
    private String districtId = "";
    private String tahsilId = "";
    private Uri mImageCaptureUri;
    /**
     * Holds the raw EXIF orientation code of the last image, not an angle in degrees;
     * exifToDegrees converts it.
     */
    private int rotation = 0;
    /**
     * Two request codes tell onRequestPermissionsResult whether the camera (0) or the gallery (1)
     * should open once permission is granted.
     */
    private static final int ALL_REQUEST_CODE = 0;
    private static final int ALL_REQUEST_CODE1 = 1;
    public AppPermissions mRuntimePermission;
    /**
     * Slot "1" to "4" chosen in the upload dialog; onActivityResult reads it to decide which image
     * view and which encoded string get the picked image.
     */
    String doc = "";
    private ImageView doc2Image, doc1Image, doc3Image, doc4Image;
    private byte[] bitmapdata1, bitmapdata2, bitmapdata3, bitmapdata4;
    /**
     * Base64 PNG data for each document slot; stays empty until an image is picked, and the upload
     * button needs at least slot 1 to be filled.
     */
    private String encodedImage1 = "";
    private String encodedImage2 = "";
    private String encodedImage3 = "";
    private String encodedImage4 = "";
    private LinearLayout docLayout;
    private RegularTextView doc1, doc2, doc3, doc4;
    private MaterialDialog dialog;
    /**
     * Numeric code of the document type, "1" to "5", set from the popup in
     * showPopupMenuDoctorType; it defaults to "1", the first entry.
     */
    private String dtype="1";
    private RegularEditText bpAddressLocality;
    private RadioButton cityRadio, rularRadio;
    /**
     * "1" means rural and "0" means city; it starts as rural, so IsRural is true unless the city
     * radio button is tapped.
     */
    private String typeRular="1";
    /**
     * Birth date in seconds since the epoch, computed in updateLabel; it stays 0 until a date is
     * picked, although the DOB text check normally blocks that case.
     */
    private long dob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        init();
    }

    /**
     * Wires every view and listener, fills the fields from the Intent extras and starts the state
     * fetch; it must run after setContentView, or the findViewById calls return null.
     */
    private void init() {
        mRuntimePermission = new AppPermissions();

        states = new ArrayList<>();
        district = new ArrayList<>();
        tahsil = new ArrayList<>();
        grampanchayt = new ArrayList<>();
        // Shared REST helper; all the background tasks below call it from their worker threads.
        restInteraction = RESTInteraction.getInstance(this);
        spin_kit = (SpinKitView) findViewById(R.id.spin_kit);

        login = (BoldButton) findViewById(R.id.register);
        bpName = (RegularEditText) findViewById(R.id.bpName);
        bpPhone = (RegularEditText) findViewById(R.id.bpPhone);
        bpDob = (RegularEditText) findViewById(R.id.bpDob);
        bpEmail = (RegularEditText) findViewById(R.id.bpEmail);
        bpState = (RegularTextView) findViewById(R.id.bpState);
        bpTehsil = (RegularTextView) findViewById(R.id.bpTehsil);
        bpGramPan = (RegularTextView) findViewById(R.id.bpGramPan);
        bpDistrict = (RegularTextView) findViewById(R.id.bpDistrict);
        bpAddress = (RegularEditText) findViewById(R.id.bpAddress);
        myCalendar = Calendar.getInstance();

        bpTehsilLayout = (LinearLayout) findViewById(R.id.bpTehsilLayout);
        bpStateLayout = (LinearLayout) findViewById(R.id.bpStateLayout);
        bpDistrictLayout = (LinearLayout) findViewById(R.id.bpDistrictLayout);
        bpGramPanLayout = (LinearLayout) findViewById(R.id.bpGramPanLayout);
        localityLayout = (LinearLayout) findViewById(R.id.localityLayout);
        bpAddressLocality = (RegularEditText) findViewById(R.id.bpAddressLocality);

        rularRadio=(RadioButton)findViewById(R.id.rularRadio);
        cityRadio=(RadioButton)findViewById(R.id.cityRadio);
        // City mode hides the tehsil and gram panchayat pickers and shows the locality field;
        // rural mode below does the reverse. Both modes still send every field.
        cityRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bpTehsilLayout.setVisibility(View.GONE);
                bpGramPanLayout.setVisibility(View.GONE);
                localityLayout. setVisibility(View.VISIBLE);
                typeRular="0";
            }
        });
        rularRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bpTehsilLayout.setVisibility(View.VISIBLE);
                bpGramPanLayout.setVisibility(View.VISIBLE);
                localityLayout. setVisibility(View.GONE);
                typeRular="1";
            }
        });



        // The listener field date is assigned further down in init, but that happens before any
        // click can occur, so the dialog always receives a non-null listener.
        bpDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(RegistrationActivity.this, date, myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // Copies the chosen year, month (zero-based, as DatePicker gives it) and day into
        // myCalendar, then updateLabel derives both the shown text and the dob value from it.
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };


        // A new state makes the lower choices invalid, so their text is cleared. The popup shows
        // at once, and its own callback later sets the state text and starts the district fetch.
        bpState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenuState(bpState, states);
                bpDistrict.setText("");
                bpTehsil.setText("");
                bpGramPan.setText("");
            }
        });

        // Same pattern one level down: picking a district clears tehsil and gram panchayat, and
        // its selection later starts the tehsil fetch.
        bpDistrict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenubpDistrict(bpDistrict, district);
                bpTehsil.setText("");
                bpGramPan.setText("");
            }
        });

        // The popup is non-blocking, so the setText("") calls run before the user picks; the
        // chosen name is written afterwards by the menu callback.
        bpTehsil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenubptahsil(bpTehsil, tahsil);
                bpTehsil.setText("");
                bpGramPan.setText("");
            }
        });

        bpGramPan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenubpgram(bpGramPan, grampanchayt);
                bpGramPan.setText("");
            }
        });

        // The row layouts repeat the text views' handlers, so a tap anywhere on a row opens the
        // same menu.
        bpStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenuState(bpState, states);
                bpDistrict.setText("");
                bpTehsil.setText("");
                bpGramPan.setText("");
            }
        });

        bpDistrictLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenubpDistrict(bpDistrict, district);
                bpTehsil.setText("");
                bpGramPan.setText("");
            }
        });

        bpTehsilLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bpTehsil.setText("");
                bpGramPan.setText("");
                showPopupMenubptahsil(bpTehsil, tahsil);
            }
        });

        bpGramPanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bpGramPan.setText("");
                showPopupMenubpgram(bpGramPan, grampanchayt);
            }
        });


        // Values come from the launching Intent; a missing "phone" extra leaves the field empty,
        // and "type" defaults to 1.
        bpPhone.setText(getIntent().getStringExtra("phone"));
        // Only for type 1 is the email filled in, built from the "email" extra plus a fixed domain
        // suffix; for other types the user must type one.
        if(getIntent().getIntExtra("type", 1)==1)
        bpEmail.setText(getIntent().getStringExtra("email")+"@app.example");
        bpName.setText(getIntent().getStringExtra("email"));


        // The state list loads once here; district, tehsil and gram panchayat load only after a
        // choice one level up.
        new stateAsync().execute();
        // Checks run in a fixed order (name, phone, DOB, email, address) and show the message for
        // the first empty one. State, district, tehsil and gram panchayat text are not checked.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard call sits in a try so that any failure while hiding it cannot stop
                // the submit.
                try {
                    AppUtils.closekeyboard(RegistrationActivity.this, bpPhone);
                } catch (Exception e) {
                }
                if (bpName.getText().toString().trim().equals("")) {
                    AppUtils.alertDialog(RegistrationActivity.this, "Enter you name", "Error");
                } else if (bpPhone.getText().toString().trim().equals("")) {
                    AppUtils.alertDialog(RegistrationActivity.this, "Enter you phone", "Error");
                } else if (bpDob.getText().toString().trim().equals("")) {
                    AppUtils.alertDialog(RegistrationActivity.this, "Select your DOB", "Error");
                } else if (bpEmail.getText().toString().trim().equals("")) {
                    AppUtils.alertDialog(RegistrationActivity.this, "Enter you email", "Error");
                } else if (bpAddress.getText().toString().trim().equals("")) {
                    AppUtils.alertDialog(RegistrationActivity.this, "Enter you Address", "Error");
                } else {
                    try {
                        // Builds the user record. Id 0 and Status 3 are fixed values, and the
                        // location fields send the names shown, not the ids kept in the view tags.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Id", 0);
                        jsonObject.put("Name", bpName.getText().toString().trim());
                        jsonObject.put("Mobile", bpPhone.getText().toString().trim());
                        jsonObject.put("Email", bpEmail.getText().toString().trim());
                        // dob is in seconds, as set by updateLabel, so a birthday at local
                        // midnight 1,000,000,000,000 ms is sent as 1,000,000,000.
                        jsonObject.put("BirthDay", dob);
                        jsonObject.put("Address", bpAddress.getText().toString().trim());
                        jsonObject.put("State", bpState.getText().toString().trim());
                        jsonObject.put("District", bpDistrict.getText().toString().trim());
                        jsonObject.put("Tehsil", bpTehsil.getText().toString().trim());
                        jsonObject.put("GramPanchayat", bpGramPan.getText().toString().trim());
                        // The mobile-verified flag comes from the launching Intent and defaults to
                        // false; email verification is always sent as false.
                        jsonObject.put("IsMobileVerified", getIntent().getBooleanExtra("ismobileverified", false));
                        jsonObject.put("IsEmailVerified", false);

                        if(typeRular.equals("1"))
                            jsonObject.put("IsRural", true);
                        else
                            jsonObject.put("IsRural", false);

                        // Locality is sent in both modes; in rural mode it holds whatever the
                        // hidden field contains, usually an empty string.
                        jsonObject.put("Locality", bpAddressLocality.getText().toString().trim());

                        jsonObject.put("ProfileImage", "");
                        jsonObject.put("Status", 3);
                        // UserType echoes the Intent's "type" extra; the reply's UserType later
                        // decides whether the document dialog is shown.
                        jsonObject.put("UserType", getIntent().getIntExtra("type", 1));
                        byte[] data = null;
                        String base64 = null;
                        // The JSON goes through UTF-8 bytes and Base64 so it can be appended to
                        // the URL; DEFAULT mode inserts line breaks every 76 characters, which
                        // replaceAll strips out.
                        data = jsonObject.toString().getBytes("UTF-8");
                        base64 = Base64.encodeToString(data, Base64.DEFAULT).replaceAll("\\s+", "");
                        String jsonUrl = ApiUrl.CREATEUSER + base64;
                        // Any exception while building the request is swallowed, so on failure the
                        // button simply does nothing.
                        new signupAsync().execute(jsonUrl);
                    } catch (Exception e) {

                    }
                }

            }
        });
    }


    /**
     * Shows the document-upload dialog after signup for type "2" users; id is the new user's id
     * from the signup reply and is sent with the upload.
     */
    private void alertDialogImage(Context context, String id) {
        boolean wrapInScrollView = true;
        // The slot views and image views are stored in fields, not locals, because
        // onActivityResult must draw into this dialog after the picker returns.
        View dialogCustomView = LayoutInflater.from(context).inflate(R.layout.upload_doc_layout, null);

        BoldButton btnOk = (BoldButton) dialogCustomView.findViewById(R.id.register);
        final RegularEditText bpfees = (RegularEditText) dialogCustomView.findViewById(R.id.bpfees);
        final RegularEditText bpdocType = (RegularEditText) dialogCustomView.findViewById(R.id.bpdocType);
        doc1 = (RegularTextView) dialogCustomView.findViewById(R.id.doc1);
        doc2 = (RegularTextView) dialogCustomView.findViewById(R.id.doc2);
        doc3 = (RegularTextView) dialogCustomView.findViewById(R.id.doc3);
        doc4 = (RegularTextView) dialogCustomView.findViewById(R.id.doc4);
        docLayout = (LinearLayout) dialogCustomView.findViewById(R.id.docLayout);
        doc2Image = (ImageView) dialogCustomView.findViewById(R.id.doc2Image);
        doc1Image = (ImageView) dialogCustomView.findViewById(R.id.doc1Image);
        doc3Image = (ImageView) dialogCustomView.findViewById(R.id.doc3Image);
        doc4Image = (ImageView) dialogCustomView.findViewById(R.id.doc4Image);
        // The menu titles, in the order that showPopupMenuDoctorType maps to codes "1" to "5";
        // renaming an entry here also needs the matching string there to change.
        final ArrayList<String> strings = new ArrayList<>();
        strings.add("DOCTOR");
        strings.add("AHW");
        strings.add("L.S.A");
        strings.add("A.I WORKER");
        strings.add("OTHERS");

        bpdocType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupMenuDoctorType(bpdocType, strings);
            }
        });


        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .customView(dialogCustomView, wrapInScrollView);

        dialog = builder.build();
        // The dialog cannot be dismissed by back or outside taps; uploadAsync dismisses it after a
        // successful upload.
        dialog.setCancelable(false);
        dialog.show();

        // Each slot sets doc before opening the chooser, so the image that comes back lands in the
        // slot that was tapped last.
        doc1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doc = "1";
                selectImage();
            }
        });

        doc2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doc = "2";
                selectImage();
            }
        });

        doc3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doc = "3";
                selectImage();
            }
        });

        doc4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doc = "4";
                selectImage();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The upload starts only when slot 1 has an image and the fee field is not empty;
                // otherwise the tap does nothing and shows no message. Slots 2 to 4 may stay empty
                // strings.
                if (!encodedImage1.equals("") && !bpfees.getText().toString().trim().equals("")) {
                    // Argument order matters: uploadAsync passes strings[0] to strings[6] to
                    // sendRegistrationUpdateRequest in exactly this order (type, fees, four
                    // images, user id).
                    new uploadAsync().execute(dtype, bpfees.getText().toString().trim(), encodedImage1, encodedImage2, encodedImage3, encodedImage4, id);
                }
            }
        });
    }


    /**
     * Builds a menu from the state names; an empty list gives an empty popup, which happens before
     * stateAsync has returned.
     */
    private void showPopupMenuState(final View view, final ArrayList<State> item_status) {
        PopupMenu popup = new PopupMenu(this, view);
        //adding items
        for (int i = 0; i < item_status.size(); i++)
            popup.getMenu().add(item_status.get(i).getName());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());
                // Maps the picked title back to an id by name. With duplicate names, each match
                // sets the tag and starts a district fetch, and the last match's id remains.
                for (int j = 0; j < item_status.size(); j++) {
                    if (item_status.get(j).getName().equals(item.getTitle()) == true) {
                        view.setTag(item_status.get(j).getId());
                        // The id read back from the tag is what districtAsync will append to its
                        // URL; a null tag would leave it empty.
                        stateId = view.getTag() != null ? view.getTag().toString() : "";
                        new districtAsync().execute();
                    }
                }
                return true;
            }

        });
    }


    /**
     * Picking a district stores its id in districtId and starts tahsiltAsync; the district list
     * shown is whatever the last district fetch stored.
     */
    private void showPopupMenubpDistrict(final View view, final ArrayList<State> item_status) {
        PopupMenu popup = new PopupMenu(this, view);
        //adding items
        for (int i = 0; i < item_status.size(); i++)
            popup.getMenu().add(item_status.get(i).getName());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());

                for (int j = 0; j < item_status.size(); j++) {
                    if (item_status.get(j).getName().equals(item.getTitle()) == true) {
                        view.setTag(item_status.get(j).getId());
                        // districtId is read later by tahsiltAsync on its worker thread, so it
                        // must be set before execute() is called here.
                        districtId = view.getTag() != null ? view.getTag().toString() : "";
                        new tahsiltAsync().execute();
                    }
                }

                return true;
            }

        });
    }


    /**
     * Picking a tehsil stores tahsilId and starts grampancayatAsync, the last fetch in the chain.
     */
    private void showPopupMenubptahsil(final View view, final ArrayList<State> item_status) {
        PopupMenu popup = new PopupMenu(this, view);
        //adding items
        for (int i = 0; i < item_status.size(); i++)
            popup.getMenu().add(item_status.get(i).getName());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());
                for (int j = 0; j < item_status.size(); j++) {
                    if (item_status.get(j).getName().equals(item.getTitle()) == true) {
                        view.setTag(item_status.get(j).getId());
                        tahsilId = view.getTag() != null ? view.getTag().toString() : "";
                        new grampancayatAsync().execute();
                    }
                }
                return true;
            }

        });
    }


    /**
     * Maps the chosen document-type title to dtype: DOCTOR "1", AHW "2", L.S.A "3", A.I WORKER
     * "4", OTHERS "5". A title that matches no entry leaves dtype unchanged.
     */
    private void showPopupMenuDoctorType(final View view, final ArrayList<String> item_status) {
        PopupMenu popup = new PopupMenu(this, view);
        //adding items
        for (int i = 0; i < item_status.size(); i++)
            popup.getMenu().add(item_status.get(i));
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());
                for (int j = 0; j < item_status.size(); j++) {
                    if (item_status.get(j).equals(item.getTitle()) == true) {
                        if(item_status.get(j).equals("DOCTOR"))
                            dtype="1";
                        else if(item_status.get(j).equals("AHW"))
                            dtype="2";
                        else if(item_status.get(j).equals("L.S.A"))
                            dtype="3";
                        else if(item_status.get(j).equals("A.I WORKER"))
                            dtype="4";
                        else if(item_status.get(j).equals("OTHERS"))
                            dtype="5";
                    }
                }
                return true;
            }

        });
    }


    /**
     * The last level of the chain: it only sets the text and the view tag and starts no fetch,
     * since no level lies below it.
     */
    private void showPopupMenubpgram(final View view, final ArrayList<State> item_status) {
        PopupMenu popup = new PopupMenu(this, view);
        //adding items
        for (int i = 0; i < item_status.size(); i++)
            popup.getMenu().add(item_status.get(i).getName());
        popup.show();
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {
                ((TextView) view).setText(item.getTitle());
                for (int j = 0; j < item_status.size(); j++) {
                    if (item_status.get(j).getName().equals(item.getTitle()) == true) {
                        view.setTag(item_status.get(j).getId());
                    }
                }
                return true;
            }

        });
    }


    /**
     * Turns myCalendar into the shown "dd-MM-yyyy" text and into dob. myCalendar still holds the
     * time of day from getInstance, and formatting then parsing the date drops that time, leaving
     * local midnight of the chosen day.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        String str_date = sdf.format(myCalendar.getTime());
        // Parsed with the device's default locale and time zone, so the result is midnight in
        // local time; the seconds value differs between time zones for the same day.
        DateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = formatter.parse(str_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String myFormatt = "dd-MM-yyyy";
        SimpleDateFormat sdff = new SimpleDateFormat(myFormatt, Locale.ENGLISH);

        // The text shown matches the format used for parsing, so the label and dob always describe
        // the same day.
        bpDob.setText(sdff.format(myCalendar.getTime()));
        System.out.println("Today is " + date.getTime());
        // birth date is sent in seconds
        dob = date.getTime() / 1000;
    }

    /**
     * Offers camera, gallery or cancel. The picker opens at once if the permissions are already
     * held; otherwise the request code remembers which source to open once they are granted.
     */
    public void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    if (mRuntimePermission.hasPermission(RegistrationActivity.this, AppUtils.ALL_PERMISSIONS)) {
                        // The second argument is a type number handed to EasyImage; the callback
                        // in onActivityResult does not read it.
                        EasyImage.openCamera(RegistrationActivity.this, 1);
                    } else {
                        mRuntimePermission.requestPermission(RegistrationActivity.this, AppUtils.ALL_PERMISSIONS, ALL_REQUEST_CODE);
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    if (mRuntimePermission.hasPermission(RegistrationActivity.this, AppUtils.ALL_PERMISSIONS)) {
                        EasyImage.openGallery(RegistrationActivity.this, 2);
                    } else {
                        mRuntimePermission.requestPermission(RegistrationActivity.this, AppUtils.ALL_PERMISSIONS, ALL_REQUEST_CODE1);
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();

    }

    /**
     * Finishes the request started in selectImage by opening the source that was asked for, but
     * only if no entry in grantResults is a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ALL_REQUEST_CODE:
                List<Integer> permissionResults = new ArrayList<>();
                for (int grantResult : grantResults) {
                    permissionResults.add(grantResult);
                }
                // The int results are boxed into a list so contains can look for
                // PERMISSION_DENIED; an empty grantResults array has no denial, so the camera
                // opens in that case too.
                if (!permissionResults.contains(PackageManager.PERMISSION_DENIED)) {
                    EasyImage.openCamera(RegistrationActivity.this, 1);
                }
                break;
            case ALL_REQUEST_CODE1:
                List<Integer> permissionResults1 = new ArrayList<>();
                for (int grantResult : grantResults) {
                    permissionResults1.add(grantResult);
                }
                if (!permissionResults1.contains(PackageManager.PERMISSION_DENIED)) {
                    EasyImage.openGallery(RegistrationActivity.this, 2);
                }
                break;
        }
    }

    /**
     * Every activity result goes to EasyImage. On a pick, the file is compressed on an IO thread
     * and then, on the main thread, decoded, rotated upright, PNG-encoded and stored in the slot
     * named by doc.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("data", String.valueOf(data));
        EasyImage.handleActivityResult(requestCode, resultCode, data, RegistrationActivity.this, new DefaultCallback() {

            @Override
            public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
                Log.e("excepppp", "exceppp");
                e.printStackTrace();
            }

            @Override
            public void onImagePicked(File imageFile, EasyImage.ImageSource source, int type) {
                Log.e("", "");
                // subscribeOn moves compression off the UI thread, and observeOn brings the result
                // back, since the image views and alert dialogs below must be touched on the main
                // thread.
                Compressor.getDefault(RegistrationActivity.this)
                        .compressToFileAsObservable(imageFile)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<File>() {
                            @Override
                            public void call(File file) {
                                Bitmap bitmap;
                                // The compressed file, not the picked one, is what gets decoded;
                                // its URI is also kept in mImageCaptureUri for startCropActivity.
                                mImageCaptureUri = Uri.fromFile(file);
                                // Both branches run the same steps, so the outcome does not depend
                                // on whether the result Intent is null, as it can be for camera
                                // captures.
                                if (data != null) {
                                    switch (requestCode) {
                                        // A crop result takes no action here; every other request
                                        // code decodes the image.
                                        case UCrop.REQUEST_CROP:
                                            break;
                                        default:
                                            bitmap = null;
                                            try {
                                                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                // Reads orientation from the file path, because a
                                                // bitmap decoded through the content resolver keeps
                                                // no EXIF data.
                                                ExifInterface exif = new ExifInterface(mImageCaptureUri.getPath());
                                                rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                                Matrix matrix = new Matrix();
                                                matrix.postRotate(exifToDegrees(rotation));
                                                // Redraws the bitmap through the rotation matrix;
                                                // with angle 0, as for ORIENTATION_NORMAL, the image
                                                // stays as it is.
                                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            try {
                                                File f = new File(getCacheDir(), "docImage");
                                                f.createNewFile();
                                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                // PNG is lossless, so the quality argument has no
                                                // effect; the byte array is then copied into the
                                                // chosen slot.
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);
                                                // Example: doc "3" fills bitmapdata3, shows the
                                                // image in doc3Image and sets encodedImage3. A doc
                                                // value outside "1" to "4" stores nothing.
                                                if (doc.equals("1")) {
                                                    bitmapdata1 = bos.toByteArray();
                                                    try {
                                                        doc1Image.setImageBitmap(bitmap);
                                                    } catch (Exception ar) {
                                                    }
                                                    // NO_WRAP keeps the Base64 on one line, unlike the
                                                    // DEFAULT mode used for the signup URL.
                                                    encodedImage1 = Base64.encodeToString(bitmapdata1, Base64.NO_WRAP);
                                                } else if (doc.equals("2")) {
                                                    bitmapdata2 = bos.toByteArray();
                                                    try {
                                                        doc2Image.setImageBitmap(bitmap);
                                                    } catch (Exception ar) {
                                                    }
                                                    encodedImage2 = Base64.encodeToString(bitmapdata2, Base64.NO_WRAP);
                                                } else if (doc.equals("3")) {
                                                    bitmapdata3 = bos.toByteArray();
                                                    try {
                                                        doc3Image.setImageBitmap(bitmap);
                                                    } catch (Exception ar) {
                                                    }
                                                    encodedImage3 = Base64.encodeToString(bitmapdata3, Base64.NO_WRAP);
                                                } else if (doc.equals("4")) {
                                                    bitmapdata4 = bos.toByteArray();
                                                    try {
                                                        doc4Image.setImageBitmap(bitmap);
                                                    } catch (Exception ar) {
                                                    }
                                                    encodedImage4 = Base64.encodeToString(bitmapdata4, Base64.NO_WRAP);
                                                }
                                            } catch (Exception e) {
                                                Log.e("upload errro", "upload error");
                                                e.printStackTrace();
                                                // Any failure while encoding or storing shows "Image
                                                // not loaded", and the slot keeps its previous
                                                // image, if it had one.
                                                AppUtils.alertDialog(RegistrationActivity.this, "Image not loaded", "Error");
                                            }
                                            break;
                                    }
                                } else {
                                    switch (requestCode) {
                                        case UCrop.REQUEST_CROP:
                                            break;
                                        default:
                                            bitmap = null;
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
                                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                                bitmap.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG*/, bos);
                                                if (doc.equals("1")) {
                                                    bitmapdata1 = bos.toByteArray();
                                                    try {
                                                        doc1Image.setImageBitmap(bitmap);
                                                    } catch (Exception ar) {
                                                    }
                                                    encodedImage1 = Base64.encodeToString(bitmapdata1, Base64.NO_WRAP);
                                                } else if (doc.equals("2")) {
                                                    bitmapdata2 = bos.toByteArray();
                                                    try {
                                                        doc2Image.setImageBitmap(bitmap);
                                                    } catch (Exception ar) {
                                                    }
                                                    encodedImage2 = Base64.encodeToString(bitmapdata2, Base64.NO_WRAP);
                                                } else if (doc.equals("3")) {
                                                    bitmapdata3 = bos.toByteArray();
                                                    try {
                                                        doc3Image.setImageBitmap(bitmap);
                                                    } catch (Exception ar) {
                                                    }
                                                    encodedImage3 = Base64.encodeToString(bitmapdata3, Base64.NO_WRAP);
                                                } else if (doc.equals("4")) {
                                                    bitmapdata4 = bos.toByteArray();
                                                    try {
                                                        doc4Image.setImageBitmap(bitmap);
                                                    } catch (Exception ar) {
                                                    }
                                                    encodedImage4 = Base64.encodeToString(bitmapdata4, Base64.NO_WRAP);
                                                }
                                            } catch (Exception e) {
                                                Log.e("upload errro", "upload error");
                                                e.printStackTrace();
                                                AppUtils.alertDialog(RegistrationActivity.this, "Image not loaded", "Error");
                                            }
                                            break;
                                    }
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                AppUtils.alertDialog(RegistrationActivity.this, "Image not loaded", "Error");
                            }
                        });
            }
        });
    }

    /**
     * Converts an EXIF orientation code to clockwise degrees, for example ORIENTATION_ROTATE_270
     * to 270. Flipped orientations and unknown codes fall through to 0, so those images get no
     * rotation.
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
     * Starts UCrop on the last compressed image and uses the same URI as source and destination,
     * so the crop overwrites that file; mImageCaptureUri must already be set.
     */
    public void startCropActivity() {
        UCrop uCrop = null;
        if (uCrop == null)
            uCrop = UCrop.of(mImageCaptureUri, mImageCaptureUri).useSourceImageAspectRatio();
        UCrop.Options options = new UCrop.Options();
        options.setFreeStyleCropEnabled(false);
        options.setCircleDimmedLayer(false);
        // The options set a fixed 16:9 ratio with free-style cropping off, and withOptions
        // attaches them after the builder's own aspect-ratio setting.
        options.withAspectRatio(16, 9);
        options.setToolbarColor(Color.BLACK);
        options.setStatusBarColor(Color.BLACK);
        options.setActiveWidgetColor(Color.BLACK);
        uCrop = uCrop.withOptions(options);
        uCrop.start(RegistrationActivity.this);
    }

    //signup api
    private class signupAsync extends AsyncTask<String, Integer, String> {
        /**
         * Sends the Base64 signup URL and handles the reply; the dialog cannot be cancelled, so
         * the form cannot be changed while the request runs.
         */
        private ProgressDialog progressDialog;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RegistrationActivity.this);
            progressDialog.setMessage("registration..");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the full URL built in the login click handler; the task expects
            // exactly one argument.
            return restInteraction.sendRegistrationRequest(strings[0]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            // An empty response string only dismisses the progress dialog, so the user stays on
            // the form with no message.
            if (!response.equals("")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // success is compared as a string, so both a boolean true and the text "true"
                    // pass, because getString turns a boolean into "true".
                    if (jsonObject.getString("success").equals("true")) {
                        jsonObject = jsonObject.getJSONObject("result");
                        // Every listed key must be present in result; a missing key throws, which
                        // leads to "Registration failed" and skips the finishing of earlier
                        // screens below.
                        SessionManager.setUserInfoLogin(RegistrationActivity.this, jsonObject.getString("Id"),
                                jsonObject.getString("Name"), jsonObject.getString("Mobile"), jsonObject.getString("Email"),
                                jsonObject.getString("IsMobileVerified"), jsonObject.getString("IsEmailVerified"),
                                jsonObject.getString("BirthDay"), jsonObject.getString("Address"), jsonObject.getString("State"),
                                jsonObject.getString("District"), jsonObject.getString("Tehsil"), jsonObject.getString("GramPanchayat"),
                                jsonObject.getString("ProfileImage"), jsonObject.getString("Status"),jsonObject.getString("UserType"), jsonObject.getBoolean("IsRural"),jsonObject.getString("Locality"));
                        // Type "2" users stay on this screen for the document dialog, while the
                        // rest go to MainActivity and this activity finishes.
                        if (jsonObject.getString("UserType").equals("2")) {
                            alertDialogImage(RegistrationActivity.this, jsonObject.getString("Id"));
                        } else {
                            Intent intent = new Intent(RegistrationActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        AppUtils.alertDialog(RegistrationActivity.this, "Registration failed", "Error");
                        return;
                    }
                } catch (Exception e) {
                    AppUtils.alertDialog(RegistrationActivity.this, "Registration failed", "Error");
                    return;
                }
                // Closes the earlier screens of the sign-up flow through their static references;
                // each call sits in its own try, so a reference that is null or already finished
                // does not stop the others.
                try {
                    UserTypeActivity.userTypeActivity.finish();
                } catch (Exception e) {
                }
                try {
                    StepsActivity.stepsActivity.finish();
                } catch (Exception e) {
                }
                try {
                    LanguageActivity.languageActivity.finish();
                } catch (Exception e) {
                }
                try {
                    LoginActivity.loginactivity.finish();
                } catch (Exception e) {
                }

                try {
                    DoctorActivity.doctActivity.finish();
                } catch (Exception e) {
                }
                try {
                    PashuPalakActivity.pashupalakactivity.finish();
                } catch (Exception e) {
                }
            }
        }
    }


    //state api
    private class stateAsync extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Loads the state list once, with no progress dialog; the state menu stays empty until
            // this reply arrives.
            return restInteraction.getState(ApiUrl.STATE);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (!response.equals("")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // A reply whose success is not "true" leaves states unchanged and shows no
                    // message.
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonObject1 = jsonObject.getJSONArray("result");
                        // Clearing happens only after "result" parses as an array, so a malformed
                        // reply keeps the old list, while a bad element partway through leaves a
                        // partial list.
                        states.clear();
                        for (int i = 0; i < jsonObject1.length(); i++) {
                            JSONObject object = jsonObject1.getJSONObject(i);
                            states.add(new State(object.getString("Id"),
                                    object.getString("Name")));
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, including a missing "Id" or "Name", shows "No State found".
                    AppUtils.alertDialog(RegistrationActivity.this, "No State found", "Error");
                }
            }
        }
    }

    //district api
    private class districtAsync extends AsyncTask<String, Integer, String> {
        /**
         * Shown while districts load; it is cancelable, unlike the signup and upload dialogs, so
         * the user can leave it before the reply.
         */
        ProgressDialog progressDialog;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RegistrationActivity.this);
            progressDialog.setMessage("Loading District");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // stateId is read on the worker thread when the task runs, so it holds the value set
            // just before execute() in the state menu callback.
            return restInteraction.getState(ApiUrl.DISTRICT + stateId);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            if (!response.equals("")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    // Parse errors are swallowed here. Until a good reply arrives, the district
                    // menu still shows the list from the previous state.
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonObject1 = jsonObject.getJSONArray("result");
                        district.clear();
                        for (int i = 0; i < jsonObject1.length(); i++) {
                            JSONObject object = jsonObject1.getJSONObject(i);
                            district.add(new State(object.getString("Id"),
                                    object.getString("Name")));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    //tahsil api
    private class tahsiltAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RegistrationActivity.this);
            progressDialog.setMessage("Loading Tahsil");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Same pattern as the district fetch, keyed by the districtId set in
            // showPopupMenubpDistrict; its result fills the tehsil menu.
            return restInteraction.getState(ApiUrl.TAHSIL + districtId);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            if (!response.equals("")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonObject1 = jsonObject.getJSONArray("result");
                        // Replaced only on success, so after a new district is picked, the old
                        // tehsils remain until this reply lands.
                        tahsil.clear();
                        for (int i = 0; i < jsonObject1.length(); i++) {
                            JSONObject object = jsonObject1.getJSONObject(i);
                            tahsil.add(new State(object.getString("Id"),
                                    object.getString("Name")));
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }


    //grampanchayat api
    private class grampancayatAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RegistrationActivity.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // The last fetch in the chain, keyed by tahsilId; the reply fills the gram panchayat
            // menu.
            return restInteraction.getState(ApiUrl.GRAMPANCHAYAT + tahsilId);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            if (!response.equals("")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").equals("true")) {
                        JSONArray jsonObject1 = jsonObject.getJSONArray("result");
                        // As in the other fetches, the list is cleared only once a "result" array
                        // is present, and any error leaves it as it was.
                        grampanchayt.clear();
                        for (int i = 0; i < jsonObject1.length(); i++) {
                            JSONObject object = jsonObject1.getJSONObject(i);
                            grampanchayt.add(new State(object.getString("Id"),
                                    object.getString("Name")));
                        }

                    }
                } catch (Exception e) {
                }
            }
        }
    }


    //upload all doc api
    private class uploadAsync extends AsyncTask<String, Integer, String> {
        /**
         * Sends the document type, fee, four Base64 images and user id built in alertDialogImage,
         * then finishes registration like signupAsync.
         */
        private ProgressDialog progressDialog;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(RegistrationActivity.this);
            progressDialog.setMessage("uploading..");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Expects exactly seven strings in the order passed from the dialog's OK button; fewer
            // would throw an index error on the worker thread.
            return restInteraction.sendRegistrationUpdateRequest(ApiUrl.UPDATEDOC,strings[0], strings[1],strings[2], strings[3],strings[4], strings[5],strings[6]);
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            // An empty reply only dismisses the progress dialog and leaves the upload dialog open,
            // so the user can try again.
            if (!response.equals("")) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("success").equals("true")) {
                        jsonObject = jsonObject.getJSONObject("result");
                        // Unlike signup, the verification flags are stored as fixed "true" and
                        // "false", Status as empty and UserType as "2", not read from the reply.
                        SessionManager.setUserInfoLogin(RegistrationActivity.this, jsonObject.getString("Id"),
                                jsonObject.getString("Name"), jsonObject.getString("Mobile"), jsonObject.getString("Email"),
                                "true", "false",
                                jsonObject.getString("BirthDay"), jsonObject.getString("Address"), jsonObject.getString("State"),
                                jsonObject.getString("District"), jsonObject.getString("Tehsil"), jsonObject.getString("GramPanchayat"),
                                jsonObject.getString("ProfileImage"), "", "2",jsonObject.getBoolean("IsRural"),jsonObject.getString("Locality"));
                        // All four document keys share one try, so a missing Document_2 also skips
                        // saving Document_3 and Document_4; a missing Fees is handled on its own
                        // below.
                        try{
                            SessionManager.setDoc1(RegistrationActivity.this,jsonObject.getString("Document_1"));
                            SessionManager.setDoc2(RegistrationActivity.this,jsonObject.getString("Document_2"));
                            SessionManager.setDoc3(RegistrationActivity.this,jsonObject.getString("Document_3"));
                            SessionManager.setDoc4(RegistrationActivity.this,jsonObject.getString("Document_4"));
                        }catch (Exception e){}
                        try{
                            SessionManager.setFees(RegistrationActivity.this,jsonObject.getString("Fees"));

                        }catch (Exception e){}
                        // Closes the upload dialog created in alertDialogImage; the dialog field
                        // must still refer to it when this runs.
                        dialog.dismiss();
                        Intent intent = new Intent(RegistrationActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        AppUtils.alertDialog(RegistrationActivity.this, "Registration failed", "Error");
                        return;
                    }
                } catch (Exception e) {
                    AppUtils.alertDialog(RegistrationActivity.this, "Registration failed", "Error");
                    return;
                }
                // Runs only after a successful upload, because both failure paths above return
                // first; it closes the earlier flow screens in the same way as signupAsync.
                try {
                    UserTypeActivity.userTypeActivity.finish();
                } catch (Exception e) {
                }
                try {
                    StepsActivity.stepsActivity.finish();
                } catch (Exception e) {
                }
                try {
                    LanguageActivity.languageActivity.finish();
                } catch (Exception e) {
                }
                try {
                    LoginActivity.loginactivity.finish();
                } catch (Exception e) {
                }

                try {
                    DoctorActivity.doctActivity.finish();
                } catch (Exception e) {
                }
                try {
                    PashuPalakActivity.pashupalakactivity.finish();
                } catch (Exception e) {
                }
            }
        }
    }
}
