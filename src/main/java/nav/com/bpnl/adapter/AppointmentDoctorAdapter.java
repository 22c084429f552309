/*
 * Shows a list of appointments with the patient's name, date and status label in each row, and
 * lets the user cancel or confirm each one. A tap on Cancel or Confirm first writes the row's id,
 * the current time and a status code into three adapter fields. It then starts a createAsync task,
 * which reads those fields to build the update request and shows the server's answer in an alert.
 * A tap on the name opens ProfileActivity for the user who booked.
 */
package nav.com.bpnl.adapter;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import nav.com.bpnl.R;
import nav.com.bpnl.activity.ProfileActivity;
import nav.com.bpnl.model.AppointmentDoctor;
import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.AppUtils;
import nav.com.bpnl.rest.RESTInteraction;
import nav.com.bpnl.view.RegularTextView;

import org.json.JSONObject;

public class AppointmentDoctorAdapter extends RecyclerView.Adapter<AppointmentDoctorAdapter.ItemViewHolder> {

    /**
     * Row positions index straight into this list, and getItemCount reports its size, so every
     * change to the list must be matched by a notify call on this adapter.
     */
    private ArrayList<AppointmentDoctor> items;
    private Context context;
    private RESTInteraction restInteraction;
    /**
     * doctorId, status and appointmentDate are written by the click listeners just before a
     * createAsync task starts, and are read in doInBackground, so each request carries whatever
     * the latest click stored. doctorId holds the item's getId() value, which the request sends as
     * id.
     */
    private String doctorId = "";
    private String status = "";
    private String appointmentDate = "";
    DatePickerDialog.OnDateSetListener date;


    public AppointmentDoctorAdapter(Context context, ArrayList<AppointmentDoctor> items) {
        this.context = context;
        this.items = items;
        restInteraction = RESTInteraction.getInstance(context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.confirm_cancel_appointment_layout, parent, false);
        return new ItemViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.docName.setText(items.get(position).getDoctorName());
        holder.pashuPalakName.setText(items.get(position).getAppointmentByUserName());
        // In this adapter the doctor name is hidden and only the patient's name is shown.
        holder.docName.setVisibility(View.GONE);
        // getAppointmentDate must be a numeric string of epoch seconds, because Long.parseLong
        // throws NumberFormatException on anything else and is called outside
        // getDateCurrentTimeZone's try block.
        holder.appointmentDAte.setText(getDateCurrentTimeZone(Long.parseLong(items.get(position).getAppointmentDate())));
        holder.appointStatus.setText(getStaus(items.get(position).getAppointmentStatus()));
        // Status "2" (Cancelled) hides the action row. The else branch has to set it back to
        // VISIBLE, because recycled holders keep the visibility of whatever row they showed
        // before.
        if(items.get(position).getAppointmentStatus().equals("2")){
            holder.appointLayout.setVisibility(View.GONE);
        }else {
            holder.appointLayout.setVisibility(View.VISIBLE);
        }

        holder.pashuPalakName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the booking user's profile with type "1". The extras hold the item's
                // fields under the keys shown, such as the doctor id under both totalAppointment
                // and id.
                Intent intent= new Intent(context, ProfileActivity.class);
                intent.putExtra("rating",3);
                intent.putExtra("type","1");
                intent.putExtra("phone","");
                intent.putExtra("totalAppointment",items.get(position).getDoctorId());
                intent.putExtra("pendingAppointment",items.get(position).getAppointmentByUserId());
                intent.putExtra("address",items.get(position).getAppointmentDate());
                intent.putExtra("name",items.get(position).getAppointmentByUserName());
                intent.putExtra("id",items.get(position).getDoctorId());
                context.startActivity(intent);
            }
        });

        holder.appointmentCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Current time in whole seconds, the same unit that the stored appointment dates
                // use.
                appointmentDate= String.valueOf(System.currentTimeMillis()/1000);
                doctorId=items.get(position).getId();
                // Code "2" is shown as "Cancelled" by getStaus.
                status="2";
                new createAsync().execute();
            }
        });

        holder.appointmentConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appointmentDate= String.valueOf(System.currentTimeMillis()/1000);
                doctorId=items.get(position).getId();
                // Code "4" is shown as "Confirmed" by getStaus.
                status="4";
                new createAsync().execute();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView profileImage;
        private RegularTextView docName,appointStatus,appointmentDAte;
        private RegularTextView pashuPalakName,appointmentConfirm,appointmentCancel;
        private LinearLayout appointLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            profileImage=(ImageView)itemView.findViewById(R.id.profileImage);
            docName=(RegularTextView)itemView.findViewById(R.id.doctorName);
            appointStatus=(RegularTextView)itemView.findViewById(R.id.appointStatus);
            pashuPalakName=(RegularTextView)itemView.findViewById(R.id.pashuPalakName);
            appointmentConfirm=(RegularTextView)itemView.findViewById(R.id.appointmentConfirm);
            appointmentCancel=(RegularTextView)itemView.findViewById(R.id.appointmentCancel);
            appointmentDAte=(RegularTextView)itemView.findViewById(R.id.appointmentDAte);
            appointLayout = (LinearLayout)itemView.findViewById(R.id.appointLayout);
            // The holder registers itself for whole-row taps, but its onClick is empty, so those
            // taps do nothing.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    // Formats a timestamp given in seconds as dd/MM/yyyy.
    public String getDateCurrentTimeZone(long timestamp) {
        String date="";
        try{
            Calendar calendar = Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            // Seconds become milliseconds, and the long multiplication keeps large timestamps from
            // overflowing.
            calendar.setTimeInMillis(timestamp * 1000);
            // The local offset is added, then the result is formatted in UTC, so the printed day
            // is the local calendar day. For example, 84600 s is 23:30 UTC on 01/01/1970; in
            // UTC+5:30, adding 19800000 ms gives 05:00 on 02/01, so the result is "02/01/1970".
            calendar.add(Calendar.MILLISECOND, tz.getOffset(calendar.getTimeInMillis()));
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date currenTimeZone = calendar.getTime();
            date=sdf.format(currenTimeZone);
        }catch (Exception e) {
        }
        // On any exception the empty string is returned and the date field shows blank.
        return date;
    }
    /**
     * Maps the codes "1" to "6" to labels, so "4" gives "Confirmed". Any other code, such as "7",
     * gives "", and a null status throws inside the try and also gives "".
     */
    public String getStaus(String status) {
        String stausString = "";
        try {
            if (status.equals("1")) {
                stausString="Pending";
            } else if (status.equals("2")) {
                stausString="Cancelled";
            } else if (status.equals("3")) {
                stausString="Declined";
            } else if (status.equals("4")) {
                stausString="Confirmed";
            } else if (status.equals("5")) {
                stausString="Completed";
            }
            else if (status.equals("6")) {
                stausString="Deleted";
            }
        } catch (Exception e) {
        }
        return stausString;
    }

    /**
     * Sends one update request off the main thread and reports the outcome on the main thread.
     * Each click creates a new instance, because an AsyncTask can run only once.
     */
    private class createAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("appointment");
            progressDialog.show();
            // With cancelling turned off, the dialog stays up until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Builds a GET-style query, for example
            // id=12&appointmentDate=1000&rating=4&review=Good&status=2. The rating and review
            // values are always the fixed 4 and Good.
            return restInteraction.getState(ApiUrl.APPOINTMENTUPDATE + "id="+doctorId+"&appointmentDate="+appointmentDate + "&rating=4&review=Good&status="+status);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // An empty response counts as failure, and no JSON parse is tried.
            if((result.equals(""))){
                AppUtils.alertDialog(context, "Appointment Not Confirm", "Error");
            }
            else{
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "success" key or a reply that is not JSON throws, and the catch
                    // below reports it as an error.
                    String success=jsonObject.getString("success");
                    if (success.equals("true")){
                        AppUtils.alertDialog(context, "Appointment Confirm  Successfully", "Success");
                    }
                    else {
                        AppUtils.alertDialog(context, "Appointment Not Confirm", "Error");
                    }

                }
                catch (Exception e){
                    AppUtils.alertDialog(context, "Appointment Not Confirm", "Error");
                }
            }

        }
    }
}
