package net.dalravo.mobile.ui.bean;

import java.util.HashMap;
import java.util.Map;

public enum Role {
	/**
	 * 幼儿园管理者
	 */
	SCHOOL("kindergarten"),
	/**
	 * 教学会成员
	 */
	TEACHER_LEADER("teacherleader"),
	/**
	 * 老师
	 */
	TEACHER("member"),
	/**
	 * 家长
	 */
	STUDENT("parents"),
	/**
	 * 代理管理者
	 */
	AGENT("agent"),
	/**
	 * 医保机构管理者
	 */
	HEALTHCARE("healthcare");
	
	/**
	 * Filled in the static block below, which runs after every constant is constructed. If two
	 * roles shared a string, the later one would replace the earlier.
	 */
	private static final Map<String, Role> stringToEnum = new HashMap<String, Role>();
	static { // Initialize map from role string to enum constant
		for (Role blah : Role.values()) {
            stringToEnum.put(blah.getRole(), blah);
        }
	}
	
	
	
	private final String role;
	
	private Role(String role){
		this.role=role;
	}
	
	public String getRole() {
		return this.role;
	}

	// Returns Role for string, or null if string is invalid
	public static Role fromString(String symbol) {
		return stringToEnum.get(symbol);
	}
}
