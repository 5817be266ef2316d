/*
 * Callback that StartDialogView.dialogClosed invokes on its registered listener.
 */
package com.lornetor.tabup.games.circle.startdialog;

public interface IOnStartViewCloseListener {
	void onClose();
}
