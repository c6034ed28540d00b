package com.teltalio.model;

import java.io.Serializable;
import java.util.List;

/**
 * A province with its opened cities, passed between the pickers as an Intent extra.
 */
public class Province implements Serializable {

	private String name;
	/**
	 * The list given to setCities, not a copy; it must be serializable, e.g. an ArrayList, for the
	 * Intent extra.
	 */
	private List<City> cities;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<City> getCities() {
		return cities;
	}

	/**
	 * Raw type: the parsers build their city lists as List<Object>; every element is a City.
	 */
	@SuppressWarnings("unchecked")
	public void setCities(List cities) {
		this.cities = cities;
	}
}
