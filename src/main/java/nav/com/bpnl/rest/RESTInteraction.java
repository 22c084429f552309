/*
 * Sends HTTP requests and returns each response body as a string, with "" for every kind of
 * failure. Six public methods pass a URL straight to request as a GET; two build a JSON object and
 * send it as a POST. Every call blocks, so callers must run it off the main thread, as
 * DoctorListAdapter does inside an AsyncTask.
 */
package nav.com.bpnl.rest;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RESTInteraction {
    private Context context;

    private RESTInteraction(Context context) {
        // Keeps the application context, so an instance held by an adapter does not keep an
        // Activity alive; it is used only for the session lookup.
        this.context = context.getApplicationContext();
    }

    /**
     * Returns a new object on every call; instances share no state.
     */
    public static RESTInteraction getInstance(Context context) {
        return new RESTInteraction(context);
    }

    public String getState(String url) {
        return request(url, null);
    }

    public String sendCheckUserRequest(String url) {
        return request(url, null);
    }

    public String sendRegistrationRequest(String url) {
        return request(url, null);
    }

    public String removeProfile(String url) {
        return request(url, null);
    }

    public String getDoctorAppointment(String url) {
        return request(url, null);
    }

    public String getAdvertise(String url) {
        return request(url, null);
    }

    /**
     * The JSON keys follow the backend's field names, with doc1 to doc4 sent as Document_1 to
     * Document_4. A failure while building the body also gives "".
     */
    public String sendRegistrationUpdateRequest(String url, String doctorType, String fees, String doc1, String doc2, String doc3, String doc4, String id) {
        try {
            JSONObject body = new JSONObject();
            body.put("Id", id);
            body.put("DoctorType", doctorType);
            body.put("Fees", fees);
            body.put("Document_1", doc1);
            body.put("Document_2", doc2);
            body.put("Document_3", doc3);
            body.put("Document_4", doc4);
            return request(url, body.toString());
        } catch (Exception e) {
            return "";
        }
    }

    public String sendProfileImage(String url, String image) {
        try {
            JSONObject body = new JSONObject();
            // The user id is read from the saved session at send time, so before sign-in it is "".
            body.put("Id", SessionManager.getUserId(context));
            body.put("ProfileImage", image);
            return request(url, body.toString());
        } catch (Exception e) {
            return "";
        }
    }

    // GET when there is no body, else POST of the JSON body; the response body, or "" when the request fails
    private String request(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect limit is 15 s and the read limit 30 s; exceeding either throws, and the
            // catch below turns that into "".
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Only a call with a body writes one and uses POST; without a body the connection's
            // default GET is sent.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status other than 200, including 201 or 204, counts as failure, so callers
            // cannot tell a failed call from a successful empty body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read blocks until at least one byte arrives and returns -1 at end of stream, so the
            // loop ends only when the stream is exhausted.
            for (int n; (n = in.read(buffer)) > 0; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return response.toString("UTF-8");
        } catch (Exception e) {
            return "";
        } finally {
            // The finally block runs on every path, including the early "" returns and exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
