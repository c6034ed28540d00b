/*
 * Calls static methods of com.teltalio.application.P2PApplication by reflection: the constructor
 * invokes init and start invokes start. Any failure, such as the class or method not being found,
 * is caught and only printed.
 */
package com.teltalio.thirdapp;

import android.content.Context;

public class P2P {

	public P2P(String ip, android.content.Context context)
	{
		try {
			doMethod("init", ip, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void start(String CustomerID, String AccountID,String ip, android.content.Context context)
	{
		try {
			doMethod("start", CustomerID, "2", AccountID, ip, context);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	private void doMethod(String methodName, Object... args) throws Exception {
		Class<?> dClass = Class.forName("com.teltalio.application.P2PApplication");
		if (dClass == null)
			throw new Exception("該版本不支持P2P功能");
			
		Class<?>[] pTypes = null;
		if(args != null && args.length > 0) {
			pTypes = new Class[args.length];
			for (int i = 0; i < args.length; i++) {
				Object o = args[i];
				// Context arguments are looked up as Context.class, since a concrete subclass such
				// as an Activity would not match the declared parameter type; other arguments use
				// their exact runtime class.
				if(o instanceof android.content.Context) {
					pTypes[i] = android.content.Context.class;
				}
				else {
					pTypes[i] = o.getClass();
				}
			}
		}
		dClass.getMethod(methodName, pTypes).invoke(null,args);
	}
}
