/*
 * Callbacks for the start and the end of showing an instruction.
 */
package com.lornetor.sxfw.model.tutorial;

public interface IInstructionListener {

	void onShow();
	void onEnd();
}
