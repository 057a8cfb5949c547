/*
 * Serializable pair of a name and a grade number; the fields are capitalised, while the accessors
 * follow the usual getName and getValue form.
 */
package net.dalravo.mobile.model;

import java.io.Serializable;

/**
 * 主题适用年级：名称及年级号
 */
public class TopicGrade implements Serializable {

	private String Name;
	private int Value;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getValue() {
		return Value;
	}

	public void setValue(int value) {
		Value = value;
	}

}
