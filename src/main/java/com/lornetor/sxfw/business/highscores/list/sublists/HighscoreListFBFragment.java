/*
 * Shows the Facebook friends highscore list, or a screen asking the user to connect or invite
 * friends. onCreate registers the fragment with HighscoreListActivity and starts a Facebook data
 * update. Each onResume then picks one of three states: invite view while
 * FacebookHighscoreActivity.inviteState is set, a friends request when Facebook is enabled and
 * friends are loaded, or the enable view. Results and errors switch which layout is visible, and
 * the two buttons open the auth dialog or a share chooser.
 */
package com.lornetor.sxfw.business.highscores.list.sublists;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gameanalytics.android.GameAnalytics;
import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.fb.SXFacebook;
import com.lornetor.sxfw.business.highscores.list.FacebookHighscoreActivity;
import com.lornetor.sxfw.business.highscores.list.HighscoreListActivity;
import com.lornetor.sxfw.business.highscores.list.HighscoreListParentFragment;
import com.lornetor.sxfw.business.network.listener.IServerFBHighscoreListener;
import com.lornetor.sxfw.business.utils.animation.SXAnimationUtils;
import com.lornetor.sxfw.model.highscore.network.HighscoreFBResult;
import com.lornetor.sxfw.model.highscore.network.HighscoreWebList;

public class HighscoreListFBFragment extends HighscoreListParentFragment {
	
	HighscoreFBResult data;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The instance is published in a static field of the activity before the Facebook update
		// is started.
		HighscoreListActivity.fbFragment = this;
		SXFacebook.getInstance(getActivity()).startFacebookAndUpdateData();
		
		super.onCreate(savedInstanceState);
		// Connected means both the enable flag and a loaded friends list, the same test that
		// onResume uses to choose the request.
		if (SXFWSettings.FB_ENABLE && SXFWSettings.FB_FRIENDS != null)
			GameAnalytics.newDesignEvent("Facebook:Highscore:Show:Connected", 0);
		else
			GameAnalytics.newDesignEvent("Facebook:Highscore:Show:NotConnected", 0);
	}
	
	@Override
	public void onResume() {
		if (FacebookHighscoreActivity.inviteState) {
			showInviteView();
		} else if (SXFWSettings.FB_ENABLE && SXFWSettings.FB_FRIENDS != null)
			startServerRequest();
		else {
			showEnableView();
		}
		super.onResume();
	}
	
	@Override
	public void onWebResult(HighscoreWebList hsList) {
	}
	
	public void startServerRequest() {
		// The request is sent only while no result is held, so repeated resumes after a result
		// send nothing.
		if (data == null) {
			System.out.println("Start FB-Request");
			getFBHighscore();
		}
	}
	
	@Override
	public void onFBResult(HighscoreFBResult fbHighscoreList) {
		data = fbHighscoreList;
		adapter.setFBHighscore(data);
		// The own-rank row is not used for friends. It is the only layout here checked for null
		// before use.
		if (rankLL != null)
			rankLL.setVisibility(View.GONE);
		listMainLayout.setVisibility(View.VISIBLE);
		messageMainLayout.setVisibility(View.GONE);
		fbMainLayout.setVisibility(View.GONE);
		LinearLayout fbLogoLL = (LinearLayout) listMainLayout.findViewById(R.id.hs_list_fb_logo_ll);
		fbLogoLL.setVisibility(View.VISIBLE);
		// The list is shown first and then replaced by the invite view when the result is null or
		// has no entries other than the user.
		if (data == null || data.isEmptyIngoreUser())
			showInviteView();
	}
	
	@Override
	public void onServerError(int errorType) {
		// A missing Facebook connection leads back to the enable view, no friends leads to the
		// invite view, and any other code goes to the generic error handling.
		switch (errorType) {
		case IServerFBHighscoreListener.ERR_NO_FB_CONNECTION:
			showEnableView();
			break;
		case IServerFBHighscoreListener.ERR_NO_FRIENDS:
			showInviteView();
			break;
		default:
			handleUnknownServerError();
		}
	}
	
	private void showEnableView() {
		// Nothing is changed while the fragment has no view, so a call before the view exists
		// leaves the layouts as they are.
		if (getView() != null) {
			Button enableButton = (Button) fbMainLayout.findViewById(R.id.hs_fb_enable_btn);
			enableButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onFbEnableClicked(v);
				}
			});
			SXAnimationUtils.startPulsateAnimation(getActivity().getApplicationContext(), enableButton,
					0L);
			listMainLayout.setVisibility(View.GONE);
			messageMainLayout.setVisibility(View.GONE);
			fbMainLayout.setVisibility(View.VISIBLE);
		}
	}
	
	private void showInviteView() {
		if (getView() != null) {
			LinearLayout inviteButton = (LinearLayout) fbInviteLayout.findViewById(R.id.hs_fb_invite_btn);
			inviteButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onInviteClicked(v);
				}
			});
			TextView titleTv = (TextView) fbInviteLayout.findViewById(R.id.hs_fb_invite_title_tv);
			TextView descTv = (TextView) fbInviteLayout.findViewById(R.id.hs_fb_invite_desc_tv);
			
			// In invite state the title and description are hidden but keep their space. Otherwise
			// the description is filled with the app name in place of %APPNAME.
			if (FacebookHighscoreActivity.inviteState) {
				titleTv.setVisibility(View.INVISIBLE);
				descTv.setVisibility(View.INVISIBLE);
			} else {
				String text = getString(R.string.hs_fb_no_friends_desc);
				text = text.replaceAll("%APPNAME", SXFWSettings.APP.getAppName());
				descTv.setText(text);
				titleTv.setVisibility(View.VISIBLE);
				descTv.setVisibility(View.VISIBLE);
			}
			
			// The invite layout is shown while the list, message and enable layouts are hidden.
			fbInviteLayout.setVisibility(View.VISIBLE);
			listMainLayout.setVisibility(View.GONE);
			messageMainLayout.setVisibility(View.GONE);
			fbMainLayout.setVisibility(View.GONE);
		}
	}
	
	public void onFbEnableClicked(View v) {
		System.out.println("Fb-Enable clicked");
		GameAnalytics.newDesignEvent("Facebook:Highscore:Clicked", 0);
		
		// After the auth dialog is opened, only the loading indicator stays visible.
		SXFacebook.getInstance(getActivity()).openAuthDialogIfNeeded();
		loadingLL.setVisibility(View.VISIBLE);
		listMainLayout.setVisibility(View.GONE);
		messageMainLayout.setVisibility(View.GONE);
		fbMainLayout.setVisibility(View.GONE);
	}
	
	public void onInviteClicked(View v) {
		System.out.println("On Invite Clicked!!");
		
		GameAnalytics.newDesignEvent("Facebook:Invite:Clicked", 0);
		
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		// With this flag the share activity is cleared from the task when the task is reset.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		String title = getString(R.string.hs_fb_share_title);
		// The share texts use :APPNAME and :URL placeholders, while the invite description uses
		// %APPNAME.
		title = title.replaceAll(":APPNAME", SXFWSettings.APP.getAppName());
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		
		String message = getString(R.string.hs_fb_share_message);
		message = message.replaceAll(":APPNAME", SXFWSettings.APP.getAppName());
		message = message.replaceAll(":URL", SXFWSettings.HTTP_MARKET_APP_URL);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(intent, getString(R.string.hs_fb_share_dialog_title)));
	}
}
