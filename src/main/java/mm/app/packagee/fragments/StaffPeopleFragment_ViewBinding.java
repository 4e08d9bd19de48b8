/*
 * Connects a StaffPeopleFragment to the views of its inflated layout. The constructor looks up
 * each required view by id, casts it to the field's type and stores it on the fragment. For six of
 * those views it also installs a debounced click listener that forwards to a fragment handler, and
 * it keeps those six in its own fields so unbind can detach the listeners later. unbind nulls
 * every bound field on the fragment and then removes the listeners; calling it a second time
 * throws IllegalStateException.
 */
package mm.app.packagee.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mm.app.packagee.R;
import mm.app.packagee.customClasses.CustomButton;
import mm.app.packagee.customClasses.CustomEditText;
import mm.app.packagee.customClasses.CustomTextView;

public class StaffPeopleFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private StaffPeopleFragment target;

  /**
   * Refers to the same view as target.btnChooseFilter but stays set after the fragment's field is
   * cleared, so unbind can still reach it to remove the click listener.
   */
  private View btnChooseFilter;

  private View imgNxtToRightOnTopBar;

  private View tabMap;

  private View layoutMapLocateCircle;

  private View listTab;

  private View btnSearchOrCancel;

  public StaffPeopleFragment_ViewBinding(final StaffPeopleFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a typed field and a click listener: the view is fetched
    // once untyped and then cast for the field, so the listener attaches to that exact instance.
    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view has a different
    // class, and names the quoted field in the message, so every field set here is non-null once
    // construction finishes.
    target.txtFilterName = Utils.findRequiredViewAsType(source, R.id.filter_name, "field 'txtFilterName'", CustomTextView.class);
    view = Utils.findRequiredView(source, R.id.btn_choose_filter, "field 'btnChooseFilter' and method 'onSearchFilterClick'");
    target.btnChooseFilter = Utils.castView(view, R.id.btn_choose_filter, "field 'btnChooseFilter'", RelativeLayout.class);
    btnChooseFilter = view;
    // DebouncingOnClickListener ignores repeated clicks arriving in quick succession, so a double
    // tap calls onSearchFilterClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchFilterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_nxt_to_right, "field 'imgNxtToRightOnTopBar' and method 'onSearchClick'");
    target.imgNxtToRightOnTopBar = Utils.castView(view, R.id.image_nxt_to_right, "field 'imgNxtToRightOnTopBar'", ImageView.class);
    imgNxtToRightOnTopBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearchClick(p0);
      }
    });
    target.imgRightOnTopBar = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'imgRightOnTopBar'", ImageView.class);
    target.txtPageTitle = Utils.findRequiredViewAsType(source, R.id.top_bar_title, "field 'txtPageTitle'", CustomTextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.mapFrameLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapFrameLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.map_tab, "field 'tabMap' and method 'onMapTabClick'");
    target.tabMap = Utils.castView(view, R.id.map_tab, "field 'tabMap'", RelativeLayout.class);
    tabMap = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMapTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_locate_circle, "field 'layoutMapLocateCircle' and method 'onCurrentLocationClick'");
    target.layoutMapLocateCircle = Utils.castView(view, R.id.map_locate_circle, "field 'layoutMapLocateCircle'", LinearLayout.class);
    layoutMapLocateCircle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCurrentLocationClick(p0);
      }
    });
    target.mapLocationImage = Utils.findRequiredViewAsType(source, R.id.map_locate_btn, "field 'mapLocationImage'", ImageView.class);
    target.layoutSearch = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'layoutSearch'", FrameLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.list_tab, "field 'listTab' and method 'onListTabClick'");
    target.listTab = Utils.castView(view, R.id.list_tab, "field 'listTab'", RelativeLayout.class);
    listTab = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onListTabClick(p0);
      }
    });
    target.edtSearchField = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearchField'", CustomEditText.class);
    view = Utils.findRequiredView(source, R.id.search_cancel, "field 'btnSearchOrCancel' and method 'onSearchCancelClick'");
    target.btnSearchOrCancel = Utils.castView(view, R.id.search_cancel, "field 'btnSearchOrCancel'", CustomButton.class);
    btnSearchOrCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler takes a CustomButton, so castParam casts the clicked view first; a view of
        // another type would throw, with the method names and parameter indexes in the message.
        target.onSearchCancelClick(Utils.castParam(p0, "doClick", 0, "onSearchCancelClick", 0, CustomButton.class));
      }
    });
    target.spinner = Utils.findRequiredViewAsType(source, R.id.search_category_spinner, "field 'spinner'", Spinner.class);
    // Bound as a plain View with no cast, so any view type with this id is accepted.
    target.listTabBottomStrip = Utils.findRequiredView(source, R.id.list_tab_bottom_strip, "field 'listTabBottomStrip'");
    target.mapTabBottomStrip = Utils.findRequiredView(source, R.id.map_tab_bottom_strip, "field 'mapTabBottomStrip'");
  }

  @Override
  public void unbind() {
    // Copied to a local before this.target is cleared, so the field clearing below still has the
    // fragment to work on.
    StaffPeopleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these references lets the view hierarchy be released while the fragment object
    // itself may still exist.
    target.txtFilterName = null;
    target.btnChooseFilter = null;
    target.imgNxtToRightOnTopBar = null;
    target.imgRightOnTopBar = null;
    target.txtPageTitle = null;
    target.listView = null;
    target.mapFrameLayout = null;
    target.tabMap = null;
    target.layoutMapLocateCircle = null;
    target.mapLocationImage = null;
    target.layoutSearch = null;
    target.tabLayout = null;
    target.listTab = null;
    target.edtSearchField = null;
    target.btnSearchOrCancel = null;
    target.spinner = null;
    target.listTabBottomStrip = null;
    target.mapTabBottomStrip = null;

    // Each anonymous listener captured target, so removing it breaks the link from these views
    // back to the fragment.
    btnChooseFilter.setOnClickListener(null);
    btnChooseFilter = null;
    imgNxtToRightOnTopBar.setOnClickListener(null);
    imgNxtToRightOnTopBar = null;
    tabMap.setOnClickListener(null);
    tabMap = null;
    layoutMapLocateCircle.setOnClickListener(null);
    layoutMapLocateCircle = null;
    listTab.setOnClickListener(null);
    listTab = null;
    btnSearchOrCancel.setOnClickListener(null);
    btnSearchOrCancel = null;
  }
}
