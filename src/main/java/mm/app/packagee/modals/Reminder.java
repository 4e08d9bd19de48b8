/*
 * Extends JSONObject so an event's values stay readable with the usual getters, while Parcelable
 * lets it go into a Bundle. writeToParcel stores the object as its JSON text, and CREATOR rebuilds
 * it by parsing that text. If the text does not parse, createFromParcel returns null instead of
 * throwing, so the receiving side can get a null Reminder.
 */
package mm.app.packagee.modals;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One calendar event as the server sends it; the constants are its key names.
 */
public class Reminder extends JSONObject implements Parcelable {
    public static final String title = "title";
    public static final String date_time = "date_time";
    public static final String all_day = "all_day";
    public static final String start_time = "start_time";
    public static final String end_time = "end_time";
    public static final String description = "description";
    public static final String date_show = "date_show";
    public static final String timezone = "timezone";
    public static final String repeat_summary = "repeat_summary";

    public Reminder(String json) throws JSONException {
        super(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toString());
    }

    public static final Creator<Reminder> CREATOR = new Creator<Reminder>() {
        @Override
        public Reminder createFromParcel(Parcel in) {
            try {
                return new Reminder(in.readString());
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public Reminder[] newArray(int size) {
            return new Reminder[size];
        }
    };
}
