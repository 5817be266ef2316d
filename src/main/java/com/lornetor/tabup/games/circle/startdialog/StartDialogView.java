/*
 * A LinearLayout that holds at most one close listener, set through setOnCloseListener;
 * dialogClosed forwards to it and does nothing when none has been set.
 */
package com.lornetor.tabup.games.circle.startdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class StartDialogView extends LinearLayout {

	private IOnStartViewCloseListener listener;
	
    public StartDialogView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    public void setOnCloseListener(IOnStartViewCloseListener inListener)
    {
    	listener = inListener;
    }
    
    public void dialogClosed()
    {
    	if(listener != null)
    	{
    		listener.onClose();
    	}
    }
}
