/*
 * Runs one round of a multi-player tap-and-lift reaction game on a fullscreen layout. Each
 * player's button is found by colour: a snapshot of the layout, drawn in selection colours, is
 * sampled at every touch point, and the pixel value looks up the button, which is then bound to
 * that pointer id until the finger lifts. A single gameState, changed only through setGameState,
 * moves from the start dialog to waiting, countdown, play, the winning colour and the end. The
 * circle manager drives the timed steps through countdownFinished and winningColorShown. Lift
 * times after the winning colour are ranked in evaluateGame, and a click on the circle after the
 * end opens the highscore screen.
 */
package com.lornetor.tabup.games;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

import com.lornetor.sxfw.business.ads.AdSelectorView;
import com.lornetor.tabup.HighscoreActivity;
import com.lornetor.tabup.R;
import com.lornetor.tabup.SXSettings;
import com.lornetor.tabup.games.circle.CircleManager;
import com.lornetor.tabup.games.circle.ICircleManager;
import com.lornetor.tabup.games.circle.ICircleManagerListener;
import com.lornetor.tabup.games.circle.startdialog.IOnStartViewCloseListener;
import com.lornetor.tabup.games.circle.startdialog.StartDialogView;
import com.lornetor.tabup.games.tabbutton.ITabButton;
import com.lornetor.tabup.games.tabbutton.ITabButtonRangSorter;
import com.lornetor.tabup.games.tabbutton.TabButton;
import com.lornetor.sxfw.business.utils.wait.complex.IWaitTaskListener;
import com.lornetor.sxfw.business.utils.wait.complex.WaitTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class TabUpGameActivity extends Activity implements View.OnTouchListener, ICircleManagerListener {
	public static String INTENT_PARAM_GAME_MODE = "gameMode";
	
	// TODO: Checken ob Statezugriff mit synchronized geschützt werden muss!
	public static final int STATE_WAITING = 1;
	public static final int STATE_COUNTDOWN_STARTED = 2;
	public static final int STATE_STARTED = 3;
	public static final int STATE_WINNING_COLOR_SHOWN = 4;
	public static final int STATE_GAME_ENDED = 5;
	public static final int STATE_BEGIN_ROUND = 10;
	
	/**
	 * -1 matches no state constant, so the first setGameState call always runs its handler.
	 */
	private int gameState = -1;
	private boolean dialogIsVisible = false;
	private int gameMode;
	/**
	 * Lift time in ms of the fastest correct button; it stays -1 when no button lifted on the
	 * winning colour, and that value is still passed to the highscore screen.
	 */
	private int winnerDuration;
	
	private RelativeLayout mainLayout;
	private ICircleManager circleManager;
	private Bitmap viewBitmap;
	
	/**
	 * Keyed by each button's selection colour, which is the pixel value read from viewBitmap at a
	 * touch point; if two buttons shared a colour, put would leave only the later one reachable.
	 */
	private HashMap<Integer, ITabButton> colorToTabButtonMap = new HashMap<Integer, ITabButton>();
	private ArrayList<ITabButton> tabButtonList = new ArrayList<ITabButton>();
	
	/**
	 * Pointer id to the button that finger pressed; entries are added on down and removed on up.
	 */
	private HashMap<Integer, ITabButton> pointerToTabButtonMap = new HashMap<Integer, ITabButton>();
	
	/**
	 * Time the winning colour was shown; lift durations are measured from it.
	 */
	private long winningColorTimestamp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		// Make Fullscreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN, LayoutParams.FLAG_FULLSCREEN);
        
        winnerDuration = -1;
        
		setContentView(R.layout.game_layout);
		
		gameMode = getIntent().getIntExtra(INTENT_PARAM_GAME_MODE, -1);
		mainLayout = (RelativeLayout) findViewById(R.id.game_rel_layout);
		
		TabButton tb = null;
		// One button per configured player, added both to the list used for state checks and
		// evaluation and to the colour map used for touch lookup.
		for (int i=0;i<SXSettings.playerCount;i++) {
			tb = new TabButton(this, i);
			tb.setIdle();
			mainLayout.addView(tb);
			tabButtonList.add(tb);
			
			// Add to HashMap
			colorToTabButtonMap.put(tb.getSelectionColor(), tb);
			tb.setIdle();
		}
		
		circleManager = new CircleManager(this, gameMode);
		circleManager.setCircleListener(this);
		mainLayout.addView(circleManager.getCircle());
		
		mainLayout.setOnTouchListener(this);
		
        AdSelectorView  adselectorView = (AdSelectorView) findViewById(R.id.ad);
        adselectorView.loadAd(this);
		
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the manager from the shared updater and nulls it; the delayed evaluation
		// callback checks for null so it does nothing after this.
		if (circleManager != null) {
			circleManager.destroyManager();
			circleManager = null;
		}
		
		if (tabButtonList != null) {
			for (ITabButton tb : tabButtonList) {
				if (tb != null) {
					tb.destroyTabButton();
				}
			}
			tabButtonList.clear();
		}
		
		super.onDestroy();
	}
    
	private boolean windowFocusFirstCall = true;
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Take a screenshot
    	
    	// Only take screenshot at first call
    	System.out.println("On WindowFocusChanged!");
    	// Runs only once: by the first focus change the layout has its real size, which the
    	// snapshot needs, and the first round starts here rather than in onCreate.
    	if (windowFocusFirstCall) {
    		windowFocusFirstCall = false;
    		
    		createSelectionBitmap();	
    		setGameState(STATE_BEGIN_ROUND);
    	}
    	
        super.onWindowFocusChanged(hasFocus);
    }
    
    /**
     * Hides the circle and paints the buttons in their selection colours so the snapshot holds
     * only those colours, then restores the normal look; the snapshot is taken just once.
     */
    private void createSelectionBitmap() {
    	circleManager.hideCircle();
		for (ITabButton b : colorToTabButtonMap.values()) {
			b.drawWithSelectionColor();
		}
		
		if (viewBitmap == null) {
        	
    		createBitmapFromView(mainLayout);
     	}
		
		circleManager.showCircle();
		for (ITabButton b : colorToTabButtonMap.values()) {
			b.drawWithNormalColor();
		}
    }
    
	private void createBitmapFromView(View v) {
		// ARGB_8888 keeps the exact colour values that getPixel later returns for the map lookup.
		viewBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(viewBitmap);
		// Lays the view out at its own size before drawing it into the off-screen canvas.
		v.layout(0, 0, v.getWidth(), v.getHeight());
		v.draw(c);
	}
	
    

	@Override
	public void onCircleClicked() {
		// TODO: Herausfinden, ob dies notwendig ist
		if (gameState == STATE_GAME_ENDED) {
			System.out.println("Show Highscore Activity!");
			Intent intent = new Intent(this, HighscoreActivity.class);
			intent.putExtra(HighscoreActivity.INTENT_GAME_MODE, gameMode);
			intent.putExtra(HighscoreActivity.INTENT_TIME, winnerDuration);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// While the start dialog is shown, touches are consumed but ignored.
		if (dialogIsVisible) {
			// fange keine Touch-Events ab
			return true;
		}
		
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// Nicht auf Move reagieren
		if (action == MotionEvent.ACTION_MOVE) {
			return true;
		}

	    // get pointer index from the event object
	    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
         
	    // get pointer ID
	    int pointerId = event.getPointerId(pointerIndex);
	    
	    // Farbe erkennen
	    int selectedColor = viewBitmap.getPixel((int)event.getX(pointerIndex), (int)event.getY(pointerIndex));
	    
	    // The colour under the finger is read for down and up alike, but only down uses it. Up
	    // resolves the button through the pointer map, so sliding off a button before lifting
	    // still lifts that button.
	    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
	    	onPointerDown(pointerId, selectedColor);
	    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
	    	onPointerUp(pointerId);
	    }
	    
		return true;
	}
	
	private void onPointerDown(int pointerId, int tabColor) {

		// Ermitteln, welcher Button mit diesem Pointer zu tun hat
    	System.out.println("Pointer Down - Id: " + pointerId);
    	// Only an idle button binds, so a second finger on an already pressed button is ignored,
    	// as is a touch whose colour matches no button.
    	ITabButton tb = colorToTabButtonMap.get(tabColor);
    	if (tb != null && tb.isIdle()) {
    		pointerToTabButtonMap.put(pointerId, tb);
    		onTabButtonDown(pointerId, tb);
    	}
		
	}

	private void onPointerUp(int pointerId) {
		
		// Ermitteln, welcher Button mit diesem Pointer zu tun hat
		System.out.println("Pointer Up - Id: " + pointerId);
		// Lifting a finger that never bound to a button does nothing. The mapping is removed on
		// lift, so a reused pointer id acts only on a button it binds anew.
		ITabButton tb = pointerToTabButtonMap.remove(pointerId);
		if (tb != null) {
			onTabButtonUp(pointerId, tb);
		}
		
	}
	
    private void onTabButtonDown(int pointerId, ITabButton tabButton) {
    	System.out.println("Tabbutton Down - Id: " + pointerId);
    	
    	// Presses once play has started change nothing; only lifts matter from then on.
    	switch (gameState) {
    	case STATE_WAITING:
    		// aktivieren, damit der Nutzer auch die richtige Farbe
    		// heraussucht
			if (tabButton.isIdle()) {
				tabButton.setTapped();
				// The first press starts the countdown; later presses during the countdown just
				// join in.
				setGameState(STATE_COUNTDOWN_STARTED);
			}
			break;
    	case STATE_COUNTDOWN_STARTED:
			if (tabButton.isIdle()) {
				tabButton.setTapped();
			}
			break;
		case STATE_STARTED:
			break;    	
    	case STATE_WINNING_COLOR_SHOWN:
    		break;
    	}    	
    	    	
    }
    
    private void onTabButtonUp(int pointerId, ITabButton tabButton) {
    	System.out.println("Tabbutton Up - Id: " + pointerId);
    	
    	switch (gameState) {
    	case STATE_WAITING:
    		// deaktivieren (das spiel wird nicht gestartet)
			if (tabButton.isTapped()) {
				tabButton.setIdle();
			}
			break;
    	case STATE_COUNTDOWN_STARTED:
			if (tabButton.isTapped()) {
				tabButton.setIdle();
			}
			// If every button is released during the countdown, it is cancelled and the game
			// returns to waiting.
			boolean isButtonTapped = false;
			for (ITabButton tb : tabButtonList) {
				if (tb.isTapped()) {
					isButtonTapped = true;
				}
			}
			if (!isButtonTapped) {
				setGameState(STATE_WAITING);
			}
			break;			
		case STATE_STARTED:
			// Lifting before the winning colour appears counts as a wrong colour; once no active
			// button is left, the round ends early without a winning colour.
			if (tabButton.isInGameActive()) {
				tabButton.setWrongColor();
			}
			boolean isTapped = false;
			for (ITabButton tb : tabButtonList) {
				if (tb.isInGameActive()) {
					isTapped = true;
				}
			}
			if (!isTapped) {
				setGameState(STATE_GAME_ENDED);
			}
			break;
    	case STATE_WINNING_COLOR_SHOWN:
			if (tabButton.isInGameActive()) {
				// Measured from the timestamp set in setStateWinningColorShown: shown at 10000 ms
				// and lifted at 10350 ms gives 350.
				int duration = (int)(System.currentTimeMillis() - winningColorTimestamp);
				tabButton.setLiftedRightColor(duration);
			}
			break;
    	}    	
    }
    
    private void setGameState(int newGameState) {
    	// Requests for the current state do nothing. gameState is set before the handler runs, so
    	// a handler may itself call setGameState (setStateGameStarted does) and the nested state
    	// is the one that remains.
    	if (newGameState != gameState) {
	    	gameState = newGameState;
	    	switch (newGameState) {
		    	case STATE_WAITING:
		    		setStateWaiting();
		    		break;
		    	case STATE_COUNTDOWN_STARTED:
		    		setStateCountdownStarted();
		    		break;
		    	case STATE_STARTED:
		    		setStateGameStarted();
		    		break;
		    	case STATE_WINNING_COLOR_SHOWN:
		    		setStateWinningColorShown();
		    		break;
		    	case STATE_GAME_ENDED:
		    		setStateGameEnded();
		    		break;
		    	case STATE_BEGIN_ROUND:
		    		setStateBeginRound();
		    		break;
	    	}
    	}
    	
    }
    
    private void setStateBeginRound() {
    	// generate new values
    	circleManager.beginNewRound();
    	
    	// erzeuge StartView
    	StartDialogView startView = circleManager.getStartDialog();
    	System.out.println("Show StartDialog-View: " + startView);
    	// The dialog is added on top of the layout; dialogIsVisible blocks touch handling until
    	// its close listener moves the game to waiting.
    	mainLayout.addView(startView);
    	
    	dialogIsVisible = true;
    	
    	// registriere auf Close-Event
    	startView.setOnCloseListener(new IOnStartViewCloseListener() {			
			@Override
			public void onClose() {
				System.out.println("TabActivity: Dialog Closed!");
    			dialogIsVisible = false;
    			setGameState(STATE_WAITING);
			}
		});
    }
    
    // State-Handling in einzelnen Funktionen
    private void setStateWaiting() {
    	// Entering waiting stops any countdown and resets every button to idle, including ones
    	// still pressed.
    	circleManager.cancelCountdown();
    	for (ITabButton tabButton : tabButtonList) {
    		tabButton.setIdle();
    	}
    }
    
    private void setStateCountdownStarted() {
    	circleManager.beginWithCountdown();
    }
    
    private void setStateGameStarted() {
    	circleManager.startGame();
    	
    	// Buttons still held when the countdown ends become active players and the rest sit out;
    	// if nobody is holding, the round ends at once.
    	boolean isAButtonTapped = false;
    	// je nach Tabstatus updaten
    	for (ITabButton tabButton : tabButtonList) {
    		if (tabButton.isTapped()) {
    			tabButton.setInGameActive();
    			isAButtonTapped = true;
    		} else {
    			tabButton.setInGameDeactive();
    		}
    	}
    	
    	if (!isAButtonTapped) {
    		setGameState(STATE_GAME_ENDED);
    	}
    }
    
    private void setStateWinningColorShown() {
    	// Evaluation waits EVALUATION_DELAY so players still holding can lift and be timed.
    	winningColorTimestamp = System.currentTimeMillis();
    	
    	// Ergebnis nach kurzer Wartezeit auswerten
    	WaitTask.getInstance().callMeIn(SXSettings.EVALUATION_DELAY, new IWaitTaskListener() {			
			@Override
			public void waitTaskFinished() {
				// onDestroy clears circleManager: a screen left during the delay is not evaluated.
				if (circleManager != null) {
					evaluateGame();
				}
			}
		});
    }
    
    private void setStateGameEnded() {
    	// Zeige Warte-Nachricht im Circle
    	circleManager.gameEnded(this);
    	
    }
    
    private void evaluateGame() {
		// Buttons are grouped by state: inactive and wrong-colour buttons get no result, those
		// still held are too slow, and those lifted on the winning colour are ranked.
		ArrayList<ITabButton> deactiveButtons = new ArrayList<ITabButton>();

		ArrayList<ITabButton> tooSlowButtons = new ArrayList<ITabButton>();
		ArrayList<ITabButton> rightButtons = new ArrayList<ITabButton>();					
		for (ITabButton tabButton : tabButtonList) {
			if (tabButton.isInGameDeactive()) {
				deactiveButtons.add(tabButton);
			} else if (tabButton.isWrongColor()) {
				deactiveButtons.add(tabButton);
			} else if (tabButton.isInGameActive()) {
				tooSlowButtons.add(tabButton);
			} else if (tabButton.isRightLifted()) {
				rightButtons.add(tabButton);
			}
		}
		
		// Sortiere gewinnende Buttons
		Collections.sort(rightButtons, new ITabButtonRangSorter());
		
		// lastDuration starts at -10, below any measured duration, so the first ranked button gets
		// rank 1, and equal durations share a rank. In list order 200, 200, 350 ms the ranks are
		// 1, 1, 2; both 200s are winners (<= winnerDuration) and 350 is the loser (>=
		// slowestDuration).
		int rang = 0;
		int lastDuration = -10;
		int slowestDuration = Integer.MAX_VALUE;
		if (rightButtons.size() > 0) {
			winnerDuration = rightButtons.get(0).getLiftUpDuration();
			slowestDuration = rightButtons.get(rightButtons.size()-1).getLiftUpDuration();
		}
		
		for (ITabButton tb : rightButtons) {
			if (tb.getLiftUpDuration() > lastDuration) {
				rang++;
			}
			lastDuration = tb.getLiftUpDuration();
			// A single ranked button passes the winner test first, so it is never marked loser.
			if (tb.getLiftUpDuration() <= winnerDuration) {
				tb.setTimeAndRank(rang, ITabButton.WINNING_STATE_WINNER);
			} else if (tb.getLiftUpDuration() >= slowestDuration) {
				tb.setTimeAndRank(rang, ITabButton.WINNING_STATE_LOSER);
			} else {
				tb.setTimeAndRank(rang, ITabButton.WINNING_STATE_MIDDLE);
			}
			
		}
		
		for (ITabButton tb : tooSlowButtons) {
			tb.setTimeAndRankTooSlow();
		}
			
    	setGameState(STATE_GAME_ENDED);
    }
    
	@Override
	public void countdownFinished() {
		// Called by the circle manager when its countdown reaches zero.
		setGameState(STATE_STARTED);
	}

	@Override
	public void winningColorShown() {
		// Called just before the circle paints the last colour of the sequence.
		setGameState(STATE_WINNING_COLOR_SHOWN);
	}
}
