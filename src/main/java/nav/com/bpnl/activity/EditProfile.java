/*
 * Edits the signed-in user's profile: it fills the form from SessionManager, lets the user pick a
 * birth date and a state → district → tehsil → gram panchayat chain, then sends the form to the
 * server. The location lists load in a cascade of AsyncTasks (stateAsync, districtAsync,
 * tahsiltAsync, grampancayatAsync). Each task stores the matched id in a shared field (stateId,
 * districtId, tahsilId) that the next task appends to its request URL. The popup menus read the
 * same shared lists and ids, so a new pick restarts the cascade from that level. On save, the form
 * becomes JSON, is Base64-encoded into the EDITUSER URL, and a successful reply is written back
 * into SessionManager before the activity closes.
 */
package nav.com.bpnl.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.ybq.android.spinkit.SpinKitView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import nav.com.bpnl.R;
import nav.com.bpnl.model.State;
import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.AppUtils;
import nav.com.bpnl.rest.RESTInteraction;
import nav.com.bpnl.rest.SessionManager;
import nav.com.bpnl.view.BoldButton;
import nav.com.bpnl.view.BoldTextView;
import nav.com.bpnl.view.RegularEditText;
import nav.com.bpnl.view.RegularTextView;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditProfile extends AppCompatActivity {
    /**
     * Form inputs. The location fields are TextViews filled only through the popup menus, while
     * the rest are typed by the user.
     */
    private RegularEditText bpName,bpPhone,bpEmail,bpAddress,bpDob,bpAddressLocality;
    private RegularTextView bpState,bpTehsil,bpDistrict,bpGramPan;
    /**
     * Birthday in epoch seconds, sent as BirthDay. It is set from the stored birthday or by
     * updateLabel, and stays 0 if neither succeeds.
     */
    private long dob;
    private LinearLayout bpTehsilLayout,bpStateLayout,bpDistrictLayout,bpGramPanLayout,localityLayout;
    private SpinKitView spin_kit;
    private BoldButton login;
    /**
     * Location lists shared between the async loaders, which fill them, and the popup menus, which
     * show them. Each entry pairs a server Id with a display Name.
     */
    private ArrayList<State> states,district,tahsil,grampanchayt;
    private RESTInteraction restInteraction;
    /**
     * Ids of the current selection at each level; each one is the URL suffix for loading the next
     * level down. They start empty, so a load that runs before a match is found uses the bare base
     * URL.
     */
    private String stateId = "",districtId = "",tahsilId = "";
    /**
     * Holds the date shown when the picker opens: today at first, then the last date picked.
     */
    private Calendar myCalendar;
    /**
     * Shared picker callback. The bpDob click handler reads this field only when clicked, so it
     * can be assigned after that handler is set.
     */
    DatePickerDialog.OnDateSetListener date;
    /**
     * typeRular is "1" for rural and "0" for city, and it becomes the IsRural flag. dtype is set
     * only by the doctor-type popup.
     */
    private String dtype = "1",typeRular="1";
    private RadioButton rularRadio,cityRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editprofile);
        // Must follow setContentView, because init looks up views in the inflated layout.
        init();
    }

    private void init(){
        // The lists start empty, so a popup opened before its loader finishes shows no items.
        states=new ArrayList<>(); district=new ArrayList<>(); tahsil=new ArrayList<>();grampanchayt=new ArrayList<>();
        restInteraction=RESTInteraction.getInstance(this);
        spin_kit=(SpinKitView)findViewById(R.id.spin_kit);
        login=(BoldButton) findViewById(R.id.register);
        bpName=(RegularEditText)findViewById(R.id.bpName);
        bpPhone=(RegularEditText)findViewById(R.id.bpPhone);
        bpDob=(RegularEditText)findViewById(R.id.bpDob);
        bpEmail=(RegularEditText)findViewById(R.id.bpEmail);
        bpTehsilLayout=(LinearLayout) findViewById(R.id.bpTehsilLayout);
        bpStateLayout=(LinearLayout)findViewById(R.id.bpStateLayout);
        bpDistrictLayout=(LinearLayout)findViewById(R.id.bpDistrictLayout);
        bpGramPanLayout=(LinearLayout)findViewById(R.id.bpGramPanLayout);
        bpState=(RegularTextView)findViewById(R.id.bpState);
        bpTehsil=(RegularTextView)findViewById(R.id.bpTehsil);
        bpGramPan=(RegularTextView)findViewById(R.id.bpGramPan);
        bpDistrict=(RegularTextView)findViewById(R.id.bpDistrict);
        bpAddress=(RegularEditText)findViewById(R.id.bpAddress);
        localityLayout=(LinearLayout)findViewById(R.id.localityLayout);
        bpAddressLocality=(RegularEditText)findViewById(R.id.bpAddressLocality);
        //user type
        rularRadio=(RadioButton)findViewById(R.id.rularRadio);
        cityRadio=(RadioButton)findViewById(R.id.cityRadio);
        // City mode swaps the tehsil and gram panchayat pickers for the free-text locality field.
        // Values already in the hidden fields are kept and still sent on save.
        cityRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bpTehsilLayout.setVisibility(View.GONE);
                bpGramPanLayout.setVisibility(View.GONE);
                localityLayout.setVisibility(View.VISIBLE);
                typeRular="0";
            }
        });
        // Rural mode is the reverse of city mode: it shows the tehsil and gram panchayat pickers
        // and hides locality.
        rularRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bpTehsilLayout.setVisibility(View.VISIBLE);
                bpGramPanLayout.setVisibility(View.VISIBLE);
                localityLayout.setVisibility(View.GONE);
                typeRular="1";
            }
        });
        myCalendar = Calendar.getInstance();
        bpDob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on myCalendar's year, month and day, so reopening it starts at
                // the previous pick.
                new DatePickerDialog(EditProfile.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only year, month and day change; myCalendar keeps the time of day it was created
                // with, which updateLabel later strips off.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }

        };
        bpStateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenuState(bpState, states);
            }
        });
        bpDistrictLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenubpDistrict(bpDistrict, district);
            }
        });
        bpTehsilLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenubptahsil(bpTehsil, tahsil);
            }
        });
        bpGramPanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenubpgram(bpGramPan,grampanchayt);
            }
        });
        // Prefills from the saved session. The district and tehsil texts set here are what the
        // loaders later match by name to recover their ids.
        bpPhone.setText(SessionManager.getPhone(this));
        bpName.setText(SessionManager.getname(this));
        bpEmail.setText(SessionManager.getEmail(this));

        bpState.setText(SessionManager.getState(this));
        bpTehsil.setText(SessionManager.getTehsil(this));
        bpDistrict.setText(SessionManager.getDistrict(this));
        bpGramPan.setText(SessionManager.getGramPanchayat(this));
        bpAddress.setText(SessionManager.getAddress(this));
        bpAddressLocality.setText(SessionManager.getLOCALITY(this));
        // Sets the layout and typeRular to match the stored rural flag. Any exception leaves the
        // layout defaults and typeRular "1".
        try {
        if (SessionManager.getRular(this)){
            typeRular="1";
            bpTehsilLayout.setVisibility(View.VISIBLE);
            bpGramPanLayout.setVisibility(View.VISIBLE);
            localityLayout.setVisibility(View.GONE);
        }else {
            cityRadio.setChecked(true);
            rularRadio.setChecked(false);
            localityLayout.setVisibility(View.VISIBLE);
            bpTehsilLayout.setVisibility(View.GONE);
            bpGramPanLayout.setVisibility(View.GONE);
            typeRular="0";
        }
        }catch (Exception ex){}
        try{
            // The stored birthday is epoch seconds. If it does not parse as a long, the DOB field
            // keeps its layout text and dob stays 0.
            bpDob.setText(getDateCurrentTimeZone(Long.parseLong(SessionManager.getBirthDay(this))));
            // keep the stored birthday when the date is not picked again
            dob = Long.parseLong(SessionManager.getBirthDay(this));
        }catch (Exception e){

        }

        // Starts the location cascade. Each level loads the next only once it finds the saved name
        // at its own level.
        new stateAsync().execute();

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Falls back to 0 when the stored user id is missing or not numeric.
                int id=0;
                try
                {id=Integer.parseInt(SessionManager.getUserId(EditProfile.this)); }catch (Exception e){}
                // Falls back to user type 1 under the same conditions.
                int userT=1;
                try
                {userT=Integer.parseInt(SessionManager.getUserType(EditProfile.this)); }catch (Exception e){}
                // Checks fields in order and shows an alert only for the first empty one. Location
                // and locality fields are not checked.
                if (bpName.getText().toString().trim().equals(""))
                    AppUtils.alertDialog(EditProfile.this, "Enter you name", "Error");
                else if (bpPhone.getText().toString().trim().equals(""))
                    AppUtils.alertDialog(EditProfile.this, "Enter you phone", "Error");
                else if (bpDob.getText().toString().trim().equals(""))
                    AppUtils.alertDialog(EditProfile.this, "Select your DOB", "Error");
                else if (bpEmail.getText().toString().trim().equals(""))
                    AppUtils.alertDialog(EditProfile.this, "Enter you email", "Error");
                else if (bpAddress.getText().toString().trim().equals(""))
                    AppUtils.alertDialog(EditProfile.this, "Enter you Address", "Error");
                else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Id", id);
                        jsonObject.put("Name", bpName.getText().toString().trim());
                        // The mobile number comes from the session, not from bpPhone, so an edited
                        // phone field is checked for blank but never sent.
                        jsonObject.put("Mobile", SessionManager.getPhone(EditProfile.this));
                        jsonObject.put("Email",bpEmail.getText().toString().trim());
                        // Sends the numeric dob field rather than the displayed DOB text, so the
                        // text only has to be non-blank.
                        jsonObject.put("BirthDay", dob);
                        jsonObject.put("Address", bpAddress.getText().toString().trim());
                        jsonObject.put("State", bpState.getText().toString().trim());
                        jsonObject.put("District", bpDistrict.getText().toString().trim());
                        jsonObject.put("Tehsil", bpTehsil.getText().toString().trim());
                        jsonObject.put("GramPanchayat", bpGramPan.getText().toString().trim());
                        jsonObject.put("IsMobileVerified", true);
                        jsonObject.put("IsEmailVerified", false);
                        jsonObject.put("ProfileImage", "");
                        jsonObject.put("Status", 3);
                        // Converts the "1"/"0" mode flag into the boolean IsRural that the server
                        // receives.
                        if(typeRular.equals("1"))
                        jsonObject.put("IsRural", true);
                        else
                            jsonObject.put("IsRural", false);
                        jsonObject.put("Locality", bpAddressLocality.getText().toString().trim());
                        jsonObject.put("UserType",userT);
                        // The whole JSON object travels inside the URL, so it is converted to
                        // UTF-8 bytes and then Base64 text.
                        byte[] data = jsonObject.toString().getBytes("UTF-8");

                        // Base64.DEFAULT inserts line breaks in long output. Removing all
                        // whitespace keeps the encoded payload a single unbroken URL segment.
                        String url = ApiUrl.EDITUSER + Base64.encodeToString(data,
                                Base64.DEFAULT).replaceAll("\\s+", "");

                        // Any exception while building the payload is swallowed, so no request is
                        // sent and no message is shown.
                        new signupAsync().execute(url);

                    } catch (Exception e) {

                    }
                }

            }
        });

    }

    /**
     * Formats an epoch-seconds timestamp as dd-MM-yyyy in the device's local date, or returns ""
     * on failure. For example, 0 in a +05:30 zone is shifted to 05:30 UTC, and formatting that in
     * UTC gives 01-01-1970.
     */
    public String getDateCurrentTimeZone(long timestamp) {
        String result = "";
        try {
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // The timestamp is in seconds, while Calendar works in milliseconds.
            calendar.setTimeInMillis(timestamp * 1000);
            // Adds the local zone's offset in milliseconds, so that formatting in UTC below shows
            // the local wall-clock date.
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            // Formatting in UTC stops the offset from being applied a second time.
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = calendar.getTime();
            result = sdf.format(currenTimeZone);
        } catch (Exception e) {
        }
        return result;
    }


    /**
     * Success dialog for this screen. Unlike AppUtils.alertDialog, its OK button also closes the
     * activity.
     */
    public void alertDialog(final Context context, String message, String error){

        final View view= LayoutInflater.from(context).inflate(R.layout.alert_dialog_error, null);
        final RegularTextView txt_message=(RegularTextView)view.findViewById(R.id.message);
        final RegularTextView btnOk=(RegularTextView) view.findViewById(R.id.ok);
        BoldTextView successMesage=(BoldTextView)view.findViewById(R.id.error);
        successMesage.setText(error);
        final MaterialDialog.Builder builder=new MaterialDialog.Builder(context).customView(view,true);
        final MaterialDialog dialog=builder.build();
        dialog.show();
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Closing the activity here returns the user to the previous screen after a
                // successful update.
                finish();
            }
        });
        txt_message.setText(message);
    }

    /**
     * Shows the state names as a popup. A pick clears the lower levels, stores the matching id and
     * reloads districts.
     */
    private void showPopupMenuState(final View view, final ArrayList<State> items) {

        PopupMenu menu = new PopupMenu(this, view);

        for (int i = 0; i < items.size(); i++)
            menu.getMenu().add(items.get(i).getName());


        menu.show();

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                ((TextView) view).setText(item.getTitle());
                // Clears the dependent fields, because a district, tehsil or gram panchayat from
                // the old state no longer applies.
                bpDistrict.setText("");
                bpTehsil.setText("");
                bpGramPan.setText("");

                // Matches by display name. If names repeat, each match starts its own district
                // load, and stateId ends as the last match's id.
                for(int j=0;j<items.size();j++)
                {
                    if(items.get(j).getName().equals(item.getTitle()))
                    {
                        view.setTag(items.get(j).getId());
                        stateId=((view.getTag()!=null)?view.getTag().toString():"");
                        // districtAsync reads stateId when it runs, so the id must be set before
                        // this call.
                        new districtAsync().execute();
                    }
                }

                return true;

            }
        });

    }

    /**
     * District version of the state popup: it stores districtId and loads tehsils.
     */
    private void showPopupMenubpDistrict(final View view, final ArrayList<State> items) {

        PopupMenu menu = new PopupMenu(this, view);

        for (int i = 0; i < items.size(); i++)
            menu.getMenu().add(items.get(i).getName());


        menu.show();

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                ((TextView) view).setText(item.getTitle());
                // Clears the tehsil and gram panchayat text but not the state text.
                bpTehsil.setText("");
                bpGramPan.setText("");

                for(int j=0;j<items.size();j++)
                {
                    if(items.get(j).getName().equals(item.getTitle()))
                    {
                        view.setTag(items.get(j).getId());

                        districtId=((view.getTag()!=null)?view.getTag().toString():"");

                        // The tehsil load uses districtId, which is assigned just above.
                        new tahsiltAsync().execute();
                    }
                }

                return true;

            }
        });

    }

    /**
     * Tehsil version of the popup: it stores tahsilId and loads gram panchayats.
     */
    private void showPopupMenubptahsil(final View view, final ArrayList<State> items) {

        PopupMenu menu = new PopupMenu(this, view);

        for (int i = 0; i < items.size(); i++)
            menu.getMenu().add(items.get(i).getName());


        menu.show();

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                ((TextView) view).setText(item.getTitle());
                bpGramPan.setText("");

                for(int j=0;j<items.size();j++)
                {
                    if(items.get(j).getName().equals(item.getTitle()))
                    {
                        view.setTag(items.get(j).getId());

                        tahsilId=((view.getTag()!=null)?view.getTag().toString():"");

                        // Refreshes the gram panchayat list for the tehsil just picked.
                        new grampancayatAsync().execute();
                    }
                }

                return true;

            }
        });

    }

    /**
     * Picks a worker category and maps its label to a numeric code in dtype.
     */
    private void showPopupMenuDoctorType(final View view, final ArrayList<String> items) {

        PopupMenu menu = new PopupMenu(this, view);

        for (int i = 0; i < items.size(); i++)
            menu.getMenu().add(items.get(i));


        menu.show();

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                ((TextView) view).setText(item.getTitle());

                for(int j=0;j<items.size();j++)
                {
                    if(items.get(j).equals(item.getTitle()))
                    {
                        // Maps labels to codes: DOCTOR is "1", AHW "2", L.S.A "3", A.I "4" and
                        // WORKER "5". Any other label leaves dtype as it was.
                        if (items.get(j).equals("DOCTOR")) {
                            dtype = "1";
                        } else if (items.get(j).equals("AHW")) {
                            dtype = "2";
                        } else if (items.get(j).equals("L.S.A")) {
                            dtype = "3";
                        } else if (items.get(j).equals("A.I")) {
                            dtype = "4";
                        } else if (items.get(j).equals("WORKER")) {
                            dtype = "5";
                        }
                    }
                }

                return true;

            }
        });

    }


    /**
     * Last level of the chain. It only tags the view with the picked id and starts no further
     * load.
     */
    private void showPopupMenubpgram(final View view, final ArrayList<State> items) {

        PopupMenu menu = new PopupMenu(this, view);

        for (int i = 0; i < items.size(); i++)
            menu.getMenu().add(items.get(i).getName());


        menu.show();

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {

                ((TextView) view).setText(item.getTitle());

                for(int j=0;j<items.size();j++)
                {
                    if(items.get(j).getName().equals(item.getTitle()))
                    {
                        view.setTag(items.get(j).getId());
                    }
                }

                return true;

            }
        });

    }


    /**
     * Shows the picked date as dd-MM-yyyy and stores its local midnight in dob as seconds.
     */
    private void updateLabel() {

        String myFormat = "MM-dd-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        // Formatting and then parsing back removes the time of day. For example, 15 Aug 2000 at
        // 14:20 becomes "08-15-2000", which parses to 15 Aug 2000 00:00 in the default zone.
        String str_date = sdf.format(myCalendar.getTime());

        DateFormat formatter = new SimpleDateFormat(myFormat, Locale.US);
        Date date = null;
        try {
            date = formatter.parse(str_date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        String myFormatt = "dd-MM-yyyy";
        SimpleDateFormat sdff = new SimpleDateFormat(myFormatt, Locale.US);

        // The displayed text uses day-first order, the same as getDateCurrentTimeZone, so stored
        // and newly picked dates look the same.
        bpDob.setText(sdff.format(myCalendar.getTime()));


        System.out.println("Today is " + date.getTime());

        // birthday is sent in seconds
        dob = date.getTime() / 1000L;
    }


    /**
     * Sends the encoded profile URL off the main thread. A reply with success "true" and a result
     * object updates the session and shows the closing success dialog.
     */
    private class signupAsync extends AsyncTask<String,Integer,String>{
        private ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(EditProfile.this);
            progressDialog.setMessage("updating..");
            progressDialog.show();
            // The dialog cannot be dismissed by the user, so the form stays blocked until the
            // reply arrives.
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // The whole payload is already inside the URL passed in.
            return restInteraction.sendRegistrationRequest(params[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // An empty reply only closes the progress dialog; no message is shown.
            if (!s.equals("")){
                try{

                    JSONObject jsonObject=new JSONObject(s);
                    // The server flag is compared as text, so only the exact string "true" counts
                    // as success.
                    if (jsonObject.getString("success").equals("true")){
                        JSONObject jsonObject1=jsonObject.getJSONObject("result");
                        // Saves every returned field into the session. A missing key throws and is
                        // reported below as a failed update.
                        SessionManager.setUserInfoLogin(EditProfile.this,jsonObject1.getString("Id"), jsonObject1.getString("Name"),jsonObject1.getString("Mobile"),jsonObject1.getString("Email"),jsonObject1.getString("IsMobileVerified"),jsonObject1.getString("IsEmailVerified"),jsonObject1.getString("BirthDay"),jsonObject1.getString("Address"),jsonObject1.getString("State"),jsonObject1.getString("District"),jsonObject1.getString("Tehsil"),jsonObject1.getString("GramPanchayat"),jsonObject1.getString("ProfileImage"),jsonObject1.getString("Status"),jsonObject1.getString("UserType"),jsonObject1.getBoolean("IsRural"),jsonObject1.getString("Locality"));
                        alertDialog(EditProfile.this,"Update Success","Success");

                    }
                    else  AppUtils.alertDialog(EditProfile.this,"Update failed","Error");
                }catch (Exception e){
                    AppUtils.alertDialog(EditProfile.this,"Update failed","Error");
                }
            }
        }
    }
    /**
     * First step of the cascade. It loads all states without a progress dialog and finds the id of
     * the saved state name.
     */
    private class stateAsync extends AsyncTask<String,Integer,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // The shared getState request is used for every level; only the URL changes.
            return restInteraction.getState(ApiUrl.STATE);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (!s.equals("")){
                try{
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")){
                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        // Clearing first stops a repeated load from adding the states twice.
                        states.clear();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            states.add(new State(jsonObject1.getString("Id"), jsonObject1.getString("Name")));
                        }

                        // If the saved state name is not in the list, stateId keeps its previous
                        // value.
                        for(int i=0;i<states.size();i++)
                        {
                            if(SessionManager.getState(EditProfile.this).equals(states.get(i).getName()))
                            {
                                stateId=states.get(i).getId();
                                break;
                            }
                        }

                        // Districts load even when no state matched.
                        new districtAsync().execute();
                    }
                }catch (Exception e){
                    // Any parse failure, including a missing key, shows this one message.
                    AppUtils.alertDialog(EditProfile.this,"No State found","Error");
                }
            }
        }
    }

    /**
     * Loads the districts of stateId. If the current district text is among them, it sets
     * districtId and continues to tehsils.
     */
    private class districtAsync extends AsyncTask<String,Integer,String>{
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(EditProfile.this);
            progressDialog.setMessage("Loading..");
            // Non-cancelable, so the user cannot use the form until the list arrives.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // With an empty stateId this requests the bare DISTRICT URL.
            return restInteraction.getState(ApiUrl.DISTRICT+stateId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("")){
                try{
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")){
                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        // Failures are swallowed silently below, so a bad reply leaves the old
                        // list in place.
                        district.clear();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            district.add(new State(jsonObject1.getString("Id"), jsonObject1.getString("Name")));
                        }
                        // Stops at the first name match, so at most one tehsil load starts. With
                        // no match the cascade ends here.
                        for(int i=0;i<district.size();i++)
                        {
                            if(bpDistrict.getText().toString().equals(district.get(i).getName()))
                            {
                                districtId=district.get(i).getId();
                                new tahsiltAsync().execute();
                                break;
                            }
                        }
                    }
                }catch (Exception e){}
            }
        }
    }


    /**
     * Loads the tehsils of districtId. If the current tehsil text is among them, it sets tahsilId
     * and continues to gram panchayats.
     */
    private class tahsiltAsync extends AsyncTask<String,Integer,String>{
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(EditProfile.this);
            progressDialog.setMessage("Loading Tahsil");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // Uses districtId as it is when the request runs on the background thread.
            return restInteraction.getState(ApiUrl.TAHSIL+districtId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("")){
                try{
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")){
                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        tahsil.clear();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            tahsil.add(new State(jsonObject1.getString("Id"), jsonObject1.getString("Name")));
                        }
                        // Matches the tehsil text, which is prefilled from the session or set by
                        // the tehsil popup.
                        for(int i=0;i<tahsil.size();i++)
                        {
                            if(bpTehsil.getText().toString().equals(tahsil.get(i).getName()))
                            {
                                tahsilId=tahsil.get(i).getId();
                                new grampancayatAsync().execute();
                                break;
                            }
                        }
                    }
                }catch (Exception e){}
            }
        }
    }

    /**
     * Last step of the cascade. It fills the gram panchayat list for tahsilId and starts nothing
     * further.
     */
    private class grampancayatAsync extends AsyncTask<String,Integer,String>{
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(EditProfile.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // Builds the URL from tahsilId, which is set by the tehsil loader or by the tehsil
            // popup.
            return restInteraction.getState(ApiUrl.GRAMPANCHAYAT+tahsilId);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (!s.equals("")){
                try{
                    JSONObject jsonObject=new JSONObject(s);
                    if (jsonObject.getString("success").equals("true")){
                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        // Replaces the list only after a reply with success "true"; otherwise the
                        // previous entries stay.
                        grampanchayt.clear();
                        for (int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject1=jsonArray.getJSONObject(i);
                            grampanchayt.add(new State(jsonObject1.getString("Id"), jsonObject1.getString("Name")));
                        }
                    }
                }catch (Exception e){}
            }
        }
    }

}
