/*
 * Factory that returns an AppProcess for a non-null model of type "0" and null for any other.
 */
package com.teltalio.thirdapp.process;

import com.teltalio.thirdapp.model.ThirdAppModel;

public abstract class BaseThirdAppProcess implements ThirdAppProcessInterface
{

	public static ThirdAppProcessInterface createProcess(ThirdAppModel model)
	{
		if (model != null && model.getType().equals("0"))
		{
			//应用
			return new AppProcess();
		}
		return null;
	}

}
