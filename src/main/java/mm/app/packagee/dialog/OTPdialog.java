/*
 * Full-screen dialog that takes a six-digit one-time code, checks it with the server and, on
 * success, stores the returned user profile and reports back through the listener. onCreate wires
 * the views and starts a resend countdown. The verify button calls callVerifyOTPAPI, while the
 * resend link and the update-number flow call callSendOTP. The otpID field links the two calls:
 * callSendOTP replaces it with the newly issued key, so verification sends the latest one. Server
 * replies arrive through NetworkAsync task listeners, and the final success callback waits for
 * UserProfileLayer to report back through a Handler.
 */
package mm.app.packagee.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;

import mm.app.packagee.R;
import mm.app.packagee.customClasses.CustomButton;
import mm.app.packagee.customClasses.CustomProgressDialog;
import mm.app.packagee.customClasses.CustomTextView;
import mm.app.packagee.listener.OTPVerifylistener;
import mm.app.packagee.modals.UserProfile;
import mm.app.packagee.modals.UserProfileLayer;
import mm.app.packagee.networktask.NetworkAsync;
import mm.app.packagee.utils.ApiUrls;
import mm.app.packagee.utils.AppConstants;
import mm.app.packagee.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class OTPdialog extends Dialog {

    /**
     * Read once when the dialog is constructed and applied to the top bar in onCreate.
     */
    int appThemeColor = AppUtils.getTopBarColorAsInteger();
    private PinEntryEditText txtPinEntry;
    private RelativeLayout topbar;
    /**
     * Seconds left before resending is allowed; countDownTimer resets it to 30 and each timer
     * finish lowers it by one.
     */
    private int remainingSeconds = 1;
    private int countDownTime = 0;
    /**
     * Key of the current OTP, sent as otp_key when verifying; a successful resend replaces it.
     */
    private String otpID = "";
    private String emailID = "";
    private String type = "";
    private String messageStr = "";
    private String mobileNumber = "";
    private String countryCode = "";
    private ImageView leftImage;
    private CustomTextView txtPageTitle;
    private CustomTextView messageTxt;
    private CustomButton btnOtp, btn_updateNumber;
    private CustomTextView txtResend;
    private Context context;
    private CountDownTimer countDownTimer;
    private CustomProgressDialog customProgressDialog;
    private OTPVerifylistener otpVerifylistener;
    private Activity activity;

    public OTPdialog(Context context, String email, String mobileNumber, String countryCode, String otpID, String type, String messageStr,
                     OTPVerifylistener otpVerifylistener) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.otpVerifylistener = otpVerifylistener;
        this.otpID = otpID;
        emailID = email;
        this.type = type;
        this.messageStr = messageStr;
        // The cast requires the context to be an Activity, or construction fails with
        // ClassCastException. The activity is later used to hide the keyboard, open
        // UpdateMobileDialog and post UI work.
        activity = (Activity) context;
        this.mobileNumber = mobileNumber;
        this.countryCode = countryCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_otp);
        this.txtPinEntry = findViewById(R.id.txt_pin_entry);
        txtPinEntry.requestFocus(View.FOCUS_BACKWARD);
        leftImage = findViewById(R.id.left_image);
        txtPageTitle = findViewById(R.id.top_bar_title);
        messageTxt = findViewById(R.id.messageTxt);
        messageTxt.setText(messageStr);
        txtPageTitle.setText("OTP Verification");
        // Keeps the keyboard up while a code is being typed; the verify click switches this to
        // hidden before the request goes out.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        topbar = findViewById(R.id.topbar);
        topbar.setBackgroundColor(appThemeColor);
        txtResend = findViewById(R.id.txtResend);
        txtResend.setText("Resend OTP");
        btnOtp = findViewById(R.id.btn_otp);
        btn_updateNumber = findViewById(R.id.btn_updateNumber);
        // The update-number button is made visible only for the "sms" type when the app setting
        // equals 1; otherwise it keeps the visibility the layout gives it.
        if (type.equalsIgnoreCase("sms") && AppUtils.getIsAllowUpdateMobileNumber() == 1) {
            btn_updateNumber.setVisibility(View.VISIBLE);
        }
        // Resend starts disabled, so the first countdown runs as soon as the dialog opens.
        countDownTimer();

        btnOtp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only a code of exactly six characters is sent. For example, "12345" shows a
                // toast and no request is made.
                if (TextUtils.isEmpty(txtPinEntry.getText().toString()) || txtPinEntry.getText().toString().length() != 6) {
                    AppUtils.showToast(OTPdialog.this.context, "Please enter correct OTP.");
                } else {
                    OTPdialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    callVerifyOTPAPI();
                }
            }
        });

        txtResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callSendOTP(emailID);
            }
        });

        txtPinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
            @Override
            public void onPinEntered(CharSequence str) {
                AppUtils.hideKeyboard(activity);
                AppUtils.hideKeyboard(activity, txtPinEntry);
            }
        });

        leftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Shared by both network calls; it is created before any click handler can run.
        customProgressDialog = new CustomProgressDialog(context);
        btn_updateNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UpdateMobileDialog updateMobileDialog = new UpdateMobileDialog(activity, emailID, mobileNumber, countryCode, new OTPVerifylistener() {
                    @Override
                    public void onOTPVerifySuccess(boolean isSuccess, String message) {
                        if (isSuccess) {
                            // Cancelling the old timer keeps it from also lowering the shared
                            // remainingSeconds once callSendOTP starts a new countdown.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                                txtResend.setText("Resend OTP");
                                txtResend.setEnabled(true);
                            }
                            // The resend goes out only when the number update reports success.
                            callSendOTP(emailID);
                        }
                    }
                });
                updateMobileDialog.show();
            }
        });
    }

    /**
     * Works as a chain of one-second timers rather than a single 30-second one. Trace: each finish
     * lowers 30 to 29, 28, … and updates the label. When the value reaches 0 the label is not
     * changed, and one more second later the next finish enables resend. The whole wait is
     * therefore about 31 seconds.
     */
    private void countDownTimer() {
        remainingSeconds = 30;
        txtResend.setEnabled(false);
        // One-second timer restarted until the remaining seconds run out
        countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millies) {
            }

            @Override
            public void onFinish() {
                // Reached once the count has already hit zero, so this branch stops the chain
                // instead of restarting it.
                if (remainingSeconds < 1) {
                    cancel();
                    txtResend.setEnabled(true);
                    txtResend.setText("Resend OTP");
                } else {
                    remainingSeconds = remainingSeconds - 1;
                    setTimeTxt(remainingSeconds);
                    start();
                }
            }
        }.start();
    }

    /**
     * Pads single-digit values so the label reads like a clock, for example 29 gives "0:29" and 9
     * gives "0:09".
     */
    private void setTimeTxt(int remainingSeconds) {
        // Checks the field rather than the parameter; both hold the same value here because
        // onFinish sets the field just before calling. At zero the label keeps "0:01" until resend
        // is enabled.
        if (this.remainingSeconds == 0) {
            return;
        }
        if (remainingSeconds < 10) {
            txtResend.setText("Resend OTP in 0:0" + remainingSeconds);
        } else {
            txtResend.setText("Resend OTP in 0:" + remainingSeconds);
        }
    }

    /**
     * Posts the app id, device id, email, current otpID and the typed code to the verify endpoint.
     * An error reply shows an alert and clears the pin. A success reply saves the first user
     * object and waits for the save result before closing.
     */
    private void callVerifyOTPAPI() {
        customProgressDialog.setMessage("Verifying...");
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        NetworkAsync asynclayer = new NetworkAsync(context);
        asynclayer.setApiUrl(ApiUrls.URL_VERIFY);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", AppConstants.UID);
        params.put("device_id", AppUtils.getDeviceId());
        params.put("email_id", emailID);
        params.put("otp_key", otpID);
        params.put("otp_code", txtPinEntry.getText().toString());
        asynclayer.setParams(params);
        asynclayer.shouldAddHeader = false;

        asynclayer.setTaskListener(new NetworkAsync.TaskListener() {
            @Override
            public void onTaskCompleted(Object response) {
                // The progress dialog is dismissed before any branch, so error replies and
                // exceptions do not leave it showing.
                customProgressDialog.dismiss();

                if (response != null) {
                    try {
                        JSONObject jobResponse = new JSONObject(response.toString());
                        // A reply counts as a failure if it has "error", or if it has
                        // "message_alert" with error_code "1". error_code defaults to "1" when
                        // absent. Example: {"message_alert":"x"} fails, while
                        // {"message_alert":"x","error_code":"0"} goes on to the success path.
                        if ((jobResponse.has("message_alert") && jobResponse.optString("error_code", "1").equalsIgnoreCase("1")) || jobResponse.has("error")) {
                            // Prefers message_alert and falls back to the error text.
                            String message = jobResponse.optString("message_alert", jobResponse.optString("error"));
                            showAlertMessage(message);
                            // Clears the pin entry so the user can type a new code.
                            txtPinEntry.setText("");
                        } else {
                            // Throws JSONException when "user" is missing. The catch below only
                            // prints the stack trace, so the user sees no message.
                            JSONArray jsonArray = jobResponse.getJSONArray("user");
                            // Set whenever the "user" array exists, even if it turns out to be
                            // empty.
                            AppUtils.setFlushUserDataKey(1);

                            // Only the first element is used. An empty array leaves the dialog
                            // open with nothing shown.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                JSONObject jobUserData = jsonArray.getJSONObject(0);
                                if (jobUserData.has("is_first_login")) {
                                    boolean isFirstLogin = jobUserData.optString("is_first_login", "")
                                            .trim().equalsIgnoreCase("Y");
                                }
                                // Converts the org.json object into a Gson tree, so the same data
                                // can be stored as a raw JSON string and also mapped onto
                                // UserProfile.
                                JsonParser jsonParser = new JsonParser();
                                JsonObject userObj = jsonParser.parse(jobUserData.toString()).getAsJsonObject();
                                Gson gson = new GsonBuilder().create();
                                AppUtils.saveUserProfileAsString(gson.toJson(userObj));
                                UserProfile userProfile = gson.fromJson(userObj, UserProfile.class);
                                // Key profile fields are also stored one by one through the
                                // AppUtils setters.
                                AppUtils.setUserId(userProfile.getId());
                                AppUtils.setSessionId(userProfile.getSessionId());
                                AppUtils.setUserContact(userProfile.getPhone());
                                AppUtils.setUserName(userProfile.getFirstname() + " " + userProfile.getLastname());
                                AppUtils.setZoneId(userProfile.getZoneId());
                                AppUtils.setUserEmail(userProfile.getEmail());
                                // Receives the result of saving the profile; what == 1 means success
                                Handler handlerErrorValidation = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        // Success is signalled by what == 1. The keyboard flags
                                        // are then cleared on the UI thread, the dialog is
                                        // dismissed and the listener is told. Any other value
                                        // shows a toast and leaves the dialog open for another
                                        // attempt.
                                        if (msg.what == 1) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    OTPdialog.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                                    OTPdialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                                }
                                            });
                                            dismiss();
                                            // The success callback always receives an empty
                                            // message.
                                            otpVerifylistener.onOTPVerifySuccess(true, "");
                                        } else {
                                            AppUtils.showToast(OTPdialog.this.context, "Failed to save data");
                                        }
                                    }
                                };
                                UserProfileLayer userProfileLayer = UserProfileLayer.getInstance();
                                // Saving reports back asynchronously through the handler above, so
                                // dismissal and the listener call wait for it.
                                userProfileLayer.saveUserProfile(userProfile, handlerErrorValidation);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null response is treated as a connection failure.
                    AppUtils.showToast(OTPdialog.this.context, "An error occurred while logging you in. Please check your internet connection.");
                }
            }
        });
        asynclayer.execute();
    }

    /**
     * Asks the server to send a new code of the dialog's type to the given email account. A reply
     * with response_code 1 is a success.
     */
    private void callSendOTP(String emailId) {
        customProgressDialog.setMessage("Sending OTP...");
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        NetworkAsync asynclayer = new NetworkAsync(context);
        asynclayer.setApiUrl(ApiUrls.URL_SEND_LOGIN_OTP);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", AppConstants.UID);
        params.put("email_id", emailId);
        params.put("otp_type", type);
        asynclayer.setParams(params);
        asynclayer.shouldAddHeader = false;

        asynclayer.setTaskListener(new NetworkAsync.TaskListener() {
            @Override
            public void onTaskCompleted(Object response) {
                customProgressDialog.dismiss();

                if (response != null) {
                    try {
                        JSONObject jobResponse = new JSONObject(response.toString());
                        // Any other code changes nothing: the key stays the same, no message
                        // appears and resend stays enabled. A missing response_code throws and is
                        // only printed.
                        if (jobResponse.getInt("response_code") == 1) {
                            // The new key replaces otpID, so the next verify call checks against
                            // the freshly sent code.
                            otpID = jobResponse.getJSONObject("response_data").getString("otp_key");
                            AppUtils.showToast(context, jobResponse.getString("response_message"));
                            txtResend.setEnabled(false);
                            // Restarts the 30-second wait before another resend is allowed.
                            countDownTimer();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtils.showToast(OTPdialog.this.context, "An error occurred while logging you in. Please check your internet connection.");
                }
            }
        });
        asynclayer.execute();
    }

    /**
     * Builds a one-button notice from the delivery method and target text, for example method
     * "mobile" followed by the number.
     */
    private void showOTPMethodTypeSingle(String method, String textEdt) {

        AlertDialog.Builder alertDialogBuilder = AppUtils.showSimpleDialog("",
                " We have sent your OTP to your registered "
                        + method + " " + textEdt,
                context);

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog,
                                final int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * When nothing has focus, a new View is used so that getWindowToken still has a view to be
     * called on.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void showAlertMessage(String error) {
        AlertDialog.Builder alertDialogBuilder;
        // The title is chosen by whether the server text contains "OTP Expired"; every other
        // failure gets the generic verification title.
        if (error.contains("OTP Expired")) {
            alertDialogBuilder = AppUtils.showSimpleDialog("OTP Expired", error, OTPdialog.this.context);
        } else {
            alertDialogBuilder = AppUtils.showSimpleDialog("OTP Verification failed", error, OTPdialog.this.context);
        }

        alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int id) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.show();
    }
}
