/*
 * Tests for the staff directory opened from the start screen with the staff from the data file:
 * list contents, filter and search, the map tab and locate button, an entry's popup with its
 * hidden or shown actions, and the web, call and email actions. setUp opens the directory and
 * keeps the fragment's root view in screen for every lookup.
 */
package mm.app.packagee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mm.app.packagee.fragments.StandardDirPopup;
import mm.app.packagee.fragments.WebViewFragment;
import mm.app.packagee.modals.DirectoryData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The staff directory opened from the start screen, with the API stand-in's staff. */
@RunWith(RobolectricTestRunner.class)
public class StaffPeopleFragmentTest {
    private TestSupport server;
    private MainActivity activity;
    /**
     * Root view of the directory fragment. It stays valid only while that fragment holds
     * main_container, which the web action test ends.
     */
    private View screen;

    @Before
    public void setUp() throws Exception {
        server = new TestSupport();
        server.answerWithStandInData();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.clickAndWait(activity.findViewById(R.id.btn_staff));
        screen = activity.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the adapter's items in order and keeps only the officer names, so the list can be
     * compared as a single string.
     */
    private List<String> shownNames() {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.listview)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) names.add(((DirectoryData) adapter.getItem(i)).getOfficerName());
        return names;
    }

    /**
     * Builds the row through the adapter and clicks it with the position also used as the id.
     * idle() lets the popup fragment commit before it is looked up by its tag.
     */
    private View openPopup(int position) {
        ListView listView = screen.findViewById(R.id.listview);
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
        TestSupport.idle();
        return ((StandardDirPopup) activity.getSupportFragmentManager().findFragmentByTag("StandardDirPopup")).getView();
    }

    /**
     * Names come in adapter order, and the first row shows its title in text2.
     */
    @Test
    public void listLoadsNamesAndTitlesFromTheServer() {
        assertEquals("[Grace Hill, Liam Ng, Mia Ross, Noah Park]", shownNames().toString());
        ListView listView = screen.findViewById(R.id.listview);
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("President", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    /**
     * Filter item 2, "Secretary", leaves two entries. The search button reads "Search" while the
     * field has text and "Cancel" while it is empty. Spinner category 2 with "noah@" narrows the
     * filtered list to one name. Cancel hides the search bar and brings back the filtered list,
     * not the full list.
     */
    @Test
    public void filterSearchAndCancelChangeTheList() {
        TestSupport.clickAndWait(screen.findViewById(R.id.btn_choose_filter));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("Secretary", ((TextView) screen.findViewById(R.id.filter_name)).getText().toString());
        assertEquals("[Liam Ng, Noah Park]", shownNames().toString());

        TestSupport.clickAndWait(screen.findViewById(R.id.image_nxt_to_right));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.search_layout).getVisibility());
        ((Spinner) screen.findViewById(R.id.search_category_spinner)).setSelection(2);
        EditText search = screen.findViewById(R.id.edt_search);
        TextView searchOrCancel = screen.findViewById(R.id.search_cancel);
        search.setText("noah@");
        assertEquals("Search", searchOrCancel.getText().toString());
        TestSupport.clickAndWait(searchOrCancel);
        assertEquals("[Noah Park]", shownNames().toString());

        search.setText("");
        assertEquals("Cancel", searchOrCancel.getText().toString());
        TestSupport.clickAndWait(searchOrCancel);
        assertEquals(View.GONE, screen.findViewById(R.id.search_layout).getVisibility());
        assertEquals("[Liam Ng, Noah Park]", shownNames().toString());
    }

    /**
     * The map tab hides the list and swaps the tab strips. With fine location granted, locate
     * shows "Location not known" until a GPS fix exists. After the simulated fix at 1.5, 2.5, it
     * shows those coordinates.
     */
    @Test
    public void mapTabAndLocateShowTheLastKnownLocation() {
        TestSupport.clickAndWait(screen.findViewById(R.id.map_tab));
        assertEquals(View.GONE, screen.findViewById(R.id.listview).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_layout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.map_tab_bottom_strip).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.list_tab_bottom_strip).getVisibility());

        TestSupport.grantAndClick(screen.findViewById(R.id.map_locate_circle), Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("Location not known", ((TextView) screen.findViewById(R.id.map_text)).getText().toString());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(1.5);
        location.setLongitude(2.5);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        TestSupport.grantAndClick(screen.findViewById(R.id.map_locate_circle), Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("Your location: 1.5, 2.5", ((TextView) screen.findViewById(R.id.map_text)).getText().toString());

        TestSupport.clickAndWait(screen.findViewById(R.id.list_tab));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.listview).getVisibility());
    }

    /**
     * Entry 2 has only a phone, so the email and web layouts are gone and the button row's weight
     * sum is 1, one per visible action. The call icon is tinted light gray with SRC_ATOP.
     */
    @Test
    public void popupHidesMissingActionsAndSetsTheWeightSum() {
        View popup = openPopup(2);
        assertEquals("Mia Ross", ((TextView) popup.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, popup.findViewById(R.id.phn_layout).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.email_layout).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.web_layout).getVisibility());
        assertEquals(1f, ((LinearLayout) popup.findViewById(R.id.btn_layout)).getWeightSum(), 0f);
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.light_gray), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) popup.findViewById(R.id.call_icon)).getColorFilter());
    }

    /**
     * The web action of entry 0 replaces main_container with a WebViewFragment showing that URL
     * and removes the popup, so no fragment with its tag remains.
     */
    @Test
    public void webReplacesMainContainerWithThePage() {
        TestSupport.clickAndWait(openPopup(0).findViewById(R.id.web_layout));
        WebViewFragment page = (WebViewFragment) activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        WebView webView = page.getView().findViewById(R.id.web_view);
        assertEquals("http://localhost:8080/", shadowOf(webView).getLastLoadedUrl());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("StandardDirPopup") == null);
    }

    /**
     * Call goes through TedPermission and starts ACTION_CALL with the entry's number in a tel:
     * URI. Email starts a chooser, so the send intent is read from its EXTRA_INTENT.
     */
    @Test
    public void callAndEmailStartTheirIntents() {
        View popup = openPopup(0);
        TestSupport.grantAndClick(popup.findViewById(R.id.phn_layout), Manifest.permission.CALL_PHONE);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550201", call.getDataString());

        TestSupport.clickAndWait(popup.findViewById(R.id.email_layout));
        Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("grace@example.org", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
