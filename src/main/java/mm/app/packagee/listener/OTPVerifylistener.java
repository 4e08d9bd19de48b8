/*
 * Declares a one-method callback that reports a success flag and a server message.
 */
package mm.app.packagee.listener;

public interface OTPVerifylistener {
    void onOTPVerifySuccess(boolean isSuccess, String message);
}
