package mm.app.packagee.modals;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;

import mm.app.packagee.application.AppInstance;

/**
 * Saves the signed-in user's profile and tells the handler: what 1 when it was written, 0 when not.
 */
public class UserProfileLayer {
    private static UserProfileLayer instance;

    public static UserProfileLayer getInstance() {
        if (instance == null) instance = new UserProfileLayer();
        return instance;
    }

    public void saveUserProfile(UserProfile userProfile, Handler handler) {
        boolean saved = AppInstance.getContext().getSharedPreferences("user_profile", Context.MODE_PRIVATE)
                .edit().putString("profile", new Gson().toJson(userProfile)).commit();
        handler.sendEmptyMessage(saved ? 1 : 0);
    }
}
