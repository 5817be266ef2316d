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
 * This deliverer generates the random colors for a middle game.
 */
public class MiddleDeliverer implements ICircleDeliverer {
	
	private ArrayList<Integer> colorSequence = new ArrayList<Integer>();
	private int firstWinningColor,
				secondWinningColor;
	
	public void setSequenceLength(int length) {
		this.generateRandomSequence(length);	// generate a random color sequence that ends with the two winning colors.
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
		firstWinningColor = SXSettings.possibleCircleColors[color];
		
		// ensure that firstWinningColor and secondWinningColor are two different colors
		secondWinningColor = firstWinningColor;
		// The loop repeats until the two winning colors differ, drawing a new value into
		// firstWinningColor each time.
		while(secondWinningColor == firstWinningColor){
			color = (int) ((Math.random() - 0.001) *SXSettings.possibleCircleColors.length);
			firstWinningColor = SXSettings.possibleCircleColors[color];
		}
		
		// Generate Circle Colors for the animation
		for(int i = 0; i < colorSequenceLength; i++){
			int rand = (int) ((Math.random() - 0.001) *SXSettings.possibleCircleColors.length);
			int randColor = SXSettings.possibleCircleColors[rand];
			int preColor = -1;			// initialise element with a none color
			
			if(i > 0)
				preColor = colorSequence.get(i-1);			// if it aint the first element, get the pre Color

			// if the random color is equal to the last color, find a new color again.
			if(randColor != preColor) {
				
				// making sure after the first Color is not directly the second color
				if(randColor == secondWinningColor && preColor == firstWinningColor){ // if the previous element is the first winning color, then ensure that not the second color is directly after that.
					i--;		// reset index to search for a new element.
				}
				else {
					colorSequence.add(Integer.valueOf(randColor));
				}
			}
			else {
				i--;		// reset index to search for a new element.
			}
		}
		
		// finally ensure that the correct winning sequence is in, the last element has to be different than both winning colors.
		int endColor = firstWinningColor;
		while(endColor == firstWinningColor || endColor == secondWinningColor) {		// as long as the endcolor is a winning color search for a new color
			color = (int) ((Math.random() - 0.001) *SXSettings.possibleCircleColors.length);
			endColor = SXSettings.possibleCircleColors[color];
		}
		
		colorSequence.add(Integer.valueOf(endColor));				// end color of the circles that is not the first winning color

		// Now add the two winning color
		colorSequence.add(Integer.valueOf(firstWinningColor));
		// The sequence always ends with endColor, then the first and the second winning color, so
		// its size is the requested length plus 3.
		colorSequence.add(Integer.valueOf(secondWinningColor));
	}
	
	/**
	 * Method to generate the next color for the Circle.
	 */
	public void setNextCircleColor(int index, ColorCircle circle) {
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
		tv1.setText(R.string.circle_middle_dialog_text);
		
		// Now add the winning color in a colored circle
		LinearLayout llPlaceholder1 = (LinearLayout)dialogView.findViewById(R.id.circle_start_img_placeholder1);
		// The demo circles use scale 0.75 so both fit in the dialog. The labels "1." and "2." give
		// the order of the winning colors.
		ColorCircle demoCircle = new ColorCircle(ctx,0.75f);
		demoCircle.setColor(firstWinningColor);
		demoCircle.setText("1.");
		llPlaceholder1.addView(demoCircle);
		
		LinearLayout llPlaceholder2 = (LinearLayout)dialogView.findViewById(R.id.circle_start_img_placeholder2);
		ColorCircle demoCircle2 = new ColorCircle(ctx,0.75f);
		demoCircle2.setColor(secondWinningColor);
		demoCircle2.setText("2.");
		llPlaceholder2.addView(demoCircle2);
		// Only this dialog uses the second placeholder, so it is made visible here.
		llPlaceholder2.setVisibility(LinearLayout.VISIBLE);
		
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
