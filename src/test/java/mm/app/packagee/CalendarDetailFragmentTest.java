/*
 * Robolectric tests that open CalendarDetailFragment on the events from stubs/api_data.json and
 * check the date and time texts, the HTML description page written to the cache and loaded in the
 * WebView, the calendar insert made by the add-to-calendar button, and the handling of PDF links.
 * open() sets both fields, so it must run before text() or addToCalendar().
 */
package mm.app.packagee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.List;

import mm.app.packagee.activities.PDFViewerActivity;
import mm.app.packagee.fragments.CalendarDetailFragment;
import mm.app.packagee.modals.Reminder;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

/** The events of the API stand-in's data, each opened in CalendarDetailFragment as MainActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarDetailFragmentTest {
    /**
     * Replaced on each open() call, so a second open within one test builds a fresh activity and
     * fragment.
     */
    private MainActivity activity;
    private CalendarDetailFragment fragment;

    /**
     * Wraps the JSON of event number index in a Reminder. commitNow makes the fragment's view
     * exist by the time this method returns.
     */
    private void open(int index) throws Exception {
        JSONArray events = TestSupport.standInData().getJSONArray("events");
        Bundle bundle = new Bundle();
        bundle.putParcelable("cal", new Reminder(events.getJSONObject(index).toString()));
        bundle.putBoolean("islist", true);
        bundle.putString("title", "");
        fragment = new CalendarDetailFragment();
        fragment.setArguments(bundle);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commitNow();
    }

    /**
     * Expects id to be a TextView inside the fragment's current view.
     */
    private String text(int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * Grants both calendar permissions and then clicks. The button must produce exactly one
     * insert, to Events.CONTENT_URI; no insert or a second insert fails here, and the single
     * insert's values are returned.
     */
    private ContentValues addToCalendar() {
        TestSupport.grantAndClick(fragment.getView().findViewById(R.id.btnAddToCal),
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        assertEquals(1, inserts.size());
        assertEquals(CalendarContract.Events.CONTENT_URI, inserts.get(0).getUri());
        return inserts.get(0).getContentValues();
    }

    /**
     * Event 1 shows formatted date and time lines, and its description ends up in
     * cache/content.html, which the WebView loads by file URL. Event 0 has no times, so it reads
     * "All Day".
     */
    @Test
    public void showsTheEventAndWritesTheDescriptionPage() throws Exception {
        open(1);
        assertEquals("Evening Class", text(R.id.text1));
        assertEquals("Date: Monday, Jan 4, 2027", text(R.id.text2));
        assertEquals("Time: 02:00 PM - 03:30 PM", text(R.id.text3));
        File page = new File(activity.getCacheDir(), "content.html");
        assertTrue(new String(Files.readAllBytes(page.toPath())).contains("<p>Mondays and Wednesdays.</p>"));
        WebView webView = fragment.getView().findViewById(R.id.webView1);
        assertEquals("file://" + page.getAbsolutePath(), shadowOf(webView).getLastLoadedUrl());

        open(0);
        assertEquals("Time: All Day", text(R.id.text3));
    }

    @Test
    public void weeklyEventOnDaysUntilADate() throws Exception {
        open(1);
        ContentValues values = addToCalendar();
        // Monday and Wednesday become BYDAY=MO,WE. UNTIL carries the last day together with the
        // event's end time, 15:30.
        assertEquals("FREQ=WEEKLY;INTERVAL=1;WKST=SU;BYDAY=MO,WE;UNTIL=20270224T153000", values.getAsString(CalendarContract.Events.RRULE));
        // Parsed in the JVM's default time zone, so the expected millisecond values depend on that
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(format.parse("2027-01-04 14:00").getTime(), (long) values.getAsLong(CalendarContract.Events.DTSTART));
        assertEquals(format.parse("2027-01-04 15:30").getTime(), (long) values.getAsLong(CalendarContract.Events.DTEND));
        assertEquals("Evening Class", values.getAsString(CalendarContract.Events.TITLE));
    }

    /**
     * With German resources the rule must still use the RRULE day codes. 2TH means the second
     * Thursday, taken from the week of the start date within its month, and COUNT=12 stops the
     * rule after twelve occurrences.
     */
    @Test
    @Config(qualifiers = "de")
    public void monthlyEventByWeekOfTheStartDate() throws Exception {
        open(2);
        assertEquals("FREQ=MONTHLY;INTERVAL=1;BYDAY=2TH;COUNT=12", addToCalendar().getAsString(CalendarContract.Events.RRULE));
    }

    /**
     * Calls the WebView's client directly with a .pdf URL. The expected result is
     * PDFViewerActivity started with the URL and the name "Spring Newsletter" as extras.
     */
    @Test
    public void pdfLinkStartsTheViewer() throws Exception {
        open(3);
        WebView webView = fragment.getView().findViewById(R.id.webView1);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost:8080/newsletter.pdf");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://localhost:8080/newsletter.pdf", intent.getStringExtra("url"));
        assertEquals("Spring Newsletter", intent.getStringExtra("name"));
    }
}
