/*
 * Adds an abstract setPosition to TextWatcher for subclasses to implement.
 */
package com.zenravik.view;

import android.text.TextWatcher;

/**
 * 记录所属位置的TextWatcher
 */
public abstract class PositionTextWatcher implements TextWatcher {

	public abstract void setPosition(int position);
}
