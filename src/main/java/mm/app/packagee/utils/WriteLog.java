/*
 * Writes a message to Android's debug log under the package tag.
 */
package mm.app.packagee.utils;

import android.util.Log;

public class WriteLog {
    public static void Print(String message) {
        Log.d("mm.app.packagee", message);
    }
}
