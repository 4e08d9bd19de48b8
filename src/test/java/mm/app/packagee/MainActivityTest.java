/*
 * Tests for the start screen: email login through the OTP-type picker and the server's answer, the
 * events list and the staff directory button. Each test gets a new TestSupport server, filled with
 * the events and staff from the data file, before the activity is built, and the server is stopped
 * afterwards.
 */
package mm.app.packagee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import mm.app.packagee.dialog.OTPdialog;
import mm.app.packagee.fragments.CalendarDetailFragment;
import mm.app.packagee.fragments.StaffPeopleFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private TestSupport server;
    private MainActivity activity;

    /**
     * The server must exist before the activity, because its constructor points ApiUrls.BASE_URL
     * at its port and makes AsyncTasks run inline.
     */
    @Before
    public void setUp() throws Exception {
        server = new TestSupport();
        server.answerWithStandInData();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * With the email field empty, the check fails locally, so no request reaches the server and
     * calls stays empty.
     */
    @Test
    public void loginWithoutEmailOnlyToasts() {
        TestSupport.clickAndWait(activity.findViewById(R.id.btn_login));
        assertEquals("Please enter your email.", ShadowToast.getTextOfLatestToast());
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void loginSendsTheCodeAndOpensTheOtpDialog() {
        // response_code 1 with response_data is the success answer that leads to the OTP dialog.
        server.answers.put("send_login_otp", "{\"response_code\":1,\"response_message\":\"Sent\",\"response_data\":"
                + "{\"otp_key\":\"k1\",\"phone\":\"555\",\"country_code\":\"1\",\"allow_update_mobile\":0}}");
        ((EditText) activity.findViewById(R.id.edt_email)).setText("anna@example.org");
        TestSupport.clickAndWait(activity.findViewById(R.id.btn_login));
        // Item 0 of the picker is the one that posts otp_type "email".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Lets the main thread handle the request's answer before anything is checked.
        TestSupport.idle();
        assertEquals("email", server.posted.get("send_login_otp").get("otp_type"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof OTPdialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void loginAnswerWithoutSuccessToastsTheMessage() {
        // response_code 0 makes the screen toast response_message and open no OTP dialog.
        server.answers.put("send_login_otp", "{\"response_code\":0,\"response_message\":\"No member found\"}");
        ((EditText) activity.findViewById(R.id.edt_email)).setText("nobody@example.org");
        TestSupport.clickAndWait(activity.findViewById(R.id.btn_login));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.idle();
        assertEquals("No member found", ShadowToast.getTextOfLatestToast());
        assertTrue(!(ShadowDialog.getLatestDialog() instanceof OTPdialog));
    }

    /**
     * Picking item 1 of the events list opens it with the title "Evening Class" and islist set to
     * true.
     */
    @Test
    public void eventsOpensThePickedEventInMainContainer() {
        TestSupport.clickAndWait(activity.findViewById(R.id.btn_events));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestSupport.idle();
        CalendarDetailFragment fragment = (CalendarDetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals("Evening Class", fragment.getArguments().getString("title"));
        assertTrue(fragment.getArguments().getBoolean("islist"));
    }

    /**
     * The staff button alone replaces main_container with StaffPeopleFragment; no dialog pick is
     * needed.
     */
    @Test
    public void staffDirectoryOpensInMainContainer() {
        TestSupport.clickAndWait(activity.findViewById(R.id.btn_staff));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof StaffPeopleFragment);
    }
}
