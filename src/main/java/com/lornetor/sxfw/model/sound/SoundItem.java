/*
 * Plain holder pairing an integer sound id with an integer type, both of which can be changed
 * after construction.
 */
package com.lornetor.sxfw.model.sound;

public class SoundItem {
	
	private int soundId;
	private int type;
	
	public SoundItem(int soundId, int type) {
		this.soundId = soundId;
		this.type = type;
	}

	public int getSoundId() {
		return soundId;
	}

	public void setSoundId(int soundId) {
		this.soundId = soundId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
	
	
}
