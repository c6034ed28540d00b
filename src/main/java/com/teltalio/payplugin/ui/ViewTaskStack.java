package com.teltalio.payplugin.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The views a plugin screen has shown, newest on top; BaseUI and BaseActivity pop it to go back.
 */
public class ViewTaskStack {
	/**
	 * The end of the list is the top of the stack, so push and pop touch only the last element.
	 */
	private final List<BaseView> views = new ArrayList<BaseView>();

	public void push(BaseView view) {
		views.add(view);
	}

	/** The newest view, taken off the stack; null when the stack is empty. */
	public BaseView pop() {
		if (views.isEmpty()) {
			return null;
		}
		return views.remove(views.size() - 1);
	}

	/**
	 * 0 when the stack is empty.
	 */
	public int length() {
		return views.size();
	}
}
