package com.lornetor.tabup.games.circle.deliverers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.tabup.R;
import com.lornetor.tabup.SXSettings;
import com.lornetor.tabup.games.circle.ColorCircle;
import com.lornetor.tabup.games.circle.ICircleDeliverer;
import com.lornetor.tabup.games.circle.startdialog.StartDialogView;

import java.util.ArrayList;

/**
 * This deliverer generates the random colors for a beginner game.
 */
public class BeginnerDeliverer implements ICircleDeliverer {
	
	private ArrayList<Integer> colorSequence = new ArrayList<Integer>();
	private int winningColor;
	
	public void setSequenceLength(int length) {
		this.generateRandomSequence(length);	// generate a totally random color sequence, but no color that is the winning color.
	}
	
	public int getSequenceLength(){
		return colorSequence.size();
	}
	
	/**
	 * Generates a new sequence of random colored elements and save them internally.
	 * @param colorSequenceLength
	 */
	private void generateRandomSequence(int colorSequenceLength){
		System.out.println("Generate ColorSequence with length: "+colorSequenceLength);
		colorSequence.clear();
		// Calculate Winning Color
		int color = (int) ((Math.random() - 0.001) *SXSettings.possibleCircleColors.length);		// random value shifted slightly down before it is turned into an index
		winningColor = SXSettings.possibleCircleColors[color];
		
		
		for(int i = 0; i < colorSequenceLength; i++){
			int rand = (int) ((Math.random() - 0.001) *SXSettings.possibleCircleColors.length);
			int randColor = SXSettings.possibleCircleColors[rand];
			int preColor = -1;
			
			if(i > 0)
				preColor = colorSequence.get(i-1);

			// if the random color is equal to the last color, or the winning color, find a new color.
			if(randColor != winningColor && randColor != preColor) {
				colorSequence.add(Integer.valueOf(randColor));
			}
			else {
				// Decrementing makes the loop retry the same position. The number of attempts is
				// unbounded.
				i--;		// reset index to search for a new element.
			}
		}
		
		// Finally safe the Winning Color in the list
		colorSequence.add(Integer.valueOf(winningColor));
	}
	
	/**
	 * Method to generate the next color for the Circle.
	 */
	public void setNextCircleColor(int index, ColorCircle circle) {
		// Index must be in 0..getSequenceLength()-1. Calling setSequenceLength again replaces the
		// list.
		int color = colorSequence.get(index).intValue();
		circle.setColor(color);
	}
	
	
	// View Methods
	
	public StartDialogView getStartView(Context ctx) {
		// Generate the layout and set layout params for this dialog.
		final StartDialogView dialogView = (StartDialogView)((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.circle_start_game_dialog, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		dialogView.setLayoutParams(lp);
		
		// Show/Fill Values
		TextView tv1 = (TextView)dialogView.findViewById(R.id.circle_start_tv1);
		tv1.setText(R.string.circle_beginner_dialog_text);
		
		// Now add the winning color in a colored circle
		LinearLayout llPlaceholder1 = (LinearLayout)dialogView.findViewById(R.id.circle_start_img_placeholder1);
		ColorCircle demoCircle = new ColorCircle(ctx);
		demoCircle.setColor(winningColor);
		llPlaceholder1.addView(demoCircle);
		
		// Data is shown, now enable the start button.
		Button startButton = (Button)dialogView.findViewById(R.id.circle_dialog_start_btn);
		startButton.setOnClickListener(new Button.OnClickListener(){
			public void onClick(View v) {
				dialogView.setVisibility(View.GONE);				// hide the current view
				dialogView.dialogClosed();							// call the dialog closed listener
			}
		});
		
		return dialogView;
	}
}
