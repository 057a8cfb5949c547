/*
 * Read-only holder for one stored login: the constructor fixes all six values and only getters
 * follow, so a changed record needs a new instance.
 */
package net.dalravo.mobile.db;

/**
 * 登录用户记录（表 login_user，见 DBHelper）
 */
public class DBInfo {

	/**
	 * Boxed, so unlike the other ids in this package it can be null.
	 */
	private Integer id;
	private String userName;
	private String pwd;
	private String url;
	private String job;
	private String className;

	public DBInfo(Integer id, String userName, String pwd, String url, String job, String className) {
		super();
		this.id = id;
		this.userName = userName;
		this.pwd = pwd;
		this.url = url;
		this.job = job;
		this.className = className;
	}

	public Integer getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getPwd() {
		return pwd;
	}

	public String getUrl() {
		return url;
	}

	public String getJob() {
		return job;
	}

	public String getClassName() {
		return className;
	}

}
