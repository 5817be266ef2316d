package com.lornetor.sxfw.model.tutorial;

import java.util.ArrayList;

/**
 * A set of instructions, shown in the order added, under an id and a show type (1 = only the
 * first time, 2 = every time).
 */
public class InstructionsList {

	private String id;
	/**
	 * 0 until set, which is neither show type.
	 */
	private int showType;

	private ArrayList<Instruction> instructions = new ArrayList<Instruction>();

	public void addInstruction(Instruction instruction) {
		instructions.add(instruction);
	}

	public ArrayList<Instruction> getInstructions() {
		// The list itself, not a copy; changes by the caller change this set.
		return instructions;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getShowType() {
		return showType;
	}

	public void setShowType(int showType) {
		this.showType = showType;
	}
}
