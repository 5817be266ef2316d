/*
 * Pairs a resource id with the number of milliseconds that frame is shown; the constructor stores
 * its durationMilli argument as showDurationInMilli.
 */
package com.lornetor.sxfw.model.tutorial;

public class InstructionFrame {

	private int resId;
	private int showDurationInMilli;
	
	
	public InstructionFrame(int resId, int durationMilli) {
		this.resId = resId;
		this.showDurationInMilli = durationMilli;
	}
	
	public int getResId() {
		return resId;
	}


	public void setResId(int resId) {
		this.resId = resId;
	}


	public int getShowDurationInMilli() {
		return showDurationInMilli;
	}
	public void setShowDurationInMilli(int showDurationInMilli) {
		this.showDurationInMilli = showDurationInMilli;
	}
	
	
	
}
