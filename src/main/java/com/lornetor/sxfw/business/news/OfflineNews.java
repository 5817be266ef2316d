/*
 * Rating-prompt provider that uses counters in SharedPreferences to decide when to ask the user to
 * rate the app, and builds the dialog for it. initialize marks the provider ready and calls the
 * listener right away. newsIsAvailable counts each check and reports when a prompt is due, unless
 * the user has opted out. getNewsDialog builds the prompt, whose Rate and Never buttons set that
 * opt-out, and records that the first prompt was shown. All helpers use one preferences file named
 * from the app package plus TAG.
 */
package com.lornetor.sxfw.business.news;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;

public class OfflineNews implements INewsProvider {
	
	/**
	 * Also part of the preferences file name, so changing it starts over with fresh counters and
	 * flags.
	 */
	private static final String TAG = "NewsManager.Offline";
	
	/*
	 * Interne Konstanten
	 */
	private static final String PREF_INTERVAL = "NewsManager.Interval";
	/**
	 * True until the first dialog is built; while true, the first-time text is used and the Never
	 * button is hidden.
	 */
	private static final String PREF_FIRST_SHOWN = "firstShowOfflineNews";
	/**
	 * Cleared by the Rate and Never buttons; once false, newsIsAvailable returns false and no
	 * longer counts checks.
	 */
	private static final String PREF_SHOW_AGAIN = "showAgainOfflineNews";
	
	/*
	 * Membervariable
	 */
	private boolean isReady = false;
	
	@Override
	public boolean isReady() {
		return isReady;
	}
	
	@Override	
	public void initialize(Activity context,
			INewsProviderListener iNewsProviderListener) {
		isReady = true;
		// Nothing is loaded, so the listener is called synchronously inside initialize.
		iNewsProviderListener.onInitializeReady(context);
	}
	
	@Override	
	public boolean newsIsAvailable(Activity context) {
		boolean available = false;
		if (showNewsAgain(context)) {
			SharedPreferences prefs = context.getSharedPreferences( SXFWSettings.APP.getAppPackage()+TAG, Context.MODE_PRIVATE);
			
			// This is the number of earlier checks, 0 on the first run. News is due when it is 1
			// or an even number above 1, so checks 2, 3, 5 and 7 return true, while checks 1, 4
			// and 6 return false.
			int ratingsInterval = prefs.getInt(PREF_INTERVAL, 0);
			
			if (ratingsInterval == 1) {
				// Genug Zeit vergangen.
				available = true;
			}
			else {
				if (ratingsInterval > 1) {
					if (ratingsInterval%2 == 0) {
						// Genug Zeit vergangen.
						available = true;						
					}
				}
			}
			// Incremented and committed on every check while prompts are allowed, whether or not
			// news was due.
			ratingsInterval++;
			
			SharedPreferences.Editor prefEditor = prefs.edit();
			prefEditor.putInt(PREF_INTERVAL, ratingsInterval);
			// commit writes synchronously, so the new count is stored before the method returns.
			prefEditor.commit();
		}
		
		return available;
	}

	/**
	 * Defaults to true when the key is absent, so prompts are allowed until the user opts out.
	 */
	private boolean showNewsAgain(Context context) {
		SharedPreferences prefs = context.getSharedPreferences( SXFWSettings.APP.getAppPackage()+TAG, Context.MODE_PRIVATE);
		boolean showAgain = prefs.getBoolean(PREF_SHOW_AGAIN, true);
		return showAgain;
	}
	
	private void dontShowNewsAgain(Context context) {
		SharedPreferences prefs = context.getSharedPreferences( SXFWSettings.APP.getAppPackage()+TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_SHOW_AGAIN, false);
		prefEditor.commit();
	}
	
	@Override	
	public Dialog getNewsDialog(final Activity context) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.news_rating_dialog);
		// Back and outside taps cannot cancel the dialog, so it closes only through one of its
		// three buttons.
		dialog.setCancelable(false);
		
		/*
		 * Events für Buttons festlegen
		 */
		// Rate-Button
		Button rateBtn = (Button) dialog.findViewById(R.id.news_rating_rate_btn);
		rateBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens the app's store page through a market URI built from the package name,
                // then records the opt-out.
                i.setData(Uri.parse("market://details?id="+SXFWSettings.APP.getAppPackage()));
                context.startActivity(i);
                // Dann auf keinen Fall nochmal erinnern
                dontShowNewsAgain(context);
			}
		});
		
		// Never-Button
		Button neverBtn = (Button) dialog.findViewById(R.id.news_rating_never_btn);
		neverBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dontShowNewsAgain(context);
			}
		});
		
		// Later-Button
		Button laterBtn = (Button) dialog.findViewById(R.id.news_rating_later_btn);
		laterBtn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Later only dismisses, so the counter in newsIsAvailable decides when the prompt
				// comes back.
				dialog.dismiss();
			}
		});
		
		// Icon
		ImageView iconIv = (ImageView) dialog.findViewById(R.id.news_rating_icon_iv);
		iconIv.setImageResource(SXFWSettings.APP_ICON);
		
		// Title
		TextView titleTv = (TextView) dialog.findViewById(R.id.news_rating_title_tv);
		titleTv.setText(R.string.rate_dialog_title);
		
		// Text
		String text = "";
		// On the first prompt the user can only rate or postpone; later prompts show all three
		// buttons.
		if (isFirstShown(context)) {
			text = context.getString(R.string.rate_dialog_first_text);
			// Never-Button ausblenden
			neverBtn.setVisibility(View.GONE);
		}
		else {
			text = context.getString(R.string.rate_dialog_later_text);
		}
		// App-Namen ersetzen
		text = text.replaceAll("APP_NAME", SXFWSettings.APP.getAppName());
		
		TextView textTv = (TextView) dialog.findViewById(R.id.news_rating_text_tv);
		textTv.setText(text);
		
		// Makes the dialog fill the screen width while its height wraps the content.
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		
		// Hinten auf Shown setzen, damit nicht bei jedem Start ein anderer Text angezeigt wird.
		newsIsShown(context);
		
		// The first-shown flag is already cleared at this point, even if the caller never shows
		// the dialog.
		return dialog;
	}
	
	/**
	 * Defaults to true, so on a fresh install the next dialog is treated as the first.
	 */
	private boolean isFirstShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences( SXFWSettings.APP.getAppPackage()+TAG, Context.MODE_PRIVATE);
		boolean firstShown = prefs.getBoolean(PREF_FIRST_SHOWN, true);
		return firstShown;
	}
	
	private void newsIsShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences( SXFWSettings.APP.getAppPackage()+TAG, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean(PREF_FIRST_SHOWN, false);
		prefEditor.commit();
	}
	
}
