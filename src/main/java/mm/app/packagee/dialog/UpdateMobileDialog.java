/*
 * Lets the user change the phone number tied to an email. The dialog opens with the given country
 * code and number filled in, and Update posts them to the update-mobile endpoint while a
 * non-cancelable progress dialog blocks input. On response_code 1 the new number is stored through
 * AppUtils, the dialog closes, and the listener is told of success with the server message. Any
 * other code leaves the dialog open under an alert that shows that message.
 */
package mm.app.packagee.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import mm.app.packagee.R;
import mm.app.packagee.customClasses.CustomButton;
import mm.app.packagee.customClasses.CustomEditText;
import mm.app.packagee.customClasses.CustomProgressDialog;
import mm.app.packagee.listener.OTPVerifylistener;
import mm.app.packagee.networktask.NetworkAsync;
import mm.app.packagee.utils.ApiUrls;
import mm.app.packagee.utils.AppConstants;
import mm.app.packagee.utils.AppUtils;

import org.json.JSONObject;

/**
 * Sends a new mobile number for the email; on success stores it and tells the listener.
 */
public class UpdateMobileDialog extends Dialog {

    /**
     * The owning activity, also used as the context for toasts, the alert, the progress dialog and
     * the request.
     */
    private Activity activity;
    private String emailID;
    /**
     * These only fill the fields at first; the values sent are read from the fields when Update is
     * tapped, so the user's edits replace them.
     */
    private String mobileNumber;
    private String countryCode;
    private CustomEditText edtCountryCode, edtMobile;
    /**
     * Created once in onCreate and reused on each Update tap; it is dismissed first in the
     * callback, whether the reply is null, a failure or a success.
     */
    private CustomProgressDialog customProgressDialog;
    private OTPVerifylistener otpVerifylistener;

    public UpdateMobileDialog(Activity activity, String email, String mobileNumber, String countryCode,
                              OTPVerifylistener otpVerifylistener) {
        super(activity);
        this.activity = activity;
        emailID = email;
        this.mobileNumber = mobileNumber;
        this.countryCode = countryCode;
        this.otpVerifylistener = otpVerifylistener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_mobile);
        edtCountryCode = findViewById(R.id.edt_country_code);
        edtMobile = findViewById(R.id.edt_mobile);
        edtCountryCode.setText(countryCode);
        edtMobile.setText(mobileNumber);
        customProgressDialog = new CustomProgressDialog(activity);

        findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the number is required; a blank country code is sent as an empty string.
                if (TextUtils.isEmpty(edtMobile.getText().toString().trim())) {
                    AppUtils.showToast(activity, "Please enter mobile number.");
                } else {
                    callUpdateMobileAPI(edtCountryCode.getText().toString().trim(), edtMobile.getText().toString().trim());
                }
            }
        });
    }

    private void callUpdateMobileAPI(final String code, final String phone) {
        customProgressDialog.setMessage("Updating...");
        customProgressDialog.setCancelable(false);
        customProgressDialog.show();
        NetworkAsync asynclayer = new NetworkAsync(activity);
        asynclayer.setApiUrl(ApiUrls.URL_UPDATE_MOBILE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", AppConstants.UID);
        params.put("email_id", emailID);
        params.put("phone", phone);
        params.put("country_code", code);
        asynclayer.setParams(params);
        // No session_id header is sent with this request.
        asynclayer.shouldAddHeader = false;

        asynclayer.setTaskListener(new NetworkAsync.TaskListener() {
            @Override
            public void onTaskCompleted(Object response) {
                customProgressDialog.dismiss();
                if (response == null) {
                    AppUtils.showToast(activity, "An error occurred. Please check your internet connection.");
                    return;
                }
                try {
                    JSONObject jobResponse = new JSONObject(response.toString());
                    // The trimmed number that was sent is stored before the dialog closes, so the
                    // listener can already read the new value.
                    if (jobResponse.getInt("response_code") == 1) {
                        AppUtils.setUserContact(phone);
                        dismiss();
                        // This is the only call to the listener here, and it always passes true.
                        otpVerifylistener.onOTPVerifySuccess(true, jobResponse.optString("response_message"));
                    } else {
                        // On failure the dialog stays open with the entered values, ready for
                        // another try.
                        AppUtils.showSimpleDialog("", jobResponse.optString("response_message"), activity)
                                .setPositiveButton("Ok", null).show();
                    }
                } catch (Exception e) {
                    // A reply that does not parse is only printed; the progress dialog is already
                    // gone and the user sees nothing.
                    e.printStackTrace();
                }
            }
        });
        asynclayer.execute();
    }
}
