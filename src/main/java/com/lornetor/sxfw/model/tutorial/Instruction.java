/*
 * Groups an ordered list of InstructionFrame entries with a text resource id and an
 * IInstructionListener. Frames keep the order in which they were added. getFrames returns the held
 * list itself, so changes made through it affect this instruction, and setFrames replaces the
 * whole list.
 */
package com.lornetor.sxfw.model.tutorial;

import java.util.ArrayList;

public class Instruction {

	private IInstructionListener instructionListener;
	private int textResId;
	
	private ArrayList<InstructionFrame> frames = new ArrayList<InstructionFrame>();
	
	public void addFrame(InstructionFrame frame) {
		frames.add(frame);
	}

	public ArrayList<InstructionFrame> getFrames() {
		return frames;
	}

	public void setFrames(ArrayList<InstructionFrame> frames) {
		this.frames = frames;
	}

	public int getTextResId() {
		return textResId;
	}

	public void setTextResId(int textResId) {
		this.textResId = textResId;
	}

	public IInstructionListener getInstructionListener() {
		return instructionListener;
	}

	public void setInstructionListener(IInstructionListener instructionListener) {
		this.instructionListener = instructionListener;
	}
}
