/*
 * Draws one wedge of a fan of buttons around the display centre and walks it through its game
 * states, each state choosing a fill color or a timed HSV fade. Each instance registers with the
 * UpdaterTask singleton, whose onUpdate callbacks advance a running fade one step per call;
 * destroyTabButton removes that registration. All state changes go through setTabButtonState,
 * which ignores repeats. The too-early and result states schedule delayed WaitTask callbacks that
 * fade the color and then set the text lines drawn inside the wedge. onDraw rotates one shared
 * triangle path by the button's id to place it.
 */
package com.lornetor.tabup.games.tabbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.lornetor.tabup.R;
import com.lornetor.tabup.SXSettings;
import com.lornetor.tabup.games.updater.IUpdaterListener;
import com.lornetor.tabup.games.updater.UpdaterTask;
import com.lornetor.sxfw.business.utils.wait.complex.IWaitTaskListener;
import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.wait.complex.WaitTask;

public class TabButton extends View implements ITabButton, IUpdaterListener {

	public static final int STATE_TAPPED = 2;
	public static final int STATE_IDLE = 1;
	public static final int STATE_SHOW_RESULT = 9;
	public static final int STATE_TOO_EARLY = 4;
	public static final int STATE_DISABLED = 3;
	public static final int STATE_ACTIVE = 10;
	public static final int STATE_LIFTED_AT_WINNING_COLOR = 6;
	/**
	 * Same values as ITabButton's constants, which these hide inside this class;
	 * setStateShowResult switches on them.
	 */
	public static final int WINNING_STATE_WINNER = 101;
	public static final int WINNING_STATE_MIDDLE = 102;
	public static final int WINNING_STATE_LOSER = 103;
	
	private Paint paintArea;
	private Paint paintBorder;
	private TextPaint firstLinePaint;
	private TextPaint secondLinePaint;
	private TextPaint middleLinePaint;

	/**
	 * Color saved by drawWithSelectionColor and restored by drawWithNormalColor.
	 */
	int tmpColor;
	private Path path;
	
	private int color;
	private int selectionColor;
	
	private int displaySizeX;
	private int displaySizeY;
	
	private int displayMiddleX;
	private int displayMiddleY;
	private String firstLineText;
	private String secondLineText;
	private String middleLineText;
	private int id;
	/**
	 * Starts at -1, which matches no state code, so the constructor's first
	 * setTabButtonState(STATE_IDLE) always takes effect.
	 */
	public int state = -1;
	private int rank;
	private int liftUpDuration;
	private Context context;
	private int winningState;
	private boolean tooSlow = false;
	private boolean fade = false;
	/**
	 * HSV triples (hue in degrees, saturation and value in 0..1) for the running fade; fadeSteps
	 * holds each component's change per update.
	 */
	private float[] startColor = new float[3];
	private float[] endColor = new float[3];
	private final float frames = SXSettings.TAB_FADE_STEPS;
	private float[] fadeSteps = new float[3];
	private float[] fadeCurrent = new float[3];
	
	public TabButton(Context inContext, int inId)
	{
		super(inContext);
		context = inContext;
		id = inId;
		selectionColor = SXSettings.possibleSelectionColors[inId];
		
		// The wedge geometry uses the whole display's size, not the view's measured size.
		Display display = ((WindowManager)inContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(); 
		displaySizeX = display.getWidth();
		displaySizeY = display.getHeight();
		displayMiddleX = displaySizeX/2;
		displayMiddleY = displaySizeY/2;
		
		Log.d("tabup", "Display Size: " + displaySizeX + "|" + displaySizeY);
		
		path = new Path();
		path.moveTo(displayMiddleX, displayMiddleY);
		
		// The wedge runs displaySizeY along the x axis from the centre; e.g. a 1080x1920 display
		// puts this corner at (540+1920, 960).
		int bottomRightX = displayMiddleX+displaySizeY;
		
		path.lineTo(bottomRightX, displayMiddleY);
		// The third corner sits length times tan(angle) below the second, so the wedge opens by
		// exactly getTabButtonAngle() degrees; e.g. 60 degrees gives tan of about 1.732.
		float v = (float) Math.tan(SXSettings.ConvertDegreesToRadians(SXSettings.getTabButtonAngle()));

		path.lineTo(bottomRightX, displayMiddleY+displaySizeY*v);
		
		path.lineTo(displayMiddleX, displayMiddleY);
		path.close();
		
		paintArea = new Paint();
		
		paintBorder = new Paint();
		paintBorder.setColor(0xFF000000);
		
		float px = displaySizeX * SXSettings.TAB_BORDER_WIDTH_FACTOR_DISPX;
		
		paintBorder.setStrokeWidth(px);
		paintBorder.setStyle(Paint.Style.STROKE);
		paintBorder.setAntiAlias(true);
		

		firstLinePaint = new TextPaint();
		firstLinePaint.setColor(0xFF000000);
		firstLinePaint.setTextSize(30);
		firstLinePaint.setAntiAlias(true);

		secondLinePaint = new TextPaint();
		secondLinePaint.setColor(0xFF000000);
		secondLinePaint.setTextSize(16);
		secondLinePaint.setAntiAlias(true);
		
		middleLinePaint = new TextPaint();
		middleLinePaint.setColor(0xFF000000);
		middleLinePaint.setTextSize(16);
		middleLinePaint.setAntiAlias(true);

		// Registers for onUpdate callbacks; destroyTabButton removes the registration again.
		UpdaterTask.getInstance().addListener(this);
		setTabButtonState(STATE_IDLE);
	}
	
	@Override
	public void destroyTabButton() {
		UpdaterTask.getInstance().removeListener(this);
	}
	
	@Override
	public int getSelectionColor() {
		return selectionColor;
	}
	
	@Override
	public void drawWithSelectionColor() {
		// Calling this twice without drawWithNormalColor in between stores the selection color
		// itself in tmpColor. The border is made fully transparent so only the fill shows.
		tmpColor = color;
		color = selectionColor;
		paintArea.setColor(color);
		paintBorder.setColor(0x00000000);
		invalidate();
	}
	
	@Override
	public void drawWithNormalColor() {
		// drawWithColor also puts the black border back.
		color = tmpColor;
		drawWithColor(color);
	}
	
	/**
	 * Steps the paint's text size down from 90 until the text is narrower than inMaxWidth and its
	 * ascent is below inMaxHeight, where -1 skips the height check; if no size fits, the paint is
	 * left at 5.
	 */
	public void setTextSize(String inText, float inMaxWidth, float inMaxHeight, TextPaint inPaint)
	{
		for(int i=90;i>4; i--)
		{
			inPaint.setTextSize(i);
			float width = inPaint.measureText(inText);
			Rect rect = new Rect();
			inPaint.getTextBounds(inText, 0, inText.length(), rect);
			// rect.top is negative for glyphs above the baseline, so its negation is their height
			// above it.
			int height = rect.top * (-1);
			
			// Example: with maxWidth 320, if size 90 measures 400 wide and size 72 measures 319,
			// the loop stops at 72.
			if(!(width >= inMaxWidth) && 
					((!(height >= inMaxHeight)) || inMaxHeight == -1.0f))
			{
				break;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		
		canvas.save();
		
		// Button id is turned by id times the wedge angle plus a global offset about the centre,
		// so consecutive ids sit side by side; e.g. angle 60 and id 2 give 120 degrees plus the
		// offset.
		float f = SXSettings.getTabButtonAngle() * id;
		f += SXSettings.rotationOffset;

		canvas.drawARGB(0, 0xFF, 0xFF, 0xFF);
		
		canvas.rotate(f, displayMiddleX , displayMiddleY);
		
		// Scaled about the centre, so the apex stays put while the wedge's far end moves inward by
		// 10%.
		canvas.scale(0.9f, 0.9f, displayMiddleX , displayMiddleY);
		
		canvas.drawPath(path, paintArea);
		
		// The same path is drawn twice: filled with the state color, then stroked with the border
		// paint.
		canvas.drawPath(path, paintBorder);

		if(firstLineText != null && firstLineText.length() > 0)
		{
			String text = firstLineText;
			
			canvas.save();

			// Placement: rotate 30 degrees about the centre, shift out along that line by movex
			// and across it by half the text width, then rotate -90 so the text runs back across
			// the line, centred on it at distance movex.
			float fontWidth = firstLinePaint.measureText(text);
	
			canvas.rotate(30, displayMiddleX , displayMiddleY);
	
			float movex = displaySizeX/2.4f;
			float movey = fontWidth/2;
			
			canvas.translate(movex, movey);
			canvas.rotate(-90, displayMiddleX , displayMiddleY); // rotate back that we don't have to figure out where the text needs to be
			
			canvas.translate(0, 0);
	
			canvas.drawText(text, displayMiddleX , displayMiddleY, firstLinePaint);
			
			canvas.restore();
		}
		
		if(secondLineText != null && secondLineText.length() > 0)
		{
			canvas.save();
			
			canvas.rotate(30, displayMiddleX , displayMiddleY);

			float fontWidth = secondLinePaint.measureText(secondLineText);
			// The time line sits at displaySizeX/2.0, farther out than the rank line (/2.4) and
			// the middle message (/2.25).
			float movex = displaySizeX/2.0f;
			float movey = fontWidth/2;
			canvas.translate(movex, movey);
			canvas.rotate(-90, displayMiddleX , displayMiddleY); // rotate back that we don't have to figure out where the text needs to be
			canvas.translate(0, 0);
	
			canvas.drawText(secondLineText, displayMiddleX , displayMiddleY, secondLinePaint);
			
			canvas.restore();
		}
		
		if(middleLineText != null && middleLineText.length() > 0)
		{
			canvas.save();
			
			canvas.rotate(30, displayMiddleX , displayMiddleY);

			float fontWidth = middleLinePaint.measureText(middleLineText);
			float movex = displaySizeX/2.25f;
			float movey = fontWidth/2;
			canvas.translate(movex, movey);
			canvas.rotate(-90, displayMiddleX , displayMiddleY); // rotate back that we don't have to figure out where the text needs to be
			canvas.translate(0, 0);
	
			canvas.drawText(middleLineText, displayMiddleX , displayMiddleY, middleLinePaint);
			
			canvas.restore();
		}
		
		super.onDraw(canvas);
		canvas.restore();
	}

	@Override
	public void onUpdate() {
		
		// Each call moves every HSV component still more than 0.05 from its target by one step and
		// repaints; the fade ends on the first call where no component moved.
		if(fade)
			{
			boolean stillDoingSteps = false;
			for(int i=0; i<fadeCurrent.length; i++)
			{
				// The same 0.05 band applies to hue in degrees and to saturation and value in
				// 0..1.
				if((fadeCurrent[i] > (endColor[i]+0.05)) || (fadeCurrent[i] < (endColor[i]-0.05))){
					fadeCurrent[i] = fadeCurrent[i] + fadeSteps[i];
					drawWithColor(Color.HSVToColor(fadeCurrent));
					stillDoingSteps = true;
				}
			}
			fade = stillDoingSteps;
		}		
	}

	/**
	 * Fades saturation and value toward the grey's while holding the hue, since endColor's hue is
	 * replaced with the start hue; greys have zero saturation, so hue does not change the end
	 * color.
	 */
	private void fadeToGrey(int inGreyColor)
	{
		Color.colorToHSV(color, startColor);
		Color.colorToHSV(inGreyColor, endColor);
		// fadeCurrent refers to the startColor array itself, so each fade step also changes
		// startColor.
		fadeCurrent = startColor;
		endColor[0] = startColor[0];
		calculateFadeSteps();
		fade = true;
	}
	
	/**
	 * Unlike fadeToGrey, the hue moves too, straight between the two hue angles; e.g. red (0) to
	 * green (120) passes through yellow (60).
	 */
	private void fadeToColor(int inColor)
	{
		Color.colorToHSV(color, startColor);
		Color.colorToHSV(inColor, endColor);
		fadeCurrent = startColor;
		calculateFadeSteps();
		fade = true;
	}
	
	private void calculateFadeSteps()
	{
		// Example: value going from 1.0 to 0.25 with frames 10 changes by -0.075 per update.
		fadeSteps[0] = (endColor[0]-startColor[0])/frames;
		fadeSteps[1] = (endColor[1]-startColor[1])/frames;
		fadeSteps[2] = (endColor[2]-startColor[2])/frames;
	}
	
	/**
	 * The fade loop calls this for each moved component, so the stored color follows the fade.
	 */
	private void drawWithColor(int c)
	{
		color = c;
		paintArea.setColor(color);
		paintBorder.setColor(0xFF000000);
		invalidate();
	}

	@Override
	public boolean isInGameActive() {
		return state == TabButton.STATE_ACTIVE;
	}
	
	@Override
	public boolean isInGameDeactive() {
		return state == TabButton.STATE_DISABLED;
	}
	
	@Override
	public boolean isWrongColor() {
		return state == TabButton.STATE_TOO_EARLY;
	}
	
	@Override
	public boolean isRightLifted() {
		return state == TabButton.STATE_LIFTED_AT_WINNING_COLOR;
	}
	
	@Override
	public boolean isIdle() {
		return state == TabButton.STATE_IDLE;
	}
	
	@Override
	public boolean isTapped() {
		return state == TabButton.STATE_TAPPED;
	}
	
	@Override
	public void setIdle(){
		setTabButtonState(TabButton.STATE_IDLE);
	}

	@Override
	public void setTapped(){
		setTabButtonState(TabButton.STATE_TAPPED);
	}
	
	@Override
	public void setInGameActive() {
		setTabButtonState(TabButton.STATE_ACTIVE);
	}

	@Override
	public void setInGameDeactive() {
		setTabButtonState(TabButton.STATE_DISABLED);
	}
	
	@Override
	public void setWrongColor() {
		setTabButtonState(TabButton.STATE_TOO_EARLY);
	}
	
	@Override
	public void setLiftedRightColor(int inLiftUpDuration) {
		
		liftUpDuration = inLiftUpDuration;
		setTabButtonState(TabButton.STATE_LIFTED_AT_WINNING_COLOR);
	}

	@Override
	public void setTimeAndRank(int inRank, int inWinningState)
	{
		tooSlow = false;
		rank = inRank;
		winningState = inWinningState;
		setTabButtonState(TabButton.STATE_SHOW_RESULT);
	}
	
	@Override
	public void setTimeAndRankTooSlow()
	{
		System.out.println("TB: Set Time and Rank too Slow!");
		tooSlow = true;
		setTabButtonState(TabButton.STATE_SHOW_RESULT);
	}
	
	@Override
	public int getLiftUpDuration() {
		return liftUpDuration;
	}

	private void setTabButtonState(int inNewState)
	{
		// Repeating the current state is ignored, leaving a running fade untouched.
		if(inNewState != state)
		{
			// A fade still running from an earlier state stops here; the fading states start their own.
			fade = false;
			switch (inNewState) {
			case STATE_TAPPED:
				drawWithColor(SXSettings.TB_SELECTED_COLOR);
				break;
			case STATE_LIFTED_AT_WINNING_COLOR:
				drawWithColor(Color.WHITE);
				break;
			case STATE_TOO_EARLY:
				setStateTooEarly();
				break;
			case STATE_IDLE:
				drawWithColor(SXSettings.TB_IDLE_COLOR);
				break;
			case STATE_ACTIVE:
				fadeToGrey(Color.LTGRAY);
				break;
			case STATE_DISABLED:
				fadeToGrey(Color.DKGRAY);
				break;
			case STATE_SHOW_RESULT:
				setStateShowResult();
				break;
			}
			
			// state changes only after the switch, so the handlers run while it still holds the
			// previous value.
			state = inNewState;
		}
	}
	
	/**
	 * Shows white at once, fades to red after TOO_EARLY_DELAY, then shows the too-early message
	 * after a further TOO_EARLY_TEXT_DELAY; the callbacks do not check state, so they run even if
	 * it changed meanwhile.
	 */
	private void setStateTooEarly() {
		drawWithColor(Color.WHITE);
		WaitTask.getInstance().callMeIn(SXSettings.TOO_EARLY_DELAY, new IWaitTaskListener() {
			
			@Override
			public void waitTaskFinished() {
				fadeToColor(Color.RED);
				WaitTask.getInstance().callMeIn(SXSettings.TOO_EARLY_TEXT_DELAY, new IWaitTaskListener() {
					
					@Override
					public void waitTaskFinished() {

						setMiddleLineText(context.getString(R.string.loses_too_early));
					}
				});
			}
		});
		
	}
	
	/**
	 * A too-slow result fades to red and later shows only the too-slow message; otherwise the
	 * winning state picks green, yellow or red (any other value keeps the current color), and rank
	 * and time text follow after the wait.
	 */
	private void setStateShowResult() {
		
		if(tooSlow)
		{
			fadeToColor(Color.RED);
			WaitTask.getInstance().callMeIn(2, new IWaitTaskListener() {
				
				@Override
				public void waitTaskFinished() {

					setMiddleLineText(context.getString(R.string.loses_too_slow));
				}
			});
		}
		else
		{
			switch (winningState) {
			case WINNING_STATE_WINNER:
				fadeToColor(Color.GREEN);
				break;
			case WINNING_STATE_MIDDLE:
				fadeToColor(Color.YELLOW);
				break;
			case WINNING_STATE_LOSER:
				fadeToColor(Color.RED);
				break;
			}
			
			WaitTask.getInstance().callMeIn(2, new IWaitTaskListener() {
				
				@Override
				public void waitTaskFinished() {
					showRankAndTimeText();
				}
			});
		}	
		
	}
	
	private void showRankAndTimeText() {
		
		// Rank 3 gives "3."; the time string comes from SXUtils.formatDuration with the stored
		// lift-up duration.
		String rankText = rank + ".";

		String timeText = SXUtils.formatDuration(context, liftUpDuration);
		
		setFirstLineText(rankText);
		setSecondLineText(timeText);
	}

	private void setFirstLineText(String inFirstLineText) {
		firstLineText = inFirstLineText;
		// Rank text must fit within one sixth of the display height in width and one tenth of the
		// display width in height; e.g. 1080x1920 gives 320 by 108.
		setTextSize(firstLineText, ((float) displaySizeY)/6, ((float) displaySizeX)/10, firstLinePaint);
		invalidate();
	}

	private void setSecondLineText(String inSecondLineText) {
		secondLineText = inSecondLineText;
		// Only the width is limited here, to display height / 5.5; -1 turns off the height check.
		setTextSize(secondLineText, ((float) displaySizeY)/5.5f, -1.0f, secondLinePaint);
		invalidate();
	}
	
	private void setMiddleLineText(String inMiddleLineText) {
		middleLineText = inMiddleLineText;
		// The middle message may span display height / 5 in width, e.g. 384 on a 1920-high
		// display.
		setTextSize(middleLineText, ((float) displaySizeY)/5, -1.0f, middleLinePaint);
		invalidate();
	}
}
