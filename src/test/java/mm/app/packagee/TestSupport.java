package mm.app.packagee;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mm.app.packagee.utils.ApiUrls;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The tests' local API server (answers each path with the JSON set for it, records each form
 * posted) and the steps that run requests and permission grants to their end.
 */
class TestSupport {
    final Map<String, String> answers = new ConcurrentHashMap<>();
    final Map<String, Map<String, String>> posted = new ConcurrentHashMap<>();
    final List<String> calls = new ArrayList<>();
    private final HttpServer server;

    TestSupport() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
            }
            posted.put(path, form);
            synchronized (calls) { calls.add(path); }
            byte[] body = answers.getOrDefault(path, "{}").getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ApiUrls.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Answers calendar_events and directory with the events and staff of the API stand-in's data. */
    void answerWithStandInData() throws Exception {
        JSONObject data = standInData();
        answers.put("calendar_events", new JSONObject().put("events", data.getJSONArray("events")).toString());
        answers.put("directory", new JSONObject().put("directory", data.getJSONArray("staff")).toString());
    }

    /** The API stand-in's data: its users, staff and events. */
    static JSONObject standInData() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/api_data.json")), UTF_8));
    }

    void stop() {
        server.stop(0);
    }

    /** Clicks the view, then lets its request answer and the main thread handle the answer. */
    static void clickAndWait(View view) {
        view.performClick();
        idle();
    }

    /** Lets the main thread handle what is queued on it, such as a request's answer. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Grants the permissions, clicks the view and runs TedPermission's activity to its callback. */
    static void grantAndClick(View view, String... permissions) {
        Robolectric.setupContentProvider(TedPermissionProvider.class, "mm.app.packagee.tedpermissionprovider");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        clickAndWait(view);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(TedPermissionActivity.class, intent).setup();
        idle();
    }
}
