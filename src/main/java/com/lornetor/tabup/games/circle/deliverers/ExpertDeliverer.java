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
 * This deliverer generates the random colors and images for a expert game.
 */
public class ExpertDeliverer implements ICircleDeliverer {
	
	private ArrayList<Integer> colorSequence = new ArrayList<Integer>();
	private ArrayList<Integer> imageSequence = new ArrayList<Integer>();
	private int winningColor,
				winningImage;
	
	public void setSequenceLength(int length) {
		this.generateRandomSequence(length);	// generate a random sequence, but no element with both the winning color and the winning image.
	}
	
	public int getSequenceLength(){
		return colorSequence.size();
	}
	
	/**
	 * Generates a new sequence of random colored and imaged elements and save them internally.
	 * @param colorSequenceLength
	 */
	private void generateRandomSequence(int colorSequenceLength){
		System.out.println("Generate ColorSequence with length: "+colorSequenceLength);
		colorSequence.clear();
		imageSequence.clear();
		// Calculate Winning Color
		int color = (int) ((Math.random() - 0.001) *SXSettings.possibleCircleColors.length);		// random value shifted slightly down before it is turned into an index
		winningColor = SXSettings.possibleCircleColors[color];
		color = (int) ((Math.random() - 0.001) *SXSettings.EXPERT_IMAGES.length);		// random value shifted slightly down before it is turned into an index
		winningImage = SXSettings.EXPERT_IMAGES[color];
		
		
		for(int i = 0; i < colorSequenceLength; i++){
			int rand = (int) ((Math.random() - 0.001) *SXSettings.possibleCircleColors.length);
			int randColor = SXSettings.possibleCircleColors[rand];
			int preColor = -1;
			
			if(i > 0)
				preColor = colorSequence.get(i-1);
			
			int rand1 = (int) ((Math.random() - 0.001) *SXSettings.EXPERT_IMAGES.length);
			int randImg = SXSettings.EXPERT_IMAGES[rand1];
			int preImg = -1;
			
			if(i > 0)
				preImg = imageSequence.get(i-1);
			

			// if the random color and image are the winning combination, or equal to the last color and image, then we have to generate new colors and images
			if(randColor == winningColor && randImg == winningImage) {
				i--;		// reset index to search for a new element.
			}
			else if(randColor == preColor && randImg == preImg) {
				i--;		// reset index to search for a new element
			}
			else {
				colorSequence.add(Integer.valueOf(randColor));
				imageSequence.add(Integer.valueOf(randImg));
			}
		}
		
		// Finally safe the Winning Color and Image in the queue.
		colorSequence.add(Integer.valueOf(winningColor));
		imageSequence.add(Integer.valueOf(winningImage));
	}
	
	/**
	 * Method to generate the next color for the Circle.
	 */
	public void setNextCircleColor(int index, ColorCircle circle) {
		int color = colorSequence.get(index).intValue();
		int image = imageSequence.get(index).intValue();
		
		circle.setColor(color);
		// Setting the image clears any text on the circle.
		circle.setImageResource(image);
	}
	
	
	public StartDialogView getStartView(Context ctx) {
		// Generate the layout and set layout params for this dialog.
		final StartDialogView dialogView = (StartDialogView)((LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.circle_start_game_dialog, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		dialogView.setLayoutParams(lp);
		
		// Show/Fill Values
		TextView tv1 = (TextView)dialogView.findViewById(R.id.circle_start_tv1);
		// This dialog uses the same text resource as the beginner dialog.
		tv1.setText(R.string.circle_beginner_dialog_text);
		
		// Now add the winning color in a colored circle
		LinearLayout llPlaceholder1 = (LinearLayout)dialogView.findViewById(R.id.circle_start_img_placeholder1);
		ColorCircle demoCircle = new ColorCircle(ctx);
		demoCircle.setColor(winningColor);
		// The demo circle shows the winning color and image together.
		demoCircle.setImageResource(winningImage);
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
