/*
 * Shows one calendar event passed in the fragment arguments, renders its HTML description in a
 * WebView, and lets the user copy the event into the device calendar. onCreate records an
 * analytics event and a tracker object from the "cal" Reminder argument. onCreateView binds the
 * views, configures the WebView and its client, makes the add button ask for calendar permissions,
 * and then calls initializeData. initializeData copies the Reminder's fields into instance strings
 * and writes the description into a cached HTML file that the WebView loads. addToCal later reads
 * those same strings to build an RRULE and insert an event row through CalendarContract, so it
 * depends on initializeData having run first.
 */
package mm.app.packagee.fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import mm.app.packagee.R;
import mm.app.packagee.activities.PDFViewerActivity;
import mm.app.packagee.application.AppInstance;
import mm.app.packagee.customClasses.CustomTextView;
import mm.app.packagee.modals.PushObject;
import mm.app.packagee.modals.Reminder;
import mm.app.packagee.utils.AppUtils;
import mm.app.packagee.utils.WriteLog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

public class CalendarDetailFragment extends BaseFragment {
    private SimpleDateFormat format1 = new SimpleDateFormat("EEEE, MMM d, yyyy");
    private SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private WebView webview;
    private Button btnCalendar;
    View rootView;
    /**
     * Filled by addToCal: the frequency branch assigns it, and later steps append ";KEY=VALUE"
     * parts; when repeat matches none of the frequency codes it keeps whatever it already held.
     */
    String recurrenceRule = "";
    /**
     * Comma-separated uppercase-ready day list built from repeat_on_by in addToCal, e.g. "Mo,We"
     * before uppercasing.
     */
    String newDays="";
    String desc;
    @BindView(R.id.top_bar_title)
    CustomTextView txtPageTitle;
    private TextView headingName;
    private View mView;
    private boolean isTablet = false;
    private String openMainURL;
    /**
     * Raw Reminder values copied in initializeData and read by addToCal; they stay null until
     * initializeData succeeds.
     */
    String title, allday, location;
    String startTime;
    String endTime;
    String timezone;
    String repeat,calId;
    String repeatOnBy;
    String end_after_on;
    String repeat_on_by;
    String recur;
    String starts_on;
    String end;
    String repeatN;
    String repeat_every;
    String repeatsummary;
    String skip_date;
    String show_date;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // "islist" defaults to true, so a missing flag gives view_type "List".
            boolean type = getArguments().getBoolean("islist", true);
            HashMap<String, String> params = new HashMap<>();
            if (type) {
                params.put("view_type", "List");
            } else {
                params.put("view_type","Calendar");
            }

            AppInstance.logFlurryEvent("Calendar Detail Click");
            // If reading "id" throws JSONException, id stays empty and tracking still goes ahead.
            Reminder reminder = getArguments().getParcelable("cal");
            String title = getArguments().getString("title", "");
            String id = "";
            if (reminder != null) {
                try {
                    id = reminder.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Tracker name is the title argument plus " detail", e.g. "Events" becomes "Events
            // detail".
            setTrackerObj(AppUtils.getTrackerObj(title + " detail", id, ""));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_calendar_detail, container, false);

        // Binds txtPageTitle from the inflated layout so initializeData can set the heading.
        ButterKnife.bind(this, rootView);
        ButterKnife.bind(rootView.findViewById(R.id.topbar),rootView);
        mView = rootView;
        text1 = mView.findViewById(R.id.text1);
        text2 = mView.findViewById(R.id.text2);
        text3 = mView.findViewById(R.id.text3);
        text4 = mView.findViewById(R.id.text4);
        webview = mView.findViewById(R.id.webView1);
        btnCalendar = mView.findViewById(R.id.btnAddToCal);
        // Forces software rendering for the WebView; any exception there is ignored.
        setWebLayer(webview);
        // JavaScript and DOM storage let scripts in the description run; wide viewport with
        // overview mode fits the page to the screen width, and zoom stays available.
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        // prDialog is shared by all callbacks of this client, so at most one loading dialog exists
        // per page load.
        webview.setWebViewClient(new WebViewClient() {
            ProgressDialog prDialog;

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String urlNewString) {
                // the URL relative to the locally generated page
                String relativeUrl = urlNewString.replace(openMainURL, "");

                if (urlNewString != null) {
                    urlNewString = urlNewString.trim();
                }

                // checkURLFragments returns true only for "#GMI" links, after showing a toast;
                // those URLs then load unchanged.
                if (!checkURLFragments(relativeUrl)) {

                    if (relativeUrl.equalsIgnoreCase(openMainURL + File.separator + "content.html")) {
                        view.loadUrl(relativeUrl);
                    } else {
                        // PDF links not routed through Google Docs open in PDFViewerActivity with
                        // the event title instead of loading in the WebView.
                        if (urlNewString.endsWith(".pdf") && !urlNewString.contains("docs.google.com")) {
                            startPDFViewerActivity(urlNewString, getActivity(), title);
                            return true;
                        } else {
                            view.loadUrl(urlNewString);
                        }
                    }
                } else {
                    view.loadUrl(urlNewString);
                }
                // Returning true tells the WebView the client handled the navigation itself, since
                // every branch above calls loadUrl or starts the viewer.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Runs the fragment check on pages loaded directly too, so a "#GMI" URL shows its
                // toast even without a click.
                checkURLFragments(url);
                if (getActivity() != null) {
                    // The null check stops redirects, which fire several starts, from stacking
                    // dialogs; getActivity may be null once detached.
                    if (prDialog == null) {
                        prDialog = ProgressDialog.show(getActivity(), null, "Loading, please wait...");
                        prDialog.setCancelable(true);
                    }
                }

                Log.d("WEBDEBUG", "WEBVIEW STARTED : " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                checkURLFragments(url);

                Log.d("WEBDEBUG", "WEBVIEW FINISHED : " + url);

                if (prDialog != null) {
                    // Clearing the reference lets the next onPageStarted create a fresh dialog.
                    prDialog.dismiss();
                    prDialog = null;
                }

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                Log.d("WEBDEBUG", "WEBVIEW ERROR : " + description);
                Log.d("WEBDEBUG", "WEBVIEW ERROR : " + failingUrl);

                super.onReceivedError(view, errorCode, description, failingUrl);

                // The error toast appears only while the loading dialog is still open.
                if (prDialog != null && prDialog.isShowing()) {
                    prDialog.dismiss();
                    Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TedPermission asks for READ_CALENDAR and WRITE_CALENDAR; addToCal runs only on
                // grant, and a denial is only logged while the library shows permission_message.
                TedPermission.with(getActivity())
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                WriteLog.Print("Permission granted");
                                addToCal();
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                                WriteLog.Print("Permission rejected");
                            }
                        })
                        .setDeniedMessage(getString(R.string.permission_message))
                        .setPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
                        .check();
            }
        });
        // Must follow view lookup because it writes into text1 to text4, txtPageTitle and the
        // WebView.
        initializeData();
        return rootView;
    }

    private void initializeData() {
        // Assumes arguments exist and hold "cal"; any exception below is caught at the end,
        // leaving later fields unset.
        Reminder evt = getArguments().getParcelable("cal");
        getArguments().getString("title", "");

        txtPageTitle.setText("Event");
        try {
            text1.setText(evt.getString(Reminder.title));
            text2.setText("Date: " + evt.getString(Reminder.date_time));
            // all_day is compared case-insensitively with "Y".
            if (evt.getString(Reminder.all_day).equalsIgnoreCase("Y")) {
                text3.setText("Time: " + "All Day");
            } else {
                text3.setText("Time: " + evt.getString(Reminder.start_time) + " - " + evt.getString(Reminder.end_time));
            }

            text4.setText(evt.getString(Reminder.description));

            // Replaces the Date text set above with date_show, which is the value the user ends up
            // seeing.
            text2.setText("Date: " + evt.getString(Reminder.date_show));

            startTime = evt.getString(Reminder.start_time);
            endTime = evt.getString(Reminder.end_time);
            title = evt.getString(Reminder.title);
            // desc is the plain-text form of the HTML description for the calendar DESCRIPTION
            // column, while the WebView gets the raw HTML.
            desc = Html.fromHtml(evt.getString(Reminder.description)).toString();
            timezone = evt.getString(Reminder.timezone);
            allday = evt.getString(Reminder.all_day);
            repeatsummary = evt.getString(Reminder.repeat_summary);
            calId = evt.getString("id");
            repeat = evt.getString("repeat");
            recur = evt.getString("recur");
            repeat_every = evt.getString("repeat_every");
            repeat_on_by = evt.getString("repeat_on_by");
            starts_on = evt.getString("starts_on");
            end = evt.getString("end");
            end_after_on = evt.getString("end_after_on");
            skip_date = evt.getString("skip_date");
            show_date = evt.getString("show_date");
            String content = evt.getString(Reminder.description);
            if (content != null) {
                openMainURL = "file://" + loadHTMLContent(content);

                Log.d("WEBDEBUG", "openurl FINISHED : " + openMainURL);

                webview.loadUrl(openMainURL);
                webview.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void addToCal(){
        try {
            // Any exception in this method, including from unset fields, ends in the failure
            // toast.
            ContentResolver cr = getActivity().getContentResolver();
            ContentValues values = new ContentValues();
            boolean isAllDay = false;
            // A case-insensitive "Y" marks the event as all-day through ALL_DAY=1.
            if (allday.equalsIgnoreCase("Y")) {
                isAllDay = true;
            }
            // Used only for the device's default time zone ID, the same zone the formatters below
            // parse in.
            Calendar beginTime = Calendar.getInstance();
            if (isAllDay) {
                values.put(CalendarContract.Events.ALL_DAY, 1);
            }

            // start time
            String start = starts_on + " " + startTime;
            // Combines starts_on and startTime, e.g. a yyyy-MM-dd date plus "09:30 AM"; if parsing
            // fails, startDate stays the current time.
            SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
            Date startDate = new Date();
            Date endDate = new Date();
            try {
                startDate = formatter1.parse(start);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // recurrence frequency: daily, weekly, monthly, yearly or fixed weekdays

            if (repeat.matches("W")){
                // String.matches needs a whole-string regex match, so these plain codes behave
                // like equals: W weekly, D daily, M monthly, Y yearly.
                recurrenceRule = "FREQ=WEEKLY";
            } else if (repeat.matches("D")){
                recurrenceRule = "FREQ=DAILY";
            } else if (repeat.matches("M")){
                recurrenceRule = "FREQ=MONTHLY";
            } else if (repeat.matches("Y")) {
                recurrenceRule = "FREQ=YEARLY";
            } else if (repeat.matches("M2F")) {
                // M2F, MWF and TT are weekly patterns on fixed days (Monday to Friday,
                // Monday/Wednesday/Friday, Tuesday/Thursday), with weeks starting on Sunday.
                recurrenceRule = "FREQ=WEEKLY;WKST=SU;BYDAY=MO,TU,WE,TH,FR";
            } else if (repeat.matches("MWF")) {
                recurrenceRule = "FREQ=WEEKLY;WKST=SU;BYDAY=MO,WE,FR";
            } else if (repeat.matches("TT")) {
                recurrenceRule = "FREQ=WEEKLY;WKST=SU;BYDAY=TU,TH";
            }

            // interval, e.g. every 2 days, every 3 days
            if (!repeat_every.matches("")) {
                // INTERVAL is added only to simple frequencies, e.g. repeat "D" with repeat_every
                // "2" gives "FREQ=DAILY;INTERVAL=2"; the fixed-day patterns ignore it.
                if (repeat.matches("D") || repeat.matches("W") || repeat.matches("M") || repeat.matches("Y")) {
                    recurrenceRule += ";INTERVAL=" + repeat_every;
                }

            }

            // repeat_on_by "M" means the same day of the month, "W" means the same
            // weekday-of-month, and anything else is a comma list of day tokens.
            if (!repeat_on_by.matches("")) {
                if (!repeat_on_by.matches("M") && !repeat_on_by.matches("W")) {

                    newDays = "";
                    try {
                        // Each token loses its last character, so "Mon,Wed" becomes "Mo,We"; an
                        // empty token throws, and the empty catch keeps whatever was built so far.
                        List<String> items = Arrays.asList(repeat_on_by.split(","));
                        for (int i = 0; i < items.size(); i++) {
                            //get the day short hand by removing the suffix such as M,T etc
                            String newDy = items.get(i).substring(0, items.get(i).length() - 1);
                            newDays += newDy + ",";
                        }
                    } catch (Exception e) {
                    }
                    // Drops the trailing comma; if newDays is empty this throws, and the outer
                    // catch shows the failure toast.
                    newDays = newDays.substring(0, newDays.length() - 1);

                    //BYDAY attribute should be uppercase
                    if (repeat.matches("W")) {
                        // The day list is only used for weekly repeats, uppercased as RRULE needs,
                        // e.g. ";WKST=SU;BYDAY=MO,WE".
                        recurrenceRule += ";WKST=SU;BYDAY=" + newDays.toUpperCase();
                    }
                } else if (repeat_on_by.matches("W")){
                    Date date = null;
                    String dateStringQuery = starts_on;
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        date = dateFormatter.parse(dateStringQuery);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    Calendar calendar = Calendar.getInstance();

                    // If starts_on failed to parse, date is null, setTime throws, and the outer
                    // catch reports failure.
                    calendar.setTime(date);
                    // DAY_OF_WEEK_IN_MONTH counts 1 to 5; a start on the third Tuesday gives 3 and
                    // "Tu", so the rule gains ";BYDAY=3TU".
                    int weekInMonth = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                    // two-letter day abbreviation like Mo, Tu etc
                    SimpleDateFormat dayFormat = new SimpleDateFormat("EE", Locale.ENGLISH);
                    String dy = dayFormat.format(date).substring(0, 2);
                    recurrenceRule += ";BYDAY=" + weekInMonth + dy.toUpperCase();
                    System.out.println(recurrenceRule +"THIS");
                } else if (repeat_on_by.matches("M")){
                    // Unlike the "W" branch, a parse failure here falls back to today's date.
                    Date date = new Date();
                    String dateStringQuery = starts_on;
                    SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        date = dateFormatter.parse(dateStringQuery);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
                    // "dd" zero-pads the day, e.g. the 5th gives ";BYMONTHDAY=05".
                    String dy = dayFormat.format(date);
                    recurrenceRule += ";BYMONTHDAY=" + dy;
                }
            }


            // end time
            String end2 = starts_on + " " + endTime;
            // The end time is read on the starts_on date, so DTEND is the first occurrence's end;
            // a parse failure leaves the current time.
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
            try {
                endDate = formatter2.parse(end2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            values.put(CalendarContract.Events.DTEND, endDate.getTime());


            // "Never" adds nothing, "After" caps occurrences with COUNT=end_after_on, and "On"
            // sets UNTIL from the end date.
            if (end.matches("Never")) {

            } else if (end.matches("After")) {
                recurrenceRule += ";COUNT=" + end_after_on;

            } else if (end.matches("On")) {
                // The last date is joined with endTime so the final occurrence is still inside the
                // limit.
                String until = end_after_on + " " + endTime;
                SimpleDateFormat untilFormatter = new SimpleDateFormat("yyyy-MM-dd hh:mm a");
                Date untilDate = new Date();
                try {
                    untilDate = untilFormatter.parse(until);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Formats in 24-hour local time without a trailing Z, e.g. 5:00 PM becomes
                // "T170000".
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
                String dateOut = simpleDateFormat.format(untilDate);

                recurrenceRule += ";UNTIL=" + dateOut;
            }

            // Always writes into the calendar with ID "1".
            values.put(CalendarContract.Events.CALENDAR_ID, "1");
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, desc);
            values.put(CalendarContract.Events.DTSTART, startDate.getTime());
            values.put(CalendarContract.Events.RRULE, recurrenceRule);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, beginTime.getTimeZone().getID());

            // Checks WRITE_CALENDAR again right before the insert; if it is missing, the method
            // returns without any toast.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            cr.insert(CalendarContract.Events.CONTENT_URI, values);

            System.out.println("Event URI [" + values + "]");
            AppUtils.showToast(getActivity(), "Event added to calendar");

        }catch (Exception e){
            e.printStackTrace();
            AppUtils.showToast(getActivity(), "Could not add the event to the calendar");
        }
    }
    private String loadHTMLContent(String content) {
        // Wraps the description in a minimal page with a viewport meta tag, a full-width
        // container, a transparent background (eight hex digits with zero alpha) and black text.
        String body = "<html>";
        body = body + "<head>";
        body = body + "<title>" + "Mobile Website" + "</title>";
        body = body + "<meta content=\"width=device-width; initial-scale=1.0; maximum-scale=1.0; user-scalable=0;\" name=\"viewport\" />";
        body = body + "<style>";
        body = body + "#container";
        body = body + "{";
        body = body + "width:" + "100%" + ";";
        body = body + "}";
        body = body + "body{";
        body = body + "background-color:#00000000;";
        body = body + "color:#000000;";
        body = body + "}";
        body = body + "</style>";
        body = body + "</head>";
        body = body + "<body>";
        body = body + ("<div id=\"container\">" + content + "</div>");
        body = body + "</body>";

        body = body + "</html>";

        File file;
        try {
            // A fixed file name in the cache directory, deleted and recreated each call, so only
            // the latest description is kept.
            file = new File(getActivity().getCacheDir() + File.separator + "content.html");
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }

            FileOutputStream fos = new FileOutputStream(file);
            // getBytes uses the platform default charset.
            fos.write(body.getBytes());
            fos.flush();
            fos.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return body;
        }
    }

    protected boolean checkURLFragments(String url) {

        try {
            // Takes the last path segment and removes "content.html", so
            // ".../content.html#GMI-Album-Pic1" leaves "#GMI-Album-Pic1".
            String[] splits = url.split("/");
            String fragString = (splits[splits.length - 1]).replace("content.html", "");
            String galleryIndex = "-1";
            // A "#MI" fragment yields the text after the prefix as galleryIndex, and the method
            // then returns false.
            if (fragString.startsWith("#MI")) {
                galleryIndex = fragString.replace("#MI", "");
            } else if (fragString.startsWith("#GMI")) {
                // Splitting on "-" gives the prefix, gallery and image, shown as "Album - Pic1";
                // fewer parts throw, get logged, and give false.
                String[] splt = fragString.split("-");
                String galleryName = splt[1];
                String imageName = splt[2];
                Toast.makeText(getActivity(), galleryName + " - " + imageName, Toast.LENGTH_LONG).show();
                return true;
            }

            if (galleryIndex != null) {

                if (!galleryIndex.equalsIgnoreCase("-1")) {

                }
            }

        } catch (Exception e) {
            Log.e("tech", "exception in checkURLFragment mehtod");
        }
        // Reached for every case except a well-formed "#GMI" fragment, including after exceptions.
        return false;
    }

    private void setWebLayer(WebView webview) {

        try {

            webview.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        } catch (Exception e) {
        }
    }

    protected void openWebFragment(String url) {
        try {

            // Packs the URL under "message" with an empty title, a "Menu" button title and
            // navigation and bottom bar turned on.
            Bundle bundle = new Bundle();
            bundle.putString("title","");
            bundle.putString("btntitle", "Menu");
            bundle.putString("navOn", "yes");
            bundle.putString("bottomBarOn", "yes");
            bundle.putString("message", url);

        } catch (Exception e) {
            Log.d("tech", "handle exception in open web");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Static so the WebView client can call it; the URL and title travel as the "url" and "name"
     * extras, and context must not be null.
     */
    public static void startPDFViewerActivity(String url, Context context, String title) {

        Intent intent = new Intent(context, PDFViewerActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", title);
        context.startActivity(intent);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushReceived(final PushObject pushMessage) {

    }

}
