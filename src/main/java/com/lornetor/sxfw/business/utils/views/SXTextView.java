/*
 * TextView that picks a font style (title, menu or text) through FontSetter from its XML type
 * attribute.
 */
package com.lornetor.sxfw.business.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lornetor.sxfw.R;
import com.lornetor.sxfw.business.utils.fonts.FontSetter;

public class SXTextView extends TextView {

	/**
	 * An instance created in code gets no font applied.
	 */
	public SXTextView(Context context) {
		super(context);
	}
	
	public SXTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setSXAttributes(context, attrs);
	}
	
	public SXTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setSXAttributes(context, attrs);
	}
	
	private void setSXAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SXTextView);
		
		String textViewType = ta.getString(R.styleable.SXTextView_type);
		ta.recycle();
		
		// A missing or unrecognized type leaves the typeface unchanged.
		if (textViewType != null) {
			if (textViewType.equals("title")) {
				FontSetter.title(this);
			} else if (textViewType.equals("menu")) {
				FontSetter.menu(this);
			} else if (textViewType.equals("text")) {
				FontSetter.text(this);
			}
		}
	}
	
}
