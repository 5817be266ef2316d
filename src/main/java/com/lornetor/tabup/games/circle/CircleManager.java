/*
 * Drives the centre circle: it builds each round's colour sequence, runs the countdown and the
 * colour show on ticks from the shared UpdaterTask, and reports progress to its listener. The
 * activity calls beginNewRound, then beginWithCountdown or cancelCountdown, then startGame; the
 * manager answers with countdownFinished and winningColorShown, and gameEnded shows the closing
 * message after a delay. A small state (countdown, running, stopped) selects what each tick does,
 * while the difficulty-specific deliverer chooses the colours and the start dialog. destroyManager
 * must be called to leave the updater's listener list.
 */
package com.lornetor.tabup.games.circle;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.lornetor.tabup.R;
import com.lornetor.tabup.SXSettings;
import com.lornetor.tabup.StartActivity;
import com.lornetor.tabup.games.circle.deliverers.BeginnerDeliverer;
import com.lornetor.tabup.games.circle.deliverers.ExpertDeliverer;
import com.lornetor.tabup.games.circle.deliverers.MiddleDeliverer;
import com.lornetor.tabup.games.circle.startdialog.StartDialogView;
import com.lornetor.tabup.games.updater.IUpdaterListener;
import com.lornetor.tabup.games.updater.UpdaterTask;
import com.lornetor.sxfw.business.utils.wait.complex.IWaitTaskListener;
import com.lornetor.sxfw.business.utils.wait.complex.WaitTask;

import java.util.ArrayList;

public class CircleManager implements ICircleManager, IUpdaterListener {
	private static final int STATE_COUNTDOWN = 1;
	private static final int STATE_RUNNING = 2;
	private static final int STATE_STOPPED = 3;
	
	private Context context;
	private ColorCircle circle;
	private ICircleManagerListener listener;
	private ICircleDeliverer circleDeliverer;
	
	private int state = STATE_STOPPED;
	
	/**
	 * Tick counter of the slowed update; it wraps to 0 at Integer.MAX_VALUE instead of
	 * overflowing, and it keeps counting in every state.
	 */
	private int currentInterval = 0;
	private int countdownValue;
	
	private int currentColorIndex = 0;
	/**
	 * Display time in ticks for each colour index, paired by index with specialCircleAnims.
	 */
	private ArrayList<Integer>   colorIntervalSequence = new ArrayList<Integer>();
	private ArrayList<SpecialCircleAnim> specialCircleAnims = new ArrayList<SpecialCircleAnim>();
	
	public CircleManager(Context context, int gameMode) {
		this.context = context;
		
		// Registered here and removed only in destroyManager, so the instance receives updates
		// until then.
		UpdaterTask.getInstance().addListener(this);
		
		// Create Circle
		circle = new ColorCircle(context);
		RelativeLayout.LayoutParams lp= new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);		
		lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		circle.setLayoutParams(lp);
		
		// Register click listener
		circle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Clicks are only forwarded; the listener decides whether they matter.
						listener.onCircleClicked();						
					}
				});
		

		// Set CircleColors depending on Game Mode
		switch (gameMode) {
			case StartActivity.GAME_MODE_BEGINNER:
				circleDeliverer = new BeginnerDeliverer();
				break;
			case StartActivity.GAME_MODE_MIDDLE:
				circleDeliverer = new MiddleDeliverer();
				break;
			case StartActivity.GAME_MODE_EXPERT:
				circleDeliverer = new ExpertDeliverer();
				break;
		}
	}
	
	@Override
	public void destroyManager() {
		UpdaterTask.getInstance().removeListener(this);
	}
	
	/**
	 * Only every fifth onUpdate call does work: the counter first reaches 5 on the sixth call,
	 * then resets and reaches 5 again five calls later.
	 */
	private int updateCounter = 0;
	private int retardValue = 10;
	private int colorIntervalCountdown = 0;
	
	public void onUpdate() {
		
		if (updateCounter == 5) {
			if (currentInterval == Integer.MAX_VALUE) {
				currentInterval = 0;
			} else {
				currentInterval++;
			}
			
			switch (state) {
				case STATE_COUNTDOWN:
					updateCountdown();
					break;
				case STATE_RUNNING:
					updateRunning();
					break;
			}
			
			updateCounter = 0;
		}
		
		updateCounter++;
		
	}
	
	private void updateCountdown() {
		// One countdown step per 4 ticks. beginWithCountdown sets the tick to 1, so the number
		// drops at ticks 4, 8, 12, 16 and 20: 5 shows first, then 4, 3, 2, 1, and at tick 20 the
		// start text appears, the countdown stops and the listener is told.
		if (currentInterval % 4 == 0) {
			countdownValue--;
			if (countdownValue > 0) {
				circle.setText("" + countdownValue);
			} else if (countdownValue == 0) {
				String startText = context.getString(R.string.start);
				circle.setText(startText);				
				state = STATE_STOPPED;
				listener.countdownFinished();
			}
		}		
	}
	
	private void updateRunning() {
		
		// retardValue delays the first colour by 10 intervals; startGame sets it anew for each game.
		if (retardValue == 0) {
			// A colour given interval n stays for n+1 ticks: n ticks decrement the countdown, then
			// the tick that finds 0 shows the next colour.
			if (colorIntervalCountdown == 0) {
				// Show
				if (currentColorIndex < (circleDeliverer.getSequenceLength()-1)) {					
					
					circleDeliverer.setNextCircleColor(currentColorIndex, circle);
					circle.setText("");
					
					colorIntervalCountdown = colorIntervalSequence.get(currentColorIndex);
					SpecialCircleAnim anim = specialCircleAnims.get(currentColorIndex);
					if (anim != null) {
						if (anim.startAnim != null) {
							circle.startAnimation(anim.startAnim);
						}
					}
					
					currentColorIndex++;
				} else {
					showWinningColor();
				}
			} else {
				colorIntervalCountdown--;
			}
		} else {
			retardValue--;
		}
		
	}

	private void showWinningColor() {
		// The listener is told before the colour is drawn, so the activity takes its timestamp at
		// this point.
		listener.winningColorShown();
		
		circleDeliverer.setNextCircleColor(currentColorIndex, circle);
		circle.setText("");
		SpecialCircleAnim anim = specialCircleAnims.get(currentColorIndex);
		if (anim != null) {
			if (anim.startAnim != null) {
				circle.startAnimation(anim.startAnim);
			}
		}
		
		// Stopping here ends the running ticks; startGame must run again for another sequence.
		state = STATE_STOPPED;
	}
	
	
	private void generateRandomColor() {
		// Generate Random length
		int colorSequenceLength = (int)(SXSettings.SEQ_MIN_LENGTH + Math.random()*SXSettings.SEQ_MAX_LENGTH);
		
		Log.d("tabup", "Color Sequence Length: " + colorSequenceLength);
		
		circleDeliverer.setSequenceLength(colorSequenceLength);
		colorSequenceLength = circleDeliverer.getSequenceLength();
		
		// Intervals and animations are appended in pairs until there is at least one more entry
		// than the sequence length, so index getSequenceLength()-1 is always valid. A fast burst
		// may add extra entries. Each round starts from empty lists, so it gets its own timings.
		colorIntervalSequence.clear();
		specialCircleAnims.clear();
		while (colorIntervalSequence.size() <= colorSequenceLength) {
			
			double modeRandom = Math.random();			
			// About 80% of steps add one normal colour, about 10% add a burst of equal fast
			// intervals, and the rest add one colour with a random special animation.
			if (modeRandom < 0.8) {
				int colorInterval = (int) Math.round((SXSettings.MIN_COLOR_INTERVAL +
						(Math.random()*SXSettings.MAX_COLOR_INTERVAL - SXSettings.MIN_COLOR_INTERVAL)));
				colorIntervalSequence.add(colorInterval);
				specialCircleAnims.add(getStandardAnimation());
			} 
			else if (modeRandom >= 0.8 && modeRandom <= 0.9) {
				int fastColorLength = (int) Math.round((3 +
					(Math.random()*SXSettings.MAX_COLOR_FAST_SEQUENCE_LENGTH - 3)));

				// Generate fast colors
				int fastColorInterval = (int) Math.round((SXSettings.MIN_COLOR_FAST_INTERVAL +
						(Math.random()*SXSettings.MAX_COLOR_FAST_INTERVAL - SXSettings.MIN_COLOR_FAST_INTERVAL)));
				
				for (int i=0;i<fastColorLength;i++) {
					colorIntervalSequence.add(fastColorInterval);
					specialCircleAnims.add(getStandardAnimation());
				}
			} 
			else if (modeRandom > 0.9) {
				// generate with animation
				int colorAnimInterval = (int) Math.round((SXSettings.MIN_COLOR_ANIM_INTERVAL +
								(Math.random()*SXSettings.MAX_COLOR_ANIM_INTERVAL - SXSettings.MIN_COLOR_ANIM_INTERVAL)));
				colorIntervalSequence.add(colorAnimInterval);
				specialCircleAnims.add(getRandomAnimation());
			}
			
		}
		
	}
	
	private SpecialCircleAnim getRandomAnimation() {
		// Scaling by 2.999 and flooring gives 0, 1 or 2, picking one of the three special
		// animations.
		double randomDouble = Math.random()*2.999;
		int random = (int)Math.floor(randomDouble);
		
		SpecialCircleAnim circleAnim = new SpecialCircleAnim();
		
		switch (random) {
		case 0:
			Animation startAnim = AnimationUtils.loadAnimation(context, R.anim.circle_enlarge);
			circleAnim.startAnim = startAnim;
			break;
		case 1:
			Animation startAnim1 = AnimationUtils.loadAnimation(context, R.anim.circle_shake_x);
			circleAnim.startAnim = startAnim1;
			break;
		case 2:
			Animation startAnim2 = AnimationUtils.loadAnimation(context, R.anim.circle_shake_y);
			circleAnim.startAnim = startAnim2;
			break;
		default:
			Animation startAnim3 = AnimationUtils.loadAnimation(context, R.anim.circle_standard);
			circleAnim.startAnim = startAnim3;
			break;
		}
		
		return circleAnim;
	}
	
	private SpecialCircleAnim getStandardAnimation() {
		SpecialCircleAnim circleAnim = new SpecialCircleAnim();
		Animation startAnim = AnimationUtils.loadAnimation(context, R.anim.circle_standard);
		circleAnim.startAnim = startAnim;
		return circleAnim;
	}
	
	
	private void showStartMessage() {
		// Also halts the ticks, so cancelling a countdown stops the counting.
		state = STATE_STOPPED;
		circle.setText(context.getString(R.string.circle_pre_game_message));		
	}
	
	
	public ColorCircle getCircle() {
		return circle;
	}
	
	/////////////////
	// Interface
	////////////////

	@Override
	public StartDialogView getStartDialog() {
		return circleDeliverer.getStartView(context);
	}
	
	public void beginNewRound() {
		
		// generate new Color
		generateRandomColor();
		
		// Show Start - Message
		showStartMessage();
	}
	
	public void beginWithCountdown() {
		// Starting at 1 puts the first countdown step three ticks away, at tick 4.
		currentInterval = 1;
		state = STATE_COUNTDOWN;
		countdownValue = 5;
		circle.setText("" + countdownValue);		
	}
		
	
	public void cancelCountdown() {
		currentInterval = 1;
		countdownValue = 5;
		
		showStartMessage();
	}
	
	public void startGame() {
		state = STATE_RUNNING;
		currentColorIndex = 0;
		// currentColorIndex restarts at 0 so each game plays the sequence from its first colour.
		retardValue = 10;
	}
	
	public void setCircleListener(ICircleManagerListener listener) {
		this.listener = listener;
	}
	
	public void gameEnded(final Context context) {
		state = STATE_STOPPED;
		// The post-game message and pulsing animation appear only after GAME_ENDED_DELAY.
		WaitTask.getInstance().callMeIn(SXSettings.GAME_ENDED_DELAY, new IWaitTaskListener() {			
			@Override
			public void waitTaskFinished() {
				// zeige Nachricht, dass Spiel beendet ist
				circle.setText(context.getString(R.string.circle_post_game_message));
				
				Animation pulseAnim = AnimationUtils.loadAnimation(context, R.anim.circle_pulsate);
				circle.startAnimation(pulseAnim);
			}
		});
		
	}

	@Override
	public void hideCircle() {
		// INVISIBLE keeps the circle's space in the layout but leaves it undrawn, so it is absent
		// from the snapshot.
		circle.setVisibility(View.INVISIBLE);
	}

	@Override
	public void showCircle() {
		circle.setVisibility(View.VISIBLE);		
	}

}
