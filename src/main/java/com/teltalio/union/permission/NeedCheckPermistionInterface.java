package com.teltalio.union.permission;

/**
 * A screen that asks for runtime permissions and is told when one is missing.
 */
public interface NeedCheckPermistionInterface {

	/** Ask for the permissions the app needs. */
	void onRequest();

	/** permissionName is missing; tag says which action needed it. */
	void onCheckResult(int tag, String permissionName);
}
