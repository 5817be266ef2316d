package com.lornetor.tabup.games.updater;

/**
 * Called on the main thread on every tick of the UpdaterTask.
 */
public interface IUpdaterListener {

	/**
	 * Removing the listener from here is allowed, since UpdaterTask calls a copy of its list.
	 */
	public void onUpdate();

}
