/*
 * Holds only String constants used as analytics labels. As static final literals they are inlined
 * at compile time into each class that uses them, so a changed value reaches those callers only
 * after they are recompiled.
 */
package com.lornetor.sxfw.business.analytics;

/**
 * LORNETOR Google Analytics - Static class with identifiers for GA.
 */
public class SXGA {
	// -------------------------------------------------------------- 
	// -------- Category 1 ("Screen")                            ------
	// --------------------------------------------------------------	
	public static final String GA1_PURCHASE    = "Purchase";
    /**
     * Constants of the first group carry the GA1_ prefix; the action constants below have no
     * prefix.
     */
    public static final String GA1_MAIN_MENU   = "MainMenu";
    public static final String GA1_TUTORIAL    = "Tutorial";
    public static final String GA1_PLAY        = "Play";
    public static final String GA1_ITEM_SHOP   = "ItemShop";
    public static final String GA1_GAME 	   = "Game";
    public static final String GA1_AFTER_GAME  = "AfterGame";
    public static final String GA1_FACEBOOK    = "Facebook";
	// --------------------------------------------------------------	
	// -------- Category 2 ("Action")                            ------
	// --------------------------------------------------------------	
    public static final String BEGIN           = "Begin";
    public static final String END             = "End";
    public static final String SUCCESS         = "Success";
    public static final String CANCEL          = "Cancel";
    public static final String CLICKED         = "Clicked";
}
