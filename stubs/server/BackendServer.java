package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for BPNL's backend API, which can't be had here: a small HTTP server on this machine's
 * loopback that serves every endpoint of nav.com.bpnl.rest.ApiUrl, keeping users, OTPs, documents,
 * images and appointments in memory. Places and updates come from places.json beside it. An OTP is
 * written to the given stream in place of an SMS.
 * Run on its own: mvn -q compile exec:java -Dexec.mainClass=server.BackendServer -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
public class BackendServer {
    private static final String PENDING = "1";

    private final HttpServer httpServer;
    private final PrintStream sms;
    private final SecureRandom random = new SecureRandom();
    private final JSONObject places;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final List<JSONObject> appointments = new ArrayList<>();
    private int imageCount;
    private static final int[] UPDATE_COLOURS = {0x3949AB, 0x7CB342, 0x8E24AA};

    public BackendServer(int port, PrintStream sms) throws IOException {
        this.sms = sms;
        try (InputStream in = BackendServer.class.getResourceAsStream("places.json")) {
            places = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray updates = places.getJSONArray("updates");
            for (int i = 0; i < updates.length(); i++) {
                images.put(updates.getJSONObject(i).getString("Image"), solidImage(UPDATE_COLOURS[i % UPDATE_COLOURS.length]));
            }
        } catch (Exception e) {
            throw new IOException("places.json: " + e.getMessage(), e);
        }
        httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/", this::handle);
        httpServer.start();
    }

    public int getPort() {
        return httpServer.getAddress().getPort();
    }

    public void stop() {
        httpServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080, System.out);
        System.out.println("BPNL backend stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("images/")) {
                byte[] image = images.get(path.substring("images/".length()));
                send(exchange, image == null ? 404 : 200, "image/png", image == null ? new byte[0] : image);
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String imageBase = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/";
            Object answer = answer(path, query, body, imageBase);
            if (answer == null) {
                send(exchange, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object answer(String path, Map<String, String> q, String body, String imageBase) throws Exception {
        switch (path) {
            case "SendOTP": {
                String mobile = q.getOrDefault("mobileNo", "");
                if (mobile.isEmpty()) {
                    return result(true, "false");
                }
                String otp = String.format("%04d", random.nextInt(10000));
                otps.put(mobile, otp);
                sms.println("OTP for " + mobile + ": " + otp);
                return result(true, "true");
            }
            case "VerifyOTP": {
                String otp = otps.get(q.get("mobileNo"));
                return result(true, String.valueOf(otp != null && otp.equals(q.get("mobileOTP"))));
            }
            case "IsUserRegister":
                return result(true, String.valueOf(byMobile(q.get("mobileNo")) != null));
            case "Login":
                return userResult(byMobile(q.get("mobileNo")));
            case "UserDetail":
                return userResult(byId(q.get("id")));
            case "CreateUser": {
                JSONObject user = decode(q.get("data"));
                if (byMobile(user.optString("Mobile")) != null || user.optString("Mobile").isEmpty()) {
                    return result(false, "Mobile number is already registered");
                }
                int id = users.size() + 1;
                user.put("Id", id);
                user.put("DoctorType", "");
                user.put("Fees", "");
                for (int n = 1; n <= 4; n++) {
                    user.put("Document_" + n, "");
                }
                user.put("CreatedOn", System.currentTimeMillis() / 1000);
                users.put(id, user);
                return userResult(user);
            }
            case "EditUser": {
                JSONObject edit = decode(q.get("data"));
                JSONObject user = byId(edit.optString("Id"));
                if (user != null) {
                    for (String key : new String[]{"Name", "Email", "BirthDay", "Address", "State", "District", "Tehsil",
                            "GramPanchayat", "IsRural", "Locality"}) {
                        user.put(key, edit.get(key));
                    }
                }
                return userResult(user);
            }
            case "State":
                return result(true, children(places.getJSONArray("states")));
            case "District":
                return result(true, children(find(places.getJSONArray("states"), q.get("stateId"))));
            case "Tehsil":
                return result(true, children(find(districts(), q.get("districtId"))));
            case "GramPanchayat":
                return result(true, children(find(tehsils(), q.get("tehsilId"))));
            case "DoctorList":
            case "DoctorListTotal": {
                JSONArray doctors = new JSONArray();
                for (JSONObject user : users.values()) {
                    if (isDoctor(user) && inArea(user, q, path.equals("DoctorList"))) {
                        doctors.put(withCounts(user));
                    }
                }
                return result(true, doctors);
            }
            case "TotalDoctor": {
                int total = 0;
                for (JSONObject user : users.values()) {
                    total += isDoctor(user) ? 1 : 0;
                }
                return result(true, String.valueOf(total));
            }
            case "UpdateDocument": {
                JSONObject docs = new JSONObject(body);
                JSONObject user = byId(docs.optString("Id"));
                if (user == null) {
                    return result(false, "No such user");
                }
                user.put("DoctorType", docs.optString("DoctorType"));
                user.put("Fees", docs.optString("Fees"));
                for (int n = 1; n <= 4; n++) {
                    String doc = docs.optString("Document_" + n);
                    if (doc.equals("delete")) {
                        user.put("Document_" + n, "");
                    } else if (!doc.isEmpty()) {
                        user.put("Document_" + n, imageBase + storeImage(doc));
                    }
                }
                return userResult(user);
            }
            case "ProfileImage": {
                JSONObject image = new JSONObject(body);
                JSONObject user = byId(image.optString("Id"));
                if (user == null) {
                    return result(false, "No such user");
                }
                user.put("ProfileImage", imageBase + storeImage(image.getString("ProfileImage")));
                return result(true, "Profile image saved");
            }
            case "RemoveProfileImage": {
                JSONObject user = byId(q.get("id"));
                if (user == null) {
                    return result(false, "No such user");
                }
                user.put("ProfileImage", "");
                return result(true, "Profile image removed");
            }
            case "Appointment": {
                JSONObject doctor = byId(q.get("doctorId"));
                JSONObject owner = byId(q.get("appointmentByUserId"));
                if (doctor == null || !isDoctor(doctor) || owner == null) {
                    return result(false, "No such doctor or user");
                }
                JSONObject appointment = new JSONObject();
                appointment.put("Id", appointments.size() + 1);
                appointment.put("DoctorId", doctor.getInt("Id"));
                appointment.put("AppointmentByUserId", owner.getInt("Id"));
                appointment.put("AppointmentStatus", q.getOrDefault("status", PENDING));
                appointment.put("AppointmentDate", q.get("appointmentDate"));
                appointment.put("Rating", "0");
                appointment.put("Review", "");
                appointments.add(appointment);
                return result(true, "Appointment booked");
            }
            case "AppointmentDoctor":
                return appointmentsOf("DoctorId", q.get("doctorId"));
            case "AppointmentAnimal":
                return appointmentsOf("AppointmentByUserId", q.get("userId"));
            case "AppointmentUpdate": {
                for (JSONObject appointment : appointments) {
                    if (appointment.getString("Id").equals(q.get("id"))) {
                        appointment.put("AppointmentStatus", q.get("status"));
                        appointment.put("AppointmentDate", q.get("appointmentDate"));
                        appointment.put("Rating", q.get("rating"));
                        appointment.put("Review", q.get("review"));
                        return result(true, "Appointment updated");
                    }
                }
                return result(false, "No such appointment");
            }
            case "Advertisement": {
                JSONArray updates = new JSONArray(places.getJSONArray("updates").toString());
                for (int i = 0; i < updates.length(); i++) {
                    updates.getJSONObject(i).put("Image", imageBase + updates.getJSONObject(i).getString("Image"));
                }
                return updates;
            }
            default:
                return null;
        }
    }

    private static JSONObject result(boolean success, Object result) throws Exception {
        return new JSONObject().put("success", String.valueOf(success)).put("result", result);
    }

    private JSONObject userResult(JSONObject user) throws Exception {
        return user == null ? result(false, "No such user") : result(true, withCounts(user));
    }

    private JSONObject withCounts(JSONObject user) throws Exception {
        int all = 0;
        int pending = 0;
        for (JSONObject appointment : appointments) {
            if (appointment.getString("DoctorId").equals(user.getString("Id"))) {
                all++;
                pending += appointment.getString("AppointmentStatus").equals(PENDING) ? 1 : 0;
            }
        }
        return new JSONObject(user.toString()).put("NoOfAppointments", all).put("NoOfPendingAppointments", pending);
    }

    private JSONArray appointmentsOf(String key, String id) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject appointment : appointments) {
            if (appointment.getString(key).equals(id)) {
                list.put(new JSONObject(appointment.toString())
                        .put("DoctorName", byId(appointment.getString("DoctorId")).getString("Name"))
                        .put("AppointmentByUserName", byId(appointment.getString("AppointmentByUserId")).getString("Name")));
            }
        }
        return list;
    }

    private static boolean isDoctor(JSONObject user) {
        return user.optString("UserType").equals("2");
    }

    // state and district always; the rest only for DoctorList: tehsil and gram panchayat where rural, else the locality
    private static boolean inArea(JSONObject user, Map<String, String> q, boolean exact) {
        boolean area = matches(q, "state", user, "State") && matches(q, "district", user, "District");
        if (!exact) {
            return area;
        }
        return area && (q.getOrDefault("isrural", "true").equals("true")
                ? matches(q, "tehsil", user, "Tehsil") && matches(q, "gramPanchayat", user, "GramPanchayat")
                : matches(q, "locality", user, "Locality"));
    }

    // an empty parameter matches any value
    private static boolean matches(Map<String, String> q, String param, JSONObject user, String field) {
        String wanted = q.getOrDefault(param, "");
        return wanted.isEmpty() || wanted.equalsIgnoreCase(user.optString(field));
    }

    private JSONObject byId(String id) {
        try {
            return users.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JSONObject byMobile(String mobile) {
        for (JSONObject user : users.values()) {
            if (user.optString("Mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject decode(String base64) throws Exception {
        return new JSONObject(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8));
    }

    private String storeImage(String base64) {
        String name = "image" + (++imageCount) + ".png";
        images.put(name, Base64.getDecoder().decode(base64));
        return name;
    }

    private JSONArray districts() throws Exception {
        return grandchildren(places.getJSONArray("states"));
    }

    private JSONArray tehsils() throws Exception {
        return grandchildren(districts());
    }

    private static JSONArray grandchildren(JSONArray parents) throws Exception {
        JSONArray all = new JSONArray();
        for (int i = 0; i < parents.length(); i++) {
            JSONArray children = parents.getJSONObject(i).getJSONArray("children");
            for (int j = 0; j < children.length(); j++) {
                all.put(children.getJSONObject(j));
            }
        }
        return all;
    }

    private static JSONArray find(JSONArray places, String id) throws Exception {
        for (int i = 0; i < places.length(); i++) {
            if (places.getJSONObject(i).getString("Id").equals(id)) {
                return places.getJSONObject(i).getJSONArray("children");
            }
        }
        return new JSONArray();
    }

    // Id and Name of each place, without what lies below it
    private static JSONArray children(JSONArray places) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < places.length(); i++) {
            list.put(new JSONObject().put("Id", places.getJSONObject(i).getString("Id"))
                    .put("Name", places.getJSONObject(i).getString("Name")));
        }
        return list;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    // a '+' is kept: base64 data carries it
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    /** An update's picture: one colour, as wide as the updates list and 120 high. */
    private static byte[] solidImage(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(360, 120, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[360 * 120];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 360, 120, pixels, 0, 360);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
