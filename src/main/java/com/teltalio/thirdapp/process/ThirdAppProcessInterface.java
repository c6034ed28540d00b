/*
 * Action contract: each implementation acts on a ThirdAppModel using the given Context.
 */
package com.teltalio.thirdapp.process;

import android.content.Context;

import com.teltalio.thirdapp.model.ThirdAppModel;

public interface ThirdAppProcessInterface
{
	public abstract void doAction(Context context, ThirdAppModel model);
}
