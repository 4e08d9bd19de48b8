/*
 * Holds one shared constant string, UID, set to "1".
 */
package mm.app.packagee.utils;

public class AppConstants {
    public static final String UID = "1";
}
