/*
 * Connects a StandardDirPopup to its layout. The constructor finds each required view by id and
 * stores it on the popup's fields. It attaches debounced click listeners to the cancel button and
 * to the phone, web and email layouts, and each listener calls the matching popup handler. These
 * four clickable views are also held here so unbind can remove their listeners after the popup's
 * fields are nulled; unbind throws IllegalStateException if called a second time.
 */
package mm.app.packagee.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import mm.app.packagee.R;
import mm.app.packagee.customClasses.CustomButton;
import mm.app.packagee.customClasses.CustomTextView;

public class StandardDirPopup_ViewBinding implements Unbinder {
  /**
   * Cleared at the start of unbind; a null value marks the binding as already released.
   */
  private StandardDirPopup target;

  private View cancelBtnView;

  private View phnLayoutView;

  private View webLayoutView;

  private View emailLayoutView;

  public StandardDirPopup_ViewBinding(final StandardDirPopup target, View source) {
    this.target = target;

    // Each clickable view is fetched untyped, cast for the popup field and kept in this object's
    // field, so the listener and its later removal use that same instance.
    View view;
    // Throws if R.id.name is missing from source or is not a CustomTextView, naming the field in
    // the message.
    target.txtName = Utils.findRequiredViewAsType(source, R.id.name, "field 'txtName'", CustomTextView.class);
    target.webIcon = Utils.findRequiredViewAsType(source, R.id.web_icon, "field 'webIcon'", ImageView.class);
    target.callIcon = Utils.findRequiredViewAsType(source, R.id.call_icon, "field 'callIcon'", ImageView.class);
    target.emailIcon = Utils.findRequiredViewAsType(source, R.id.email_icon, "field 'emailIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cancel_btn, "field 'btnCancel' and method 'onCancelClick'");
    target.btnCancel = Utils.castView(view, R.id.cancel_btn, "field 'btnCancel'", CustomButton.class);
    cancelBtnView = view;
    // The listener captures target, so the view keeps the popup reachable until unbind removes the
    // listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
    target.backgroundLayout = Utils.findRequiredViewAsType(source, R.id.background_layout, "field 'backgroundLayout'", RelativeLayout.class);
    target.btnLayout = Utils.findRequiredViewAsType(source, R.id.btn_layout, "field 'btnLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.phn_layout, "field 'phnLayout' and method 'onCallClick'");
    target.phnLayout = Utils.castView(view, R.id.phn_layout, "field 'phnLayout'", LinearLayout.class);
    phnLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCallClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.web_layout, "field 'webLayout' and method 'onWebClick'");
    target.webLayout = Utils.castView(view, R.id.web_layout, "field 'webLayout'", LinearLayout.class);
    webLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email_layout, "field 'emailLayout' and method 'onEmailClick'");
    target.emailLayout = Utils.castView(view, R.id.email_layout, "field 'emailLayout'", LinearLayout.class);
    emailLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEmailClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Kept in a local so the fields can still be cleared after this.target is nulled; the null
    // then makes any later unbind throw.
    StandardDirPopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtName = null;
    target.webIcon = null;
    target.callIcon = null;
    target.emailIcon = null;
    target.btnCancel = null;
    target.backgroundLayout = null;
    target.btnLayout = null;
    target.phnLayout = null;
    target.webLayout = null;
    target.emailLayout = null;

    // Listeners are removed after the popup's fields are nulled; these views stay reachable
    // because they are held in this object's own fields.
    cancelBtnView.setOnClickListener(null);
    cancelBtnView = null;
    phnLayoutView.setOnClickListener(null);
    phnLayoutView = null;
    webLayoutView.setOnClickListener(null);
    webLayoutView = null;
    emailLayoutView.setOnClickListener(null);
    emailLayoutView = null;
  }
}
