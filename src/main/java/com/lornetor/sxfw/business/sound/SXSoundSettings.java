/*
 * Process-wide mutable defaults for music volume, effect volume and vibration.
 */
package com.lornetor.sxfw.business.sound;

public class SXSoundSettings {
	
	public static float volumeMusic = 0.5f;
	public static float volumeSFX = 0.5f;
	public static boolean vibration = true;
	
	
}
