/*
 * Runs one form-encoded POST on a background thread and passes the reply text to the listener on
 * the main thread. Callers set the path, params and listener, may turn off the session header, and
 * then call execute. Any exception, including an HTTP error status, yields null.
 */
package mm.app.packagee.networktask;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mm.app.packagee.utils.ApiUrls;
import mm.app.packagee.utils.AppUtils;
import mm.app.packagee.utils.WriteLog;

/**
 * Posts the params as a form to ApiUrls.BASE_URL + apiUrl and hands the body to the listener, or
 * null when the request fails.
 */
public class NetworkAsync extends AsyncTask<Void, Void, Object> {
    public interface TaskListener {
        void onTaskCompleted(Object response);
    }

    /**
     * On by default, so requests carry session_id from AppUtils unless the caller clears this
     * before execute.
     */
    public boolean shouldAddHeader = true;
    private String apiUrl = "";
    private HashMap<String, String> params = new HashMap<>();
    private TaskListener taskListener;

    public NetworkAsync(Context context) {
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public void setTaskListener(TaskListener taskListener) {
        this.taskListener = taskListener;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For example, app_id=7 with email_id "a b@x" encodes to
                // app_id=7&email_id=a+b%40x; a null value is sent empty, and HashMap order can
                // change the pair order.
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(ApiUrls.BASE_URL + apiUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (shouldAddHeader) {
                connection.setRequestProperty("session_id", AppUtils.getSessionId());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // getInputStream throws on an error status, so a 4xx or 5xx reply reaches the listener
            // as null.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } catch (Exception e) {
            WriteLog.Print("Request failed: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object response) {
        // Runs on the main thread; if no listener is set, the result is dropped.
        if (taskListener != null) taskListener.onTaskCompleted(response);
    }
}
