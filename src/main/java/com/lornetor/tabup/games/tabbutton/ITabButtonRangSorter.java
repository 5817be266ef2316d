/*
 * Orders tab buttons by lift-up duration, shortest first, treating -1 as slower than any real
 * time.
 */
package com.lornetor.tabup.games.tabbutton;

import java.util.Comparator;

public class ITabButtonRangSorter implements Comparator<ITabButton>{
	
	@Override
	public int compare(ITabButton inButton1, ITabButton inButton2) {
		int fasterLeft = inButton1.getLiftUpDuration();
		int fasterRight = inButton2.getLiftUpDuration();
		
		if(fasterLeft == -1)
		{
			fasterLeft = Integer.MAX_VALUE;
		}
		
		if(fasterRight == -1)
		{
			fasterRight = Integer.MAX_VALUE;
		}
		
		// Example: 250 vs 400 gives -150, so the first sorts earlier; -1 vs 300 gives a large
		// positive value, so -1 sorts last.
		return fasterLeft - fasterRight;
	}
}
