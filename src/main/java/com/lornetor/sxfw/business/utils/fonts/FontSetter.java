/*
 * Applies the typefaces configured in SXFWSettings to text views by role (title, menu or body
 * text); a null setting leaves the view's current typeface untouched.
 */
package com.lornetor.sxfw.business.utils.fonts;

import android.widget.TextView;

import com.lornetor.sxfw.SXFWSettings;

public class FontSetter
{
	public static void title(TextView tv)
	{
		if (SXFWSettings.FONT_TITLE != null) {
			tv.setTypeface(SXFWSettings.FONT_TITLE);
		}
	}
	
	public static void menu(TextView tv)
	{
		if (SXFWSettings.FONT_MENU != null) {
			tv.setTypeface(SXFWSettings.FONT_MENU);
		}
	}
	
	public static void text(TextView tv)
	{
		if (SXFWSettings.FONT_TEXT != null) {
			tv.setTypeface(SXFWSettings.FONT_TEXT);
		}
	}

}
