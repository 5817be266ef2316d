/*
 * Button that plays a configurable click sound and debounces taps. Its internal listener drops any
 * click within 500 ms of the last accepted one, then plays the sound and forwards the click to the
 * listener the caller registered. XML attributes choose the sound, a font style, and separate dip
 * text sizes for normal-or-smaller and large-or-larger screens. These are read during
 * construction, before the internal listener is installed.
 */
package com.lornetor.sxfw.business.utils.views;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.SXFWSettings;
import com.lornetor.sxfw.business.sound.SXSound;
import com.lornetor.sxfw.business.utils.fonts.FontSetter;

public class SXButton extends Button {
	
	public static final String SOUND_NONE = "none";
	public static final String SOUND_CLICK = "click";
	public static final String SOUND_MAIN = "main";
	
	private static String TAG = "SXButton";
	
	/**
	 * Example: clicks at t=1000 and t=1300 drop the second, since 300 is not above 500, and
	 * lastClickTS stays 1000. A click at t=1600 passes. The initial -1 lets the first click
	 * through.
	 */
	private static long MIN_CLICK_INTERVAL = 500;
	
	private Context context;
	
	private OnClickListener clickListener;
	private String sound;
	private long lastClickTS;
	
	public SXButton(Context context) {
		super(context);
		this.sound = SOUND_CLICK;
		this.lastClickTS = -1;
		this.initButton(context);
	}
	
	public SXButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.sound = SOUND_CLICK;
		this.lastClickTS = -1;
		this.setSXAttributes(context, attrs);
		this.initButton(context);
	}

	public SXButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.sound = SOUND_CLICK;
		this.lastClickTS = -1;
		this.setSXAttributes(context, attrs);
		this.initButton(context);
	}
	
	private void setSXAttributes(Context context, AttributeSet attrs) {
		
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SXButton);
		
		String buttonSound = ta.getString(R.styleable.SXButton_sound);
		String buttonType = ta.getString(R.styleable.SXButton_sxTextType);
		String textSizeL = ta.getString(R.styleable.SXButton_sxTextSizeL);
		String textSizeN = ta.getString(R.styleable.SXButton_sxTextSizeN);
		ta.recycle();
		
		// An unrecognized sound string keeps the default click sound.
		if (buttonSound != null) {
			if (buttonSound.equals(SOUND_NONE)) {
				this.sound = SOUND_NONE;
			} else if (buttonSound.equals(SOUND_CLICK)) {
				this.sound = SOUND_CLICK;
			} else if (buttonSound.equals(SOUND_MAIN)) {
				this.sound = SOUND_MAIN;
			}
		}
		
		// Without a type attribute the menu font is applied; an unrecognized type applies no font.
		if (buttonType != null) {
			if (buttonType.equals("title")) {
				FontSetter.title(this);
			} else if (buttonType.equals("menu")) {
				FontSetter.menu(this);
			} else if (buttonType.equals("text")) {
				FontSetter.text(this);
			}
		} else {
			FontSetter.menu(this);
		}
		
		if (textSizeN != null ) {
			try {
				int sizeN = Integer.parseInt(textSizeN);
				// Normal-size text applies on small and normal screens, large-size text on large
				// and xlarge screens; a parse failure is logged and the standard text size is
				// kept.
				if (SXFWSettings.DISPLAY_SIZE <= Configuration.SCREENLAYOUT_SIZE_NORMAL) {
					setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeN);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		
		if (textSizeL != null ) {
			try {
				int sizeL = Integer.parseInt(textSizeL);
				if (SXFWSettings.DISPLAY_SIZE >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
					setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeL);
				}
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
		}
		
	}
	
	private void initButton(Context context) {
		this.context = context;
		// super is called because this class's setOnClickListener override only stores the
		// caller's listener; this wrapper is the one the framework invokes.
		super.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				long time = System.currentTimeMillis();
				if ((time - lastClickTS) > MIN_CLICK_INTERVAL) {
				
					lastClickTS = time;
					
					// With no caller listener, a tap still starts the debounce window but plays no
					// sound.
					if (clickListener != null) {
						
						if (sound.equals(SOUND_MAIN)) {
							SXFWSettings.SOUND.playSXFWSound(SXButton.this.context, SXSound.SOUND_BUTTON_MAIN);
						} else if (sound.equals(SOUND_CLICK)) {
							SXFWSettings.SOUND.playSXFWSound(SXButton.this.context, SXSound.SOUND_BUTTON_CLICK);
						}
						
						clickListener.onClick(v);
					}
				} else {
					Log.d(TAG, "Double-Click prevented!");
				}
			}
		});
	}
	
	

	/**
	 * Stores the listener for the wrapper to forward to. Passing null silences clicks but leaves
	 * the wrapper installed.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		this.clickListener = l;
	}
	
}
