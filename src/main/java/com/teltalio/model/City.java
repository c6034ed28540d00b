package com.teltalio.model;

import java.io.Serializable;

/**
 * An opened city, passed between the province and city pickers as an Intent extra.
 */
public class City implements Serializable {

	/**
	 * Serializable for the Intent extra; the name is all a city carries.
	 */
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
