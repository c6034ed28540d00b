package com.teltalio.model.mall;

/**
 * One option of the mall's screening popup: its label and whether it is selected.
 */
public class ScreeningBean {

	public String str;
	/**
	 * true when the option is selected.
	 */
	public boolean bl;
}
