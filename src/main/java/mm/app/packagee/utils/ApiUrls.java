package mm.app.packagee.utils;

public class ApiUrls {
    // The API server; defaults to the stand-in on this machine (stubs/api_server.py).
    public static String BASE_URL = System.getProperty("api.url", "http://localhost:8080/");
    public static final String URL_SEND_LOGIN_OTP = "send_login_otp";
    public static final String URL_VERIFY = "verify_otp";
    public static final String URL_UPDATE_MOBILE = "update_mobile";
    public static final String URL_CALENDAR_EVENTS = "calendar_events";
    public static final String URL_DIRECTORY = "directory";
}
