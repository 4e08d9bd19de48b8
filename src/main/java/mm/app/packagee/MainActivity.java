/*
 * Runs the start screen: Login checks the email, asks whether the code goes by email or SMS, and
 * posts it to the send-code endpoint. Events fetches the calendar list into a picker, and Staff
 * Directory opens the directory. Each request goes through NetworkAsync, whose listener runs on
 * the main thread with the body text or null, so every callback handles null first as a lost
 * connection. A successful login opens OTPdialog with the server's phone, country code and
 * otp_key. Picking an event, or opening the directory, swaps a fragment into main_container
 * through openFragment.
 */
package mm.app.packagee;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import mm.app.packagee.dialog.OTPdialog;
import mm.app.packagee.fragments.CalendarDetailFragment;
import mm.app.packagee.fragments.StaffPeopleFragment;
import mm.app.packagee.listener.OTPVerifylistener;
import mm.app.packagee.modals.Reminder;
import mm.app.packagee.networktask.NetworkAsync;
import mm.app.packagee.utils.ApiUrls;
import mm.app.packagee.utils.AppConstants;
import mm.app.packagee.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The start: an email field with Login, Events and Staff Directory, and main_container for the
 * screens they open.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Read only when Login is tapped; its trimmed text is both the email sent and the one later
     * passed to OTPdialog.
     */
    private EditText edtEmail;
    /**
     * Set only after the OTP listener reports success, and never cleared here.
     */
    private TextView txtUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        edtEmail = findViewById(R.id.edt_email);
        txtUser = findViewById(R.id.txt_user);

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that spaces alone count as empty; an empty email stops here with a
                // toast and sends no request.
                final String email = edtEmail.getText().toString().trim();
                if (email.isEmpty()) {
                    AppUtils.showToast(MainActivity.this, "Please enter your email.");
                    return;
                }
                new AlertDialog.Builder(MainActivity.this).setTitle("Send the code by")
                        .setItems(new String[]{"Email", "SMS"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The list order sets otp_type: which 0 gives "email", and index 1
                                // gives "sms"; the same string is later handed to OTPdialog.
                                callSendOTP(email, which == 0 ? "email" : "sms");
                            }
                        }).show();
            }
        });

        findViewById(R.id.btn_events).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callEventsAPI();
            }
        });

        findViewById(R.id.btn_staff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new fragment and pushes it on the back stack, so two taps
                // leave two entries.
                openFragment(new StaffPeopleFragment());
            }
        });
    }

    /**
     * Posts app_id, email_id and otp_type with shouldAddHeader off, so no session_id header is
     * sent.
     */
    private void callSendOTP(final String email, final String type) {
        NetworkAsync asynclayer = new NetworkAsync(this);
        asynclayer.setApiUrl(ApiUrls.URL_SEND_LOGIN_OTP);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", AppConstants.UID);
        params.put("email_id", email);
        params.put("otp_type", type);
        asynclayer.setParams(params);
        asynclayer.shouldAddHeader = false;
        asynclayer.setTaskListener(new NetworkAsync.TaskListener() {
            @Override
            public void onTaskCompleted(Object response) {
                if (response == null) {
                    AppUtils.showToast(MainActivity.this, "Please check your internet connection.");
                    return;
                }
                try {
                    JSONObject jobResponse = new JSONObject(response.toString());
                    // Only code 1 goes on; any other number shows response_message, while a
                    // missing or non-numeric code throws into the catch and shows nothing.
                    if (jobResponse.getInt("response_code") != 1) {
                        AppUtils.showToast(MainActivity.this, jobResponse.optString("response_message"));
                        return;
                    }
                    JSONObject data = jobResponse.getJSONObject("response_data");
                    // Stored before the dialog opens; a missing flag counts as 0.
                    AppUtils.setIsAllowUpdateMobileNumber(data.optInt("allow_update_mobile", 0));
                    // otp_key is read with getString, so a reply without it throws before any
                    // dialog appears; a missing phone or country_code becomes an empty string
                    // through optString.
                    new OTPdialog(MainActivity.this, email, data.optString("phone"), data.optString("country_code"),
                            data.getString("otp_key"), type, jobResponse.optString("response_message"), new OTPVerifylistener() {
                        @Override
                        public void onOTPVerifySuccess(boolean isSuccess, String message) {
                            // isSuccess and message are ignored here; the name is whatever
                            // AppUtils returns at this moment.
                            txtUser.setText("Signed in as " + AppUtils.getUserName());
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        asynclayer.execute();
    }

    /**
     * Sends only app_id, with the session header left on by default; the reply must hold an events
     * array.
     */
    private void callEventsAPI() {
        NetworkAsync asynclayer = new NetworkAsync(this);
        asynclayer.setApiUrl(ApiUrls.URL_CALENDAR_EVENTS);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", AppConstants.UID);
        asynclayer.setParams(params);
        asynclayer.setTaskListener(new NetworkAsync.TaskListener() {
            @Override
            public void onTaskCompleted(Object response) {
                if (response == null) {
                    AppUtils.showToast(MainActivity.this, "Please check your internet connection.");
                    return;
                }
                try {
                    final JSONArray events = new JSONObject(response.toString()).getJSONArray("events");
                    String[] titles = new String[events.length()];
                    // Titles are read with getString, so a single event without a title throws and
                    // no picker is shown at all.
                    for (int i = 0; i < titles.length; i++) titles[i] = events.getJSONObject(i).getString(Reminder.title);
                    new AlertDialog.Builder(MainActivity.this).setTitle("Events")
                            .setItems(titles, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // The index matches the events array because the titles
                                        // were built in the same order; for example, tapping the
                                        // third title rebuilds events[2] as a Reminder from its
                                        // JSON text.
                                        Reminder reminder = new Reminder(events.getJSONObject(which).toString());
                                        Bundle bundle = new Bundle();
                                        // Reminder writes itself to a parcel as its JSON text, so
                                        // it can be stored in the fragment's arguments.
                                        bundle.putParcelable("cal", reminder);
                                        bundle.putBoolean("islist", true);
                                        bundle.putString("title", reminder.getString(Reminder.title));
                                        Fragment fragment = new CalendarDetailFragment();
                                        fragment.setArguments(bundle);
                                        openFragment(fragment);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        asynclayer.execute();
    }

    /**
     * Replaces whatever is in main_container and records the swap on the back stack, so Back
     * returns to the screen before it.
     */
    private void openFragment(Fragment fragment) {
        AppUtils.getAnimatedTransaction(getSupportFragmentManager())
                .replace(R.id.main_container, fragment)
                .addToBackStack(null)
                .commit();
    }
}
