package com.lornetor.sxfw.model.items;

/**
 * Item that becomes available once the user's unlock score reaches its unlock level (see
 * SXUnlockModel).
 */
public interface IUnlockableItem {

	/**
	 * Only the threshold; the current score comes from the SXUnlockModel in use.
	 */
	public int getUnlockLevel();

}
