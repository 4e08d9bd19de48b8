package mm.app.packagee.application;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

import mm.app.packagee.utils.WriteLog;

/**
 * The application: holds the static context. Flurry analytics cannot be had here, so the
 * logFlurryEvent calls only log the event through WriteLog.
 */
public class AppInstance extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    public static void logFlurryEvent(String event) {
        WriteLog.Print("Event: " + event);
    }

    public static void logFlurryEvent(String event, HashMap<String, String> params) {
        WriteLog.Print("Event: " + event + " " + params);
    }
}
