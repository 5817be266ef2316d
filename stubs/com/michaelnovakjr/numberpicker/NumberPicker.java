// Stand-in for the NumberPicker widget library: a value within a range, stepped by an up and a
// down button, shown in the text field of layout number_picker (increment, timepicker_input,
// decrement).
package com.michaelnovakjr.numberpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornetor.sxfw.R;

public class NumberPicker extends LinearLayout implements View.OnClickListener {

	public interface OnChangedListener {
		void onChanged(NumberPicker picker, int oldVal, int newVal);
	}

	public interface OnRangeLimitReachedListener {
		void onMinLimitReached(int minLimit);

		void onMaxLimitReached(int maxLimit);
	}

	private final View incrementButton;
	private final TextView text;
	private int start;
	private int end;
	private int current;
	private boolean wrap = true;
	private OnChangedListener onChangedListener;
	private OnRangeLimitReachedListener onRangeLimitReachedListener;

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.number_picker, this, true);
		incrementButton = findViewById(R.id.increment);
		incrementButton.setOnClickListener(this);
		findViewById(R.id.decrement).setOnClickListener(this);
		text = (TextView) findViewById(R.id.timepicker_input);
		text.setFocusable(false);
		text.setText(String.valueOf(current));
	}

	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	/** Sets the range and moves the value to its start. */
	public void setRange(int start, int end) {
		this.start = start;
		this.end = end;
		setCurrent(start);
	}

	/** Shows the value, which lies in the range, without telling the change listener. */
	public void setCurrent(int current) {
		this.current = current;
		text.setText(String.valueOf(current));
	}

	public void setOnChangeListener(OnChangedListener listener) {
		onChangedListener = listener;
	}

	public void setOnRangeLimitReachedListener(OnRangeLimitReachedListener listener) {
		onRangeLimitReachedListener = listener;
	}

	/** A step past either end wraps round, or without wrap stays and reports the limit. */
	@Override
	public void onClick(View button) {
		boolean up = button == incrementButton;
		int next = current + (up ? 1 : -1);
		if (next < start || next > end) {
			if (wrap) {
				next = up ? start : end;
			} else {
				if (onRangeLimitReachedListener != null) {
					if (up) {
						onRangeLimitReachedListener.onMaxLimitReached(end);
					} else {
						onRangeLimitReachedListener.onMinLimitReached(start);
					}
				}
				return;
			}
		}
		int old = current;
		setCurrent(next);
		if (onChangedListener != null) {
			onChangedListener.onChanged(this, old, current);
		}
	}
}
