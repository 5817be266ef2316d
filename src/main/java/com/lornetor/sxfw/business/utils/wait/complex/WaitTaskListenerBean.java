/*
 * Holds one pending WaitTask entry, stamped with its creation time and a sequential id; equality
 * and hashing use only that id, so two beans with the same listener still differ.
 */
package com.lornetor.sxfw.business.utils.wait.complex;

public class WaitTaskListenerBean {

	public long timeStamp;
	public IWaitTaskListener listener;
	public int milliseconds;
	private static int currentId = 0;
	public int id;

	public WaitTaskListenerBean() {
		timeStamp = System.currentTimeMillis();
		id = currentId;
		currentId++;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof WaitTaskListenerBean))
			return false;
		WaitTaskListenerBean other = (WaitTaskListenerBean) obj;
		if (id != other.id)
			return false;
		return true;
	}

}
