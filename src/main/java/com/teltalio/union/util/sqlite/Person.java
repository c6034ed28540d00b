package com.teltalio.union.util.sqlite;

/**
 * A row of the person table that DatabaseManager keeps.
 */
public class Person {
	/**
	 * Name of the table these rows are stored in.
	 */
	public static final String TABLENAME = "person";

	public String id;
	public String name;
	public String gender;
	public int age;

	@Override
	public String toString() {
		return "Person[id=" + id + ", name=" + name + ", gender=" + gender + ", age=" + age + "]";
	}
}
