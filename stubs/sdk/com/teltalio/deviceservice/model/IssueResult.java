/*
 * Stand-in for the in-house device SDK's com.teltalio.deviceservice.model.IssueResult: the result
 * of writing the host's answer back to a chip card (TC, ATC, IVR, TSI, script result).
 */
package com.teltalio.deviceservice.model;

public class IssueResult {

	public boolean sucess;
	public String tc;
	public String atc;
	public String ivr;
	public String tsi;
	public String sr;
}
