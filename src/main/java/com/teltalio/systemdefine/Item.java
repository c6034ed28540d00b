package com.teltalio.systemdefine;

/**
 * One choice of a fixed list: its key and the name shown for it.
 */
public class Item {
	public Object key;
	public String name;

	public Item(Object key, String name) {
		this.key = key;
		this.name = name;
	}

	@Override
	public String toString() {
		// Lists that print items show only the name.
		return name;
	}
}
