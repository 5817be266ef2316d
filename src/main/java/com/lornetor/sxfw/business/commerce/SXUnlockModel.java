package com.lornetor.sxfw.business.commerce;

import com.lornetor.sxfw.model.items.IUnlockableItem;

/**
 * Model which tells you if an item is unlocked by the user or not.
 *
 */
public abstract class SXUnlockModel {
	/**
	 * Null is never unlocked; an item with unlock level 5 becomes available once the score reaches
	 * 5.
	 */
	public boolean isUnlocked(IUnlockableItem item){
        return item != null && item.getUnlockLevel() <= getCurrentUnlockScore();
    }

    /**
     * Get the current unlock score of the user. This score determines if an item will be unlocked/
     * available for the user.
     * @return Current unlock score
     */
    public abstract int getCurrentUnlockScore();
}
