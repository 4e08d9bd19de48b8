/*
 * Builds the staff directory screen. After ButterKnife binds the views, it requests the directory,
 * parses the directory array into directoryList with Gson, and shows the matching entries in the
 * ListView through showList. directoryList keeps every entry from the server, while shownList is
 * rebuilt on each showList call and backs the adapter, so list clicks read from it. The filter and
 * search handlers set filterTitle and searchText and then call showList. The tab handlers only
 * switch which pane is visible.
 */
package mm.app.packagee.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.app.packagee.R;
import mm.app.packagee.customClasses.CustomButton;
import mm.app.packagee.customClasses.CustomEditText;
import mm.app.packagee.customClasses.CustomTextView;
import mm.app.packagee.modals.DirectoryData;
import mm.app.packagee.networktask.NetworkAsync;
import mm.app.packagee.utils.ApiUrls;
import mm.app.packagee.utils.AppConstants;
import mm.app.packagee.utils.AppUtils;
import mm.app.packagee.utils.WriteLog;

import org.json.JSONObject;

/**
 * The staff directory: a list from the server, narrowed by title filter and search, with a map tab
 * whose renderer is not part of this build (map_layout only shows the last known location).
 */
public class StaffPeopleFragment extends BaseFragment {
    /**
     * Filled by ButterKnife.bind in onCreateView and read only after that.
     */
    CustomTextView txtFilterName;
    RelativeLayout btnChooseFilter;
    ImageView imgNxtToRightOnTopBar;
    ImageView imgRightOnTopBar;
    CustomTextView txtPageTitle;
    ListView listView;
    FrameLayout mapFrameLayout;
    RelativeLayout tabMap;
    LinearLayout layoutMapLocateCircle;
    ImageView mapLocationImage;
    FrameLayout layoutSearch;
    LinearLayout tabLayout;
    RelativeLayout listTab;
    CustomEditText edtSearchField;
    CustomButton btnSearchOrCancel;
    Spinner spinner;
    View listTabBottomStrip;
    View mapTabBottomStrip;

    /**
     * Kept so that onDestroyView can release the bindings.
     */
    Unbinder unbinder;
    /**
     * The full server list; replaced as a whole when a reply parses, and the source of the filter
     * choices.
     */
    List<DirectoryData> directoryList = new ArrayList<>();
    /**
     * The same list object the adapter holds, so a click position maps straight to an entry here.
     */
    List<DirectoryData> shownList = new ArrayList<>();
    /**
     * "All" means no title filter; it is also the first choice in the filter dialog.
     */
    String filterTitle = "All";
    /**
     * Empty means no search narrowing; it changes only in onSearchCancelClick.
     */
    String searchText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_staff_people, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        txtPageTitle.setText("Staff Directory");
        edtSearchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button reads Search when the field has text and Cancel when it is empty or
                // only spaces; onSearchCancelClick uses the same trimmed test.
                btnSearchOrCancel.setText(s.toString().trim().length() > 0 ? "Search" : "Cancel");
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from shownList, so with a title filter leaving two rows, position 1 is the
                // second matching entry, wherever it sits in directoryList.
                StandardDirPopup popup = new StandardDirPopup();
                popup.setDirectoryData(shownList.get(position));
                popup.show(getFragmentManager(), "StandardDirPopup");
            }
        });
        callDirectoryAPI();
        return rootView;
    }

    private void callDirectoryAPI() {
        NetworkAsync asynclayer = new NetworkAsync(getActivity());
        asynclayer.setApiUrl(ApiUrls.URL_DIRECTORY);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_id", AppConstants.UID);
        asynclayer.setParams(params);
        asynclayer.setTaskListener(new NetworkAsync.TaskListener() {
            @Override
            public void onTaskCompleted(Object response) {
                // A null listView means the views are not bound, so a late reply is dropped; the
                // toast is shown only while an activity is attached.
                if (response == null || listView == null) {
                    if (getActivity() != null) AppUtils.showToast(getActivity(), "Could not load the directory.");
                    return;
                }
                try {
                    String array = new JSONObject(response.toString()).getJSONArray("directory").toString();
                    // Gson fills the DirectoryData fields from JSON keys of the same names and
                    // ignores any other keys.
                    directoryList = new Gson().fromJson(array, new TypeToken<List<DirectoryData>>() {}.getType());
                    showList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        asynclayer.execute();
    }

    /** Shows the entries that match the chosen title and the search text in the chosen category. */
    private void showList() {
        // A fresh list each time, so the adapter built below does not share a list with an earlier
        // call.
        shownList = new ArrayList<>();
        // The spinner picks the field the search is matched against: Email, Title, or, for any
        // other choice, the officer name.
        String category = spinner.getSelectedItem().toString();
        String search = searchText.toLowerCase();
        for (DirectoryData data : directoryList) {
            // For example, with category Title and search "eng", an entry titled "Engineer"
            // matches because both sides are lowercased; an entry with a null title never matches
            // a non-empty search.
            String field = category.equals("Email") ? data.getEmail() : category.equals("Title") ? data.getTitle() : data.getOfficerName();
            // Both tests must pass: the title filter compares the exact title, case included,
            // while the search is a case-insensitive substring test.
            if ((filterTitle.equals("All") || filterTitle.equals(data.getTitle()))
                    && (searchText.isEmpty() || (field != null && field.toLowerCase().contains(search)))) {
                shownList.add(data);
            }
        }
        // simple_list_item_2 gives two text views; the override fills text1 with the officer name
        // and text2 with the title, replacing the item's toString text.
        listView.setAdapter(new ArrayAdapter<DirectoryData>(getActivity(), android.R.layout.simple_list_item_2, android.R.id.text1, shownList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getOfficerName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getTitle());
                return row;
            }
        });
    }

    /**
     * Builds the choices from the full list, so every title stays selectable under any filter;
     * duplicates and null titles are skipped and "All" comes first, so titles A, B, A, null give
     * All, A, B.
     */
    public void onSearchFilterClick(View view) {
        final List<String> titles = new ArrayList<>();
        titles.add("All");
        for (DirectoryData data : directoryList) {
            if (data.getTitle() != null && !titles.contains(data.getTitle())) titles.add(data.getTitle());
        }
        new AlertDialog.Builder(getActivity()).setTitle("Filter")
                .setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the same titles list the dialog was built from.
                        filterTitle = titles.get(which);
                        txtFilterName.setText(filterTitle);
                        showList();
                    }
                }).show();
    }

    public void onSearchClick(View view) {
        layoutSearch.setVisibility(View.VISIBLE);
        edtSearchField.requestFocus();
    }

    /**
     * An empty field closes the search bar, hides the keyboard and returns to the list tab; either
     * way the trimmed text becomes the search and the list is rebuilt, so Cancel also clears an
     * earlier search.
     */
    public void onSearchCancelClick(CustomButton button) {
        String text = edtSearchField.getText().toString().trim();
        if (text.isEmpty()) {
            layoutSearch.setVisibility(View.GONE);
            AppUtils.hideKeyboard(getActivity(), edtSearchField);
            onListTabClick(listTab);
        }
        searchText = text;
        showList();
    }

    /**
     * The list and map panes are shown one at a time; the strip under the other tab is INVISIBLE
     * rather than GONE, so the tab row keeps its layout.
     */
    public void onListTabClick(View view) {
        listView.setVisibility(View.VISIBLE);
        mapFrameLayout.setVisibility(View.GONE);
        listTabBottomStrip.setVisibility(View.VISIBLE);
        mapTabBottomStrip.setVisibility(View.INVISIBLE);
    }

    public void onMapTabClick(View view) {
        listView.setVisibility(View.GONE);
        mapFrameLayout.setVisibility(View.VISIBLE);
        listTabBottomStrip.setVisibility(View.INVISIBLE);
        mapTabBottomStrip.setVisibility(View.VISIBLE);
    }

    public void onCurrentLocationClick(View view) {
        // Asks for fine location through TedPermission; once it is granted, it shows the last GPS
        // fix the system holds without asking for a new one, so a device with no fix shows
        // "Location not known".
        TedPermission.with(getActivity())
                .setPermissionListener(new PermissionListener() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onPermissionGranted() {
                        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        TextView mapText = mapFrameLayout.findViewById(R.id.map_text);
                        mapText.setText(location == null ? "Location not known"
                                : "Your location: " + location.getLatitude() + ", " + location.getLongitude());
                    }

                    @Override
                    public void onPermissionDenied(List<String> deniedPermissions) {
                        // Denial is only logged, and the map text stays as it was.
                        WriteLog.Print("Permission rejected");
                    }
                })
                .setDeniedMessage(getString(R.string.permission_message))
                .setPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because unbinder is set only once onCreateView has run.
        if (unbinder != null) unbinder.unbind();
    }
}
