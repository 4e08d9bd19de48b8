/*
 * Sets CalendarDetailFragment's txtPageTitle to the view under top_bar_title, typed as
 * CustomTextView. unbind nulls that field and drops the target, so it works only once: a second
 * unbind throws IllegalStateException.
 */
package mm.app.packagee.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import mm.app.packagee.R;
import mm.app.packagee.customClasses.CustomTextView;

/**
 * Binds the detail screen's title view by id. A layout missing it fails at bind time.
 */
public class CalendarDetailFragment_ViewBinding implements Unbinder {
  private CalendarDetailFragment target;

  public CalendarDetailFragment_ViewBinding(CalendarDetailFragment target, View source) {
    this.target = target;

    target.txtPageTitle = Utils.findRequiredViewAsType(source, R.id.top_bar_title, "field 'txtPageTitle'", CustomTextView.class);
  }

  @Override
  public void unbind() {
    CalendarDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPageTitle = null;
  }
}
