/*
 * Callback reporting whether everything is now selected, as one boolean flag.
 */
package com.zenravik.inteface;

public interface IsSelectAllListener {
	public abstract void isSelectAll(boolean isSelectAll);
}
