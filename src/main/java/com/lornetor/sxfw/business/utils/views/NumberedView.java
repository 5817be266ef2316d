/*
 * Layout that hosts any content view inside an inner LinearLayout and overlays a wrap-content
 * TextView badge showing a number or text. The badge is added after the content, so it draws on
 * top, and callers position it with addNumberAlignRule. setNumber and setNumberText animate the
 * badge only when the same id receives a changed value. Rebinding to a different id updates the
 * badge without animating.
 */
package com.lornetor.sxfw.business.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornetor.sxfw.business.utils.SXUtils;
import com.lornetor.sxfw.business.utils.animation.SXAnimationUtils;

public class NumberedView extends RelativeLayout {
	
	private int numberId;
	
	private LinearLayout baseLayout;
	private View baseView;
	
	private TextView numberTv;
	private RelativeLayout.LayoutParams numberLP;
	
	private int number;
	private String numberText;
	
	public NumberedView(Context context) {
		super(context);
		// While numberId is -1, the first set call animates only if its own id is also -1. For
		// example, setNumber(-1, 5) pops because 5 differs from the default 0.
		this.numberId = -1;
		this.numberText = "";
		this.initView(context, null);
	}
	
	public NumberedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.numberId = -1;
		this.numberText = "";
		this.initView(context, attrs);
	}
	
	public NumberedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.numberId = -1;
		this.numberText = "";
		this.initView(context, attrs);
	}
	
	private void initView(Context context, AttributeSet attrs) {
		
		baseLayout = new LinearLayout(context);
		this.addView(baseLayout);
		
		if (attrs != null) {
			// Reuses this view's XML attribute set, so text attributes declared on the
			// NumberedView also style the badge.
			this.numberTv = new TextView(context, attrs);
		} else {
			this.numberTv = new TextView(context);
		}
		this.addView(this.numberTv);
		
		// addView has already assigned default RelativeLayout params. The same object is kept in
		// numberLP so that later align rules change it in place.
		this.numberLP = (RelativeLayout.LayoutParams) this.numberTv.getLayoutParams();
		this.numberLP.height = LayoutParams.WRAP_CONTENT;
		this.numberLP.width = LayoutParams.WRAP_CONTENT;
		
		int margin = SXUtils.convertDpToPixel(getContext(), 3);
		numberLP.setMargins(margin, margin, margin, margin);
		
		this.numberTv.setLayoutParams(numberLP);
		
		numberTv.setPadding(SXUtils.convertDpToPixel(getContext(), 5), SXUtils.convertDpToPixel(getContext(), 0), 
				SXUtils.convertDpToPixel(getContext(), 5), SXUtils.convertDpToPixel(getContext(),0));
	}
	
	public int getNumber() {
		return this.number;
	}
	
	/**
	 * Example: setNumber(7, 3) then setNumber(7, 4) pops the badge; a following setNumber(8, 4)
	 * only updates the text because the id changed.
	 */
	public void setNumber(int id, int number) {
		this.numberTv.setText(""+number);
		
		if (id == this.numberId && number != this.number) {
			SXAnimationUtils.startPopUpSingleAnimation(getContext(), this.numberTv, 0);
		}
		
		this.numberId = id;
		this.number = number;
		
	}
	
	public void setNumberText(int id, String numberText) {
		this.numberTv.setText(numberText);
		
		// Compares against the last text set through this method. setNumber does not update
		// numberText, although both methods share numberId.
		if (id == this.numberId && !this.numberText.equals(numberText)) {
			SXAnimationUtils.startPopUpSingleAnimation(getContext(), this.numberTv, 0);
		}
		
		this.numberId = id;
		this.numberText = numberText;
		
	}
	
	public void setNumberBackground(int resid) {
		this.numberTv.setBackgroundResource(resid);
	}
	
	public void setNumberTextColor(int color) {
		this.numberTv.setTextColor(color);
	}

	public View getBaseView() {
		return baseView;
	}

	/**
	 * Replaces any earlier content view. The view passed in must not already have a parent, or
	 * addView throws.
	 */
	public void setBaseView(View baseView) {
		this.baseLayout.removeAllViews();
		this.baseView = baseView;
		this.baseLayout.addView(baseView);
	}
	
	/**
	 * align is a RelativeLayout verb such as ALIGN_PARENT_RIGHT. Rules accumulate on the shared
	 * badge params and are never removed here.
	 */
	public void addNumberAlignRule(int align) {
		this.numberLP.addRule(align);
	}
	
	
	
	
}
