/*
 * Contract for an adapter that wraps another and exposes the inner one.
 */
package com.teltalio.union.Shopping.adapder;

import android.support.v7.widget.RecyclerView;

public interface WrapperAdapter {
	RecyclerView.Adapter getWrappedAdapter();
}
