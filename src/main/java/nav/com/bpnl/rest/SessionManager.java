/*
 * Stores the signed-in user's profile and a few app settings in one private SharedPreferences
 * file, through static getters and setters keyed by fixed strings. setUserInfoLogin writes the
 * whole profile at login, single setters change one value later, and clearSession erases the file.
 * Reads never fail on a missing key: strings come back as "", TotalDoc as "0" and IsRural as true,
 * so before login or after logout each getter gives a default rather than null.
 */
package nav.com.bpnl.rest;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {
    /**
     * Every key lives in this one file, so clearSession also removes Fees, the documents, Language
     * and Steps, not only the login values.
     */
    private static final String PREF_NAME = "bpnl_session";

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app; Android caches the preferences object per
        // name, so looking it up on each call is cheap.
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static void setString(Context context, String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    private static String getString(Context context, String key) {
        // Because the default is "", a missing key and a stored empty string read the same.
        return getPreferences(context).getString(key, "");
    }

    public static void setUserInfoLogin(Context context, String id, String name, String mobile, String email, String isMobileVerified,
                                        String isEmailVerified, String birthDay, String address, String state, String district,
                                        String tehsil, String gramPanchayat, String profileImage, String status, String userType,
                                        boolean isRural, String locality) {
        // One editor applies all seventeen values together, so a reader never sees a half-written
        // login. A null string removes its key, so that getter then returns "".
        getPreferences(context).edit()
                .putString("Id", id).putString("Name", name).putString("Mobile", mobile).putString("Email", email)
                .putString("IsMobileVerified", isMobileVerified).putString("IsEmailVerified", isEmailVerified)
                .putString("BirthDay", birthDay).putString("Address", address).putString("State", state)
                .putString("District", district).putString("Tehsil", tehsil).putString("GramPanchayat", gramPanchayat)
                .putString("ProfileImage", profileImage).putString("Status", status).putString("UserType", userType)
                .putBoolean("IsRural", isRural).putString("Locality", locality)
                .apply();
    }

    // logout: the signed-in user and all that was stored with it
    public static void clearSession(Context context) {
        getPreferences(context).edit().clear().apply();
    }

    public static String getUserId(Context context) {
        // Gives "" when nobody is signed in; RESTInteraction and DoctorListAdapter send this value
        // unchanged.
        return getString(context, "Id");
    }

    public static String getname(Context context) {
        return getString(context, "Name");
    }

    public static String getPhone(Context context) {
        return getString(context, "Mobile");
    }

    public static String getEmail(Context context) {
        return getString(context, "Email");
    }

    public static String getBirthDay(Context context) {
        return getString(context, "BirthDay");
    }

    public static String getAddress(Context context) {
        return getString(context, "Address");
    }

    public static String getState(Context context) {
        return getString(context, "State");
    }

    public static String getDistrict(Context context) {
        return getString(context, "District");
    }

    public static String getTehsil(Context context) {
        return getString(context, "Tehsil");
    }

    public static String getGramPanchayat(Context context) {
        return getString(context, "GramPanchayat");
    }

    public static String getUserType(Context context) {
        return getString(context, "UserType");
    }

    public static String getProfileImage(Context context) {
        return getString(context, "ProfileImage");
    }

    /**
     * Changes only ProfileImage; the other values stay as stored at login.
     */
    public static void setProfile(Context context, String profileImage) {
        setString(context, "ProfileImage", profileImage);
    }

    public static boolean getRular(Context context) {
        // Returns true when the key is unset, e.g. right after clearSession.
        return getPreferences(context).getBoolean("IsRural", true);
    }

    public static void setRular(Context context, boolean isRural) {
        getPreferences(context).edit().putBoolean("IsRural", isRural).apply();
    }

    public static String getLOCALITY(Context context) {
        return getString(context, "Locality");
    }

    public static void setLOCALITY(Context context, String locality) {
        setString(context, "Locality", locality);
    }

    /**
     * setUserInfoLogin does not write Fees or Document_1 to Document_4, so they hold only what
     * their own setters stored.
     */
    public static String getFees(Context context) {
        return getString(context, "Fees");
    }

    public static void setFees(Context context, String fees) {
        setString(context, "Fees", fees);
    }

    public static String getDoc1(Context context) {
        return getString(context, "Document_1");
    }

    public static void setDoc1(Context context, String doc) {
        setString(context, "Document_1", doc);
    }

    public static String getDoc2(Context context) {
        return getString(context, "Document_2");
    }

    public static void setDoc2(Context context, String doc) {
        setString(context, "Document_2", doc);
    }

    public static String getDoc3(Context context) {
        return getString(context, "Document_3");
    }

    public static void setDoc3(Context context, String doc) {
        setString(context, "Document_3", doc);
    }

    public static String getDoc4(Context context) {
        return getString(context, "Document_4");
    }

    public static void setDoc4(Context context, String doc) {
        setString(context, "Document_4", doc);
    }

    public static String getTotalDoc(Context context) {
        // Reads directly instead of through getString so the default is "0" rather than "".
        return getPreferences(context).getString("TotalDoc", "0");
    }

    public static void setTotalDoc(Context context, String totalDoc) {
        setString(context, "TotalDoc", totalDoc);
    }

    public static void setLanguage(Context context, String language) {
        setString(context, "Language", language);
    }

    public static void setSteps(Context context, String steps) {
        setString(context, "Steps", steps);
    }
}
