/*
 * Shows the result of a finished round for one game mode, next to the best time today and the best
 * time ever, each kept in its own SharedPreferences file, and offers to save a new record.
 * onCreate reads the round time and mode from the intent, and setupHighscores decides whether the
 * time beats a stored record, keeping the outcome in highscoreFlag. When the player then picks a
 * new game or the main menu, checkIfNewHighscore uses that flag to ask for a name and write the
 * record through saveHighscore. It then restarts the game or closes; lower times count as better.
 */
package com.lornetor.tabup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lornetor.sxfw.business.ads.AdSelectorView;
import com.lornetor.tabup.games.TabUpGameActivity;
import com.lornetor.sxfw.business.utils.SXUtils;

import java.text.DateFormat;
import java.util.Date;

public class HighscoreActivity extends Activity {

	// Intent
	public static final String INTENT_TIME = "intentTimeThisRound";
	public static final String INTENT_GAME_MODE = "intentGameMode";

	// HS Names in Preferences
	private static final String HS_BEST_TODAY = "bestTodayHs";
	/**
	 * Prefixes of the preference file names; the game mode number is appended, so each mode has
	 * its own today and ever record, e.g. bestEverHs3 for mode 3.
	 */
	private static final String HS_BEST_EVER = "bestEverHs";

	// Highscore saving flags
	private static final int HIGHSCORE_NO_NEW = -1;
	private static final int HIGHSCORE_EVER_NEW = 1;
	/**
	 * Set by setupHighscores and read later by checkIfNewHighscore, which saves a day record to
	 * one file and an all-time record to both.
	 */
	private static final int HIGHSCORE_DAY_NEW = 2;

	// Preference keys
	private static final String PROP_NAME_STRING = "propertyName";
	private static final String PROP_TIME_INT = "propertyTime";
	private static final String PROP_TIMESTAMP_LONG = "propertyTimestamp";

	private int highscoreFlag = HIGHSCORE_NO_NEW;
	private int gameMode;
	private int lastTime;

	private TextView gameModeTv;
	private TextView newHighscoreTv;
	private TextView fastestThisRoundTv;
	private TextView fastestTodayTv;
	private TextView fastestEverTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.highscore_layout);

		this.gameModeTv = (TextView) findViewById(R.id.highscores_gamemode_tv);
		this.newHighscoreTv = (TextView) findViewById(R.id.highscores_new_highscore_tv);
		this.fastestThisRoundTv = (TextView) findViewById(R.id.highscores_this_round_fastest_data_tv);
		this.fastestTodayTv = (TextView) findViewById(R.id.highscores_best_today_data_tv);
		this.fastestEverTv = (TextView) findViewById(R.id.highscores_best_ever_data_tv);

		final Intent thisIntent = getIntent();
		gameMode = thisIntent.getIntExtra(INTENT_GAME_MODE, -1);

		// Both extras default to -1 when the screen is opened without them, as StartActivity's
		// test button does.
		this.lastTime = thisIntent.getIntExtra(INTENT_TIME, -1);

		this.setupHighscores(gameMode, lastTime);

		final AdSelectorView adselectorView = (AdSelectorView) findViewById(R.id.ad);
		adselectorView.loadAd(this);

		super.onCreate(savedInstanceState);
	}

	private void setupHighscores(final int gameMode, final int time) {

		// A mode that matches no case, such as the default -1, leaves the label as the layout sets
		// it.
		switch (gameMode) {
		case StartActivity.GAME_MODE_BEGINNER:
			gameModeTv.setText(R.string.highscore_game_mode_beginner);
			break;
		case StartActivity.GAME_MODE_MIDDLE:
			gameModeTv.setText(R.string.highscore_game_mode_middle);
			break;
		case StartActivity.GAME_MODE_EXPERT:
			gameModeTv.setText(R.string.highscore_game_mode_expert);
			break;
		}

		// Set this episode time - if available (-1 if no time sent - e.g. on
		// direct return from menu)
		if (time != -1) {
			final String timeLabel = getString(R.string.highscores_time);

			final String thisRoundTime = SXUtils.formatDuration(this, time);
			fastestThisRoundTv.setText(timeLabel + " " + thisRoundTime);
		} else {
			fastestThisRoundTv.setText(" - ");
		}

		// Missing entries read as an empty name, a time of -1 and a timestamp of -1; a time of -1
		// marks an absent record in the checks below.
		final SharedPreferences bestTodaySettings = getSharedPreferences(HS_BEST_TODAY + gameMode, MODE_PRIVATE);
		String bestTodayName = bestTodaySettings.getString(PROP_NAME_STRING, "");
		int bestTodayTime = bestTodaySettings.getInt(PROP_TIME_INT, -1);
		final long bestTodayTs = bestTodaySettings.getLong(PROP_TIMESTAMP_LONG, -1);

		final SharedPreferences bestEverSettings = getSharedPreferences(HS_BEST_EVER + gameMode, MODE_PRIVATE);
		String bestEverName = bestEverSettings.getString(PROP_NAME_STRING, "");
		int bestEverTime = bestEverSettings.getInt(PROP_TIME_INT, -1);
		final long bestEverTs = bestEverSettings.getLong(PROP_TIMESTAMP_LONG, -1);

		// Check if Today HS not old and clear otherwise
		long hour = 3600 * 1000;
		// The window for "today" is 14 hours: 3,600,000 ms times 14 gives 50,400,000 ms, and a day
		// record saved longer ago than that is treated as absent.
		long day = hour * 14;
		long now = System.currentTimeMillis();
		long timeDiff = now - bestTodayTs;
		if (timeDiff > day) {
			bestTodayName = "";
			bestTodayTime = -1;
		}

		// Set day highscore
		if (bestTodayTime == -1) {
			fastestTodayTv.setText("-");
		} else {
			final String timeFormated = SXUtils.formatDuration(this, bestTodayTime);
			fastestTodayTv.setText(bestTodayName + " - " + timeFormated);
		}

		// Set ever highscore
		if (bestEverTime == -1) {
			fastestEverTv.setText("-");
		} else {
			final Date date = new Date(bestEverTs);
			final DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			final String dateFormated = df.format(date);
			final String timeFormated = SXUtils.formatDuration(this, bestEverTime);
			fastestEverTv.setText(bestEverName + " (" + dateFormated + ")" + "\n" + timeFormated);
		}

		// Check if new Highscore
		if (time != -1) { // Check only if a new time is sent

			// A time equal to or slower than the all-time best is still a day record if it is
			// strictly faster than today's best or no current day record exists. A time with no
			// all-time record, or one strictly faster than it, is a new all-time record. E.g. ever
			// best 12000 and today best 15000: 13000 sets HIGHSCORE_DAY_NEW, 11000 sets
			// HIGHSCORE_EVER_NEW, 16000 leaves HIGHSCORE_NO_NEW.
			if (time >= bestEverTime && bestEverTime != -1) {
				if (time < bestTodayTime || bestTodayTime == -1) {
					highscoreFlag = HIGHSCORE_DAY_NEW;
					newHighscoreTv.setText(R.string.highscores_new_highscore_day);
					newHighscoreTv.setVisibility(View.VISIBLE);
					final Animation blinkAnim = AnimationUtils.loadAnimation(this, R.anim.highscore_blink);
					newHighscoreTv.startAnimation(blinkAnim);
				}
			} else {
				highscoreFlag = HIGHSCORE_EVER_NEW;
				newHighscoreTv.setText(R.string.highscores_new_highscore_ever);
				newHighscoreTv.setVisibility(View.VISIBLE);
				final Animation blinkAnim = AnimationUtils.loadAnimation(this, R.anim.highscore_blink);
				newHighscoreTv.startAnimation(blinkAnim);
			}
		}
	}

	/**
	 * Overwrites the single record in the preference file named type plus mode with the name, the
	 * time and the current timestamp. The timestamp is what the 14-hour check in setupHighscores
	 * compares against. commit writes synchronously before the caller goes on to navigate.
	 */
	public void saveHighscore(final int vMode, final String type, final String name, final int highscore) {

		final long timestamp = System.currentTimeMillis();

		// Highscore Save
		final SharedPreferences settings = getSharedPreferences(type + vMode, MODE_PRIVATE);
		final SharedPreferences.Editor editor = settings.edit();
		editor.putString(PROP_NAME_STRING, name);
		editor.putInt(PROP_TIME_INT, highscore);
		editor.putLong(PROP_TIMESTAMP_LONG, timestamp);
		editor.commit();
	}

	public void onNewGameClicked(final View vBtn) {
		checkIfNewHighscore(true);
	}

	public void onMainMenuClicked(final View vBtn) {
		checkIfNewHighscore(false);
	}

	/**
	 * With no pending record the chosen navigation happens at once; otherwise the dialog holds it
	 * back until OK or Cancel is pressed.
	 */
	private void checkIfNewHighscore(final boolean vStartNewGame) {
		if (highscoreFlag != HIGHSCORE_NO_NEW) {
			final Dialog dialog = new Dialog(HighscoreActivity.this);
			dialog.setContentView(R.layout.highscore_dialog);
			dialog.setTitle(R.string.highscore_dialog_title);
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			final TextView timeTv = (TextView) dialog.findViewById(R.id.highscore_dialog_time_tv);
			timeTv.setText(SXUtils.formatDuration(HighscoreActivity.this, lastTime));

			final EditText nameEt = (EditText) dialog.findViewById(R.id.highscore_dialog_name_input_ed);

			final Button okBtn = (Button) dialog.findViewById(R.id.highscore_dialog_ok_btn);
			okBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					dialog.dismiss();
					String playerName = nameEt.getText().toString();
					// An empty entry is replaced by the placeholder name from the string
					// resources.
					if (playerName == null || playerName.length() == 0) {
						playerName = getString(R.string.highscore_dialog_no_name);
					}

					// An all-time record is written to both files, so today's record is replaced
					// by it as well.
					if (highscoreFlag == HIGHSCORE_EVER_NEW) {
						saveHighscore(gameMode, HS_BEST_EVER, playerName, lastTime);
						saveHighscore(gameMode, HS_BEST_TODAY, playerName, lastTime);
					} else if (highscoreFlag == HIGHSCORE_DAY_NEW) {
						saveHighscore(gameMode, HS_BEST_TODAY, playerName, lastTime);
					}

					Toast.makeText(HighscoreActivity.this, R.string.highscore_toast_saved, Toast.LENGTH_LONG).show();
					if (vStartNewGame) {
						// The game restarts in the same mode, and this screen is finished so that
						// it does not remain on the back stack beneath the game.
						final Intent intent = new Intent(HighscoreActivity.this, TabUpGameActivity.class);
						intent.putExtra(TabUpGameActivity.INTENT_PARAM_GAME_MODE, gameMode);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				}
			});
			final Button cancelBtn = (Button) dialog.findViewById(R.id.highscore_dialog_cancel_btn);
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(final View v) {
					// Cancel discards the record but still carries out the navigation the player
					// chose.
					dialog.dismiss();
					if (vStartNewGame) {
						final Intent intent = new Intent(HighscoreActivity.this, TabUpGameActivity.class);
						intent.putExtra(TabUpGameActivity.INTENT_PARAM_GAME_MODE, gameMode);
						startActivity(intent);
						finish();
					} else {
						finish();
					}
				}
			});
			dialog.show();
		} else {
			if (vStartNewGame) {
				final Intent intent = new Intent(HighscoreActivity.this, TabUpGameActivity.class);
				intent.putExtra(TabUpGameActivity.INTENT_PARAM_GAME_MODE, gameMode);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	}
}
