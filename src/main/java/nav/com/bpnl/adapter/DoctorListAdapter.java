/*
 * Shows a list of doctors with name, address, fee and photo, opens a profile when a name is
 * tapped, and books an appointment through a date picker and a background request.
 * onBindViewHolder fills each row and wires two clicks. The booking click stores the row's doctor
 * id in a field that every row shares, then opens a DatePickerDialog. Its listener stores the
 * picked day as epoch seconds and starts createAsync. That task reads both shared fields off the
 * main thread, calls the Appointment endpoint with status 1 and reports the outcome in an alert.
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
import android.widget.DatePicker;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;

import nav.com.bpnl.R;
import nav.com.bpnl.activity.ProfileActivity;
import nav.com.bpnl.model.DoctorListModel;
import nav.com.bpnl.rest.ApiUrl;
import nav.com.bpnl.rest.AppUtils;
import nav.com.bpnl.rest.RESTInteraction;
import nav.com.bpnl.rest.SessionManager;
import nav.com.bpnl.view.RegularTextView;

import org.json.JSONObject;

public class DoctorListAdapter extends RecyclerView.Adapter<DoctorListAdapter.ItemViewHolder> {

    /**
     * Kept as passed, not copied, so the caller's later changes to the list show up once the
     * adapter is notified.
     */
    private ArrayList<DoctorListModel> items;
    private Context context;
    private RESTInteraction restInteraction;
    /**
     * The click handler and the date listener pass doctorId and appointmentDate to createAsync
     * through these fields, so each request uses the last tapped doctor and the last picked date.
     */
    private String doctorId = "";
    private String appointmentDate = "";
    /**
     * Holds the last picked date, so the first picker opens on today and later ones open on the
     * previous choice.
     */
    private Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;

    public DoctorListAdapter(Context context, ArrayList<DoctorListModel> items) {
        this.context = context;
        this.items = items;
        restInteraction = RESTInteraction.getInstance(context);
        myCalendar = Calendar.getInstance();
        // One listener serves every row and knows which doctor is meant only through doctorId,
        // which is set just before the dialog opens.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Only the day changes here; the time of day stays as it was when myCalendar was
                // created, and integer division drops milliseconds, e.g. 1900000000123 ms becomes
                // "1900000000".
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // appointment date is sent in seconds
                appointmentDate = String.valueOf(myCalendar.getTimeInMillis() / 1000);
                // The request starts only once a date is chosen; cancelling the picker sends
                // nothing.
                new createAsync().execute();
            }
        };
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.doctor_list_layout, parent, false);
        return new ItemViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.docName.setText(items.get(position).getName());
        holder.docAddress.setText(items.get(position).getAddress());
        holder.docFees.setText(items.get(position).getFees());
        try {
            // R.drawable.doctor replaces a photo that fails to load; any exception raised while
            // starting the load is dropped so the row still binds its text.
            Picasso.with(context).load(items.get(position).getProfileImage()).error(R.drawable.doctor).into(holder.profileImage);
        } catch (Exception e) {
        }

        holder.docName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ProfileActivity.class);
                // Rating 3 and type "2" are the same for every doctor; the appointment counts pass
                // on as the model's strings.
                intent.putExtra("rating", 3);
                intent.putExtra("type", "2");
                intent.putExtra("id", items.get(position).getId());
                intent.putExtra("name", items.get(position).getName());
                intent.putExtra("phone", items.get(position).getMobile());
                intent.putExtra("address", items.get(position).getAddress());
                intent.putExtra("totalAppointment", items.get(position).getNoOfAppointments());
                intent.putExtra("pendingAppointment", items.get(position).getNoOfPendingAppointments());
                context.startActivity(intent);
            }
        });

        holder.bookAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound.
                doctorId = items.get(position).getId();
                // The dialog opens on myCalendar's date, so it reopens on the previous pick.
                new DatePickerDialog(context, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView profileImage;
        private RegularTextView docName, docAddress, docFees, bookAppointment;

        public ItemViewHolder(View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.profileImage);
            docName = (RegularTextView) itemView.findViewById(R.id.doctorName);
            docAddress = (RegularTextView) itemView.findViewById(R.id.doctorAddress);
            docFees = (RegularTextView) itemView.findViewById(R.id.doctorFees);
            bookAppointment = (RegularTextView) itemView.findViewById(R.id.bookAppointment);
        }
    }

    private class createAsync extends AsyncTask<String, Integer, String> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The non-cancelable dialog covers the screen until onPostExecute dismisses it, which
            // happens for every result.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("appointment");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // This runs on the background thread because the request blocks. Pairs are appended to
            // APPOINTMENT, which ends in "?", e.g.
            // "Appointment?doctorId=7&appointmentByUserId=3&appointmentDate=1900000000&status=1";
            // DoctorHomeTest shows status 1 listed as Pending.
            return restInteraction.getState(ApiUrl.APPOINTMENT + "doctorId=" + doctorId + "&appointmentByUserId=" + SessionManager.getUserId(context)
                    + "&appointmentDate=" + appointmentDate + "&status=1");
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // RESTInteraction returns "" on any failure or non-200 reply, and in that case no
            // alert is shown at all.
            if (!result.equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply whose success is not "true", a body that is not JSON, and a missing
                    // key (caught below) all end in the same error alert.
                    if (jsonObject.getString("success").equals("true")) {
                        AppUtils.alertDialog(context, "Appointment Confirm  Successfully", "Success");
                    } else {
                        AppUtils.alertDialog(context, "Appointment Not Confirm", "Error");
                    }
                } catch (Exception e) {
                    AppUtils.alertDialog(context, "Appointment Not Confirm", "Error");
                }
            }
        }
    }
}
