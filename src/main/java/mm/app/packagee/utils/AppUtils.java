/*
 * Static helpers for the app's screens. Most of them read or write keys in one private
 * SharedPreferences file, "app_prefs", through prefs() and put(). The rest wrap Android services:
 * toasts, the soft keyboard, alert builders, dp-to-pixel conversion, screen size, a
 * permission-checked phone call, an email chooser and faded fragment transactions. Helpers that
 * take no Context use AppInstance.getContext(), so that context must be available before they are
 * called.
 */
package mm.app.packagee.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.HashMap;
import java.util.List;

import mm.app.packagee.R;
import mm.app.packagee.application.AppInstance;

public class AppUtils {

    /**
     * Every preference helper shares this one file by name. Android keeps one SharedPreferences
     * instance per name within a process, so looking it up on each call stays cheap.
     */
    private static SharedPreferences prefs() {
        return AppInstance.getContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background. A get right
     * after a set therefore already sees the new value, as OTPdialogTest relies on when it reads
     * the session id.
     */
    private static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Color.rgb fills in a fully opaque alpha, so the int can be used directly as a view or bar
     * color.
     */
    public static int getTopBarColorAsInteger() {
        return Color.rgb(0x1E, 0x4D, 0x8C);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * getCurrentFocus() is null when no view in the window has focus, and in that case there is
     * nothing to hide.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) hideKeyboard(activity, view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * The builder is returned unshown, so callers can add buttons and must call show() themselves.
     */
    public static AlertDialog.Builder showSimpleDialog(String title, String message, Context context) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message);
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AppInstance.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns 0 until setIsAllowUpdateMobileNumber has stored a value.
     */
    public static int getIsAllowUpdateMobileNumber() {
        return prefs().getInt("allow_update_mobile", 0);
    }

    public static void setIsAllowUpdateMobileNumber(int allow) {
        prefs().edit().putInt("allow_update_mobile", allow).apply();
    }

    public static void setFlushUserDataKey(int key) {
        prefs().edit().putInt("flush_user_data", key).apply();
    }

    public static void saveUserProfileAsString(String profile) {
        put("user_profile", profile);
    }

    public static void setUserId(String id) {
        put("user_id", id);
    }

    public static void setSessionId(String sessionId) {
        put("session_id", sessionId);
    }

    /**
     * Returns an empty string when no session has been stored yet.
     */
    public static String getSessionId() {
        return prefs().getString("session_id", "");
    }

    public static void setUserContact(String phone) {
        put("user_contact", phone);
    }

    public static void setUserName(String name) {
        put("user_name", name);
    }

    public static String getUserName() {
        return prefs().getString("user_name", "");
    }

    public static void setZoneId(String zoneId) {
        put("zone_id", zoneId);
    }

    public static void setUserEmail(String email) {
        put("user_email", email);
    }

    /**
     * Builds a new three-entry map on each call. HashMap accepts null, so null arguments are
     * stored as null values.
     */
    public static HashMap<String, String> getTrackerObj(String name, String id, String type) {
        HashMap<String, String> tracker = new HashMap<>();
        tracker.put("name", name);
        tracker.put("id", id);
        tracker.put("type", type);
        return tracker;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Multiplies by the display density. For example, 16 dp at density 2.0 gives 32.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Rounds the float result with Math.round, so half values round up. For example, 15 dp at
     * density 1.5 gives 22.5, which becomes 23.
     */
    public static int convertDpToPixelInInt(int dp) {
        return Math.round(convertDpToPixel(dp, AppInstance.getContext()));
    }

    public static boolean isTablet() {
        // The mask keeps only the size bits of screenLayout. The size constants run SMALL < NORMAL
        // < LARGE < XLARGE, so both LARGE and XLARGE screens count as tablets.
        int size = AppInstance.getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * TedPermission asks for CALL_PHONE. The call starts only in the granted callback, with the
     * number appended to "tel:" as given. A denial only writes a log line. The denied message
     * comes from the permission_message string resource.
     */
    public static void checkCallPermission(final String phone, final Context context) {
        TedPermission.with(context)
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        WriteLog.Print("Permission rejected");
                    }
                })
                .setDeniedMessage(context.getString(R.string.permission_message))
                .setPermissions(Manifest.permission.CALL_PHONE)
                .check();
    }

    /**
     * The message/rfc822 type limits the chooser to mail apps. EXTRA_EMAIL must be a String array.
     * The stream extra is added only for a non-null attachment. The send intent is wrapped in a
     * chooser, so the started intent carries it in EXTRA_INTENT.
     */
    public static void openEmailClient(String email, String subject, String body, Context context, Uri attachment) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        if (attachment != null) intent.putExtra(Intent.EXTRA_STREAM, attachment);
        context.startActivity(Intent.createChooser(intent, "Send email"));
    }

    /**
     * Sets fade animations for enter, exit, pop-enter and pop-exit. The transaction is returned
     * uncommitted.
     */
    public static FragmentTransaction getAnimatedTransaction(FragmentManager fragmentManager) {
        return fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
