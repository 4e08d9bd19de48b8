/*
 * Tests for the OTP step of login. setUp types an email, picks item 1 in the OTP-type picker and
 * gets a send answer with otp_key k1 and allow_update_mobile 1, which leaves the OTPdialog as the
 * latest dialog. Tests then enter codes, resend, or change the phone number. The server reads
 * answers when each request arrives, so an answer has to be put in place before the click that
 * sends its request.
 */
package mm.app.packagee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import mm.app.packagee.dialog.OTPdialog;
import mm.app.packagee.dialog.UpdateMobileDialog;
import mm.app.packagee.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login flow from the start screen: a code sent by sms, then the OTP dialog. */
@RunWith(RobolectricTestRunner.class)
public class OTPdialogTest {
    private TestSupport server;
    private MainActivity activity;
    private OTPdialog dialog;

    /**
     * The server exists and holds a send answer before the activity is built and the login button
     * is clicked.
     */
    @Before
    public void setUp() throws Exception {
        server = new TestSupport();
        answerSendOtp("k1");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_email)).setText("anna@example.org");
        TestSupport.clickAndWait(activity.findViewById(R.id.btn_login));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.idle();
        dialog = (OTPdialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A success answer whose otp_key is given, so tests can tell which send's key the verify
     * request carries. allow_update_mobile 1 is what keeps the update-number button visible.
     */
    private void answerSendOtp(String key) {
        server.answers.put("send_login_otp", "{\"response_code\":1,\"response_message\":\"Code sent\",\"response_data\":"
                + "{\"otp_key\":\"" + key + "\",\"phone\":\"5550101\",\"country_code\":\"1\",\"allow_update_mobile\":1}}");
    }

    /**
     * Sets the code, clicks verify, and lets the answer be handled.
     */
    private void verify(String code) {
        ((EditText) dialog.findViewById(R.id.txt_pin_entry)).setText(code);
        TestSupport.clickAndWait(dialog.findViewById(R.id.btn_otp));
    }

    /**
     * A three-digit code is rejected before any request is sent; the dialog stays open. Six digits
     * pass the check in the other tests.
     */
    @Test
    public void wrongLengthCodeOnlyToasts() {
        verify("123");
        assertEquals("Please enter correct OTP.", ShadowToast.getTextOfLatestToast());
        assertFalse(server.posted.containsKey("verify_otp"));
        assertTrue(dialog.isShowing());
    }

    /**
     * The key posted is k1 from setUp. The session id s9 ends up in preferences, and the start
     * screen names the user from firstname and lastname.
     */
    @Test
    public void rightCodeStoresTheProfileAndClosesTheDialog() {
        server.answers.put("verify_otp", "{\"user\":[{\"id\":\"101\",\"session_id\":\"s9\",\"firstname\":\"Anna\","
                + "\"lastname\":\"Berg\",\"email\":\"anna@example.org\",\"phone\":\"5550101\",\"zone_id\":\"3\"}]}");
        verify("123456");
        assertEquals("k1", server.posted.get("verify_otp").get("otp_key"));
        assertEquals("123456", server.posted.get("verify_otp").get("otp_code"));
        assertFalse(dialog.isShowing());
        assertEquals("s9", AppUtils.getSessionId());
        assertEquals("Signed in as Anna Berg", ((TextView) activity.findViewById(R.id.txt_user)).getText().toString());
    }

    /**
     * The alert title depends on the message. "Invalid OTP..." gives "OTP Verification failed",
     * and "OTP Expired..." gives "OTP Expired". After a failure the entry is emptied and the
     * dialog stays open for another try.
     */
    @Test
    public void failedVerifyShowsTheAlertAndClearsTheEntry() {
        server.answers.put("verify_otp", "{\"message_alert\":\"Invalid OTP. Try again.\",\"error_code\":\"1\"}");
        verify("123456");
        assertEquals("OTP Verification failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("", ((EditText) dialog.findViewById(R.id.txt_pin_entry)).getText().toString());

        server.answers.put("verify_otp", "{\"message_alert\":\"OTP Expired. Ask for a new code.\",\"error_code\":\"1\"}");
        verify("123456");
        assertEquals("OTP Expired", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(dialog.isShowing());
    }

    /**
     * Resend starts disabled and is enabled once the main looper has run 32 seconds of delayed
     * tasks. The resend posts otp_type "sms", and the key k2 from its answer replaces k1 for the
     * next verify.
     */
    @Test
    public void resendAfterTheCountdownTakesTheNewKey() {
        TextView resend = dialog.findViewById(R.id.txtResend);
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(32));
        assertTrue(resend.isEnabled());
        answerSendOtp("k2");
        TestSupport.clickAndWait(resend);
        assertEquals("sms", server.posted.get("send_login_otp").get("otp_type"));
        verify("123456");
        assertEquals("k2", server.posted.get("verify_otp").get("otp_key"));
    }

    /**
     * The update dialog starts with the phone number from the send answer. An empty number toasts
     * and posts nothing. A successful update closes the dialog and triggers a new send_login_otp,
     * whose key k3 is then used by verify.
     */
    @Test
    public void updatedNumberSendsANewCode() {
        View update = dialog.findViewById(R.id.btn_updateNumber);
        assertEquals(View.VISIBLE, update.getVisibility());
        update.performClick();
        Dialog updateDialog = ShadowDialog.getLatestDialog();
        assertTrue(updateDialog instanceof UpdateMobileDialog);
        assertEquals("5550101", ((EditText) updateDialog.findViewById(R.id.edt_mobile)).getText().toString());

        ((EditText) updateDialog.findViewById(R.id.edt_mobile)).setText("");
        TestSupport.clickAndWait(updateDialog.findViewById(R.id.btn_update));
        assertEquals("Please enter mobile number.", ShadowToast.getTextOfLatestToast());
        assertFalse(server.posted.containsKey("update_mobile"));

        server.answers.put("update_mobile", "{\"response_code\":1,\"response_message\":\"Mobile number updated.\"}");
        answerSendOtp("k3");
        ((EditText) updateDialog.findViewById(R.id.edt_mobile)).setText("5559999");
        TestSupport.clickAndWait(updateDialog.findViewById(R.id.btn_update));
        assertEquals("5559999", server.posted.get("update_mobile").get("phone"));
        assertFalse(updateDialog.isShowing());
        // calls keeps every request in arrival order: the login send, the update, then the
        // automatic resend.
        assertEquals("[send_login_otp, update_mobile, send_login_otp]", server.calls.toString());
        verify("123456");
        assertEquals("k3", server.posted.get("verify_otp").get("otp_key"));
    }

    /**
     * response_code 0 on update shows response_message in an alert and leaves the update dialog
     * open. The prefilled number is sent unchanged.
     */
    @Test
    public void refusedUpdateShowsTheServerMessage() {
        dialog.findViewById(R.id.btn_updateNumber).performClick();
        Dialog updateDialog = ShadowDialog.getLatestDialog();
        server.answers.put("update_mobile", "{\"response_code\":0,\"response_message\":\"This number cannot be updated.\"}");
        TestSupport.clickAndWait(updateDialog.findViewById(R.id.btn_update));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This number cannot be updated.", shadowOf(alert).getMessage().toString());
        assertTrue(updateDialog.isShowing());
    }
}
