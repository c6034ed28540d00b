package com.teltalio.union.application;

/**
 * One tab of the main screen's bottom bar, as MainController builds them: the icon, the label and
 * the id that the tab's RadioButton gets.
 */
public class App {

	public int type;
	public int iconId;
	public String name;
	public int id;

	/**
	 * The values are stored as given, without checks.
	 */
	public App(int type, int iconId, String name, int id) {
		this.type = type;
		this.iconId = iconId;
		this.name = name;
		this.id = id;
	}
}
