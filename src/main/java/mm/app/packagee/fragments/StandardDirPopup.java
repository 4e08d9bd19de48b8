/*
 * Shows one directory entry in a dialog with a name and up to three actions: call, email and open
 * its web address. A caller sets the entry with setDirectoryData before the view is created.
 * onCreateView then inflates the layout, binds the annotated views through ButterKnife, tints the
 * icons and rounds the cancel button, logs a Flurry event, sizes the popup for tablet or phone,
 * and hides each action whose value is blank. Every action click reads the same directoryData, and
 * the web action hands over to a WebViewFragment in the host's main container.
 */
package mm.app.packagee.fragments;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.HashMap;

import mm.app.packagee.R;
import mm.app.packagee.application.AppInstance;
import mm.app.packagee.customClasses.CustomButton;
import mm.app.packagee.customClasses.CustomTextView;
import mm.app.packagee.modals.DirectoryData;
import mm.app.packagee.utils.AppUtils;
import mm.app.packagee.utils.WriteLog;

public class StandardDirPopup extends BaseDialogFragment
{
	 @BindView(R.id.cancel_btn) CustomButton btnCancel;
	 @BindView(R.id.phn_layout) LinearLayout phnLayout;
	 @BindView(R.id.web_layout) LinearLayout webLayout;
	 @BindView(R.id.email_layout) LinearLayout emailLayout;
	 @BindView(R.id.name) CustomTextView txtName;
	 @BindView(R.id.web_icon) ImageView webIcon;
	 @BindView(R.id.call_icon) ImageView callIcon;
	 @BindView(R.id.email_icon) ImageView emailIcon;
	 @BindView(R.id.btn_layout) LinearLayout btnLayout;
	 @BindView(R.id.background_layout) RelativeLayout backgroundLayout;
	
	View rootView;
	/**
	 * Supplied by setDirectoryData; if it is still null when the view is created, onCreateView
	 * replaces it with an empty DirectoryData.
	 */
	DirectoryData directoryData;
	FragmentActivity context;
	Unbinder unbinder;

	public DirectoryData getDirectoryData() {
		return directoryData;
	}
	
	public void setDirectoryData(DirectoryData directoryData) 
	{ this.directoryData = directoryData; }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{  super.onCreate(savedInstanceState); }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		context = getActivity();
		rootView = inflater.inflate(R.layout.standard_directory_popup, null);
		// Fills every @BindView field and wires the @OnClick handlers; the views used below are
		// only non-null after this call, and onDestroyView releases the returned Unbinder.
		unbinder = ButterKnife.bind(this, rootView);

		emailIcon.setColorFilter(ContextCompat.getColor(context, R.color.icon_gray));
		callIcon.setColorFilter(ContextCompat.getColor(context, R.color.light_gray));
		webIcon.setColorFilter(ContextCompat.getColor(context, R.color.light_gray));

		// The cast requires the cancel button's background to be a GradientDrawable; mutate gives
		// this view its own copy, so the 5 dp corner radius does not change other views sharing
		// that drawable.
		GradientDrawable background = (GradientDrawable)btnCancel.getBackground();
		background= (GradientDrawable) background.mutate();
		background.setCornerRadius(AppUtils.convertDpToPixel(5,context));
		 
	    if(directoryData != null)
		{
	    	txtName.setText(directoryData.getOfficerName());
		}
	    else directoryData = new DirectoryData();

		HashMap<String, String> params = new HashMap<>();
		// Runs after the null replacement above, so getTitle is always called on an object.
		params.put("title",directoryData.getTitle());
		params.put("type", "Standard");
		AppInstance.logFlurryEvent("Directory Detail", params);
		
		// Tablets get a fixed 400 by 300 dp popup; phones keep the layout's size unless the
		// reported screen width exceeds 400, in which case the width is capped at 360 dp.
		if(AppUtils.isTablet())
		{
			backgroundLayout.getLayoutParams().width = AppUtils.convertDpToPixelInInt(400);
			backgroundLayout.getLayoutParams().height = AppUtils.convertDpToPixelInInt(300);
		}
		else
		{
			int width = AppUtils.getScreenSize(context).x;
			if(width>400)
				backgroundLayout.getLayoutParams().width = AppUtils.convertDpToPixelInInt(360);

			WriteLog.Print(AppUtils.convertDpToPixelInInt(width-40) +" screen width is "+width);
			
		}
	    checkEnabledButtons();
		return rootView;
	}
	@OnClick(R.id.cancel_btn) public void onCancelClick(View view)
	{
		dismiss();
	}

	@OnClick(R.id.phn_layout) public void onCallClick(View view)
	{
		AppUtils.checkCallPermission(directoryData.getPhone(), context);
	}

	@OnClick(R.id.email_layout) public void onEmailClick(View view)
	{
		AppUtils.openEmailClient(directoryData.getEmail(),"","",context, null);
	}

	@OnClick(R.id.web_layout) public void onWebClick(View view)
	{
		try {
			  {
				WebViewFragment webViewFragment = new WebViewFragment();
				Bundle bundle = new Bundle();
				bundle.putString("title", "");
				bundle.putString("url", directoryData.getUrl());
				webViewFragment.setArguments(bundle);

				FragmentTransaction transaction = AppUtils.getAnimatedTransaction(getFragmentManager());
				// The back-stack entry lets back navigation return from the web page; the popup is
				// dismissed once the transaction is committed.
				transaction.addToBackStack("SpeakerDetailFragment");
				transaction.replace(R.id.main_container, webViewFragment);
				transaction.commit();
				this.dismiss();

			}
		}
	    catch (Exception ex)
	    {

	    }
	    
	}
	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
		// unbind clears the bound fields and detaches the click listeners, so no view is touched
		// through this popup after its view is gone.
		if(unbinder!=null)
			unbinder.unbind();

	}
	/**
	 * Counts the email, URL and phone values that are non-blank after trimming, hides the layout
	 * of each blank one, and uses the count as btnLayout's weight sum. Example: email and phone
	 * set, URL empty gives a count of 2, the web layout becomes GONE, and the weight sum is 2.
	 */
	private void checkEnabledButtons()
	{
		if(directoryData != null)
		{
			int enabledButtonsCount = 0;

			if(directoryData.getEmail() != null && directoryData.getEmail().trim().length()>0)
				enabledButtonsCount++;
			else
			{
				emailLayout.setVisibility(View.GONE);
			}

			if(directoryData.getUrl() != null && directoryData.getUrl().trim().length()>0)
				enabledButtonsCount++;
			else
			{
				webLayout.setVisibility(View.GONE);
			}

			if(directoryData.getPhone() != null && directoryData.getPhone().trim().length()>0)
				enabledButtonsCount++;
			else
			{
				phnLayout.setVisibility(View.GONE);
			}

			btnLayout.setWeightSum(enabledButtonsCount);
		}
	}

}
