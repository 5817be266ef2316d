/*
 * Checks that setting one side through SXUtils leaves the other layout-params value as it was,
 * whether that value is a pixel width or the MATCH_PARENT constant.
 */
package com.lornetor.sxfw.business.utils;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SXUtilsTest {

	@Test
	public void aSideThatIsNoPixelCountIsKeptWhenTheOtherIsSet() {
		View view = new View(RuntimeEnvironment.getApplication());
		view.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.WRAP_CONTENT));
		SXUtils.setViewHeight(view, 50);
		assertEquals(100, view.getLayoutParams().width);
		assertEquals(50, view.getLayoutParams().height);

		// Fresh params with a MATCH_PARENT height; setting the width to 200 must leave that
		// constant in place, not a computed size.
		view.setLayoutParams(new ViewGroup.LayoutParams(100, ViewGroup.LayoutParams.MATCH_PARENT));
		SXUtils.setViewWidth(view, 200);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
	}
}
