package net.dalravo.mobile.Login;

/**
 * Business part of the "create_direct_login_by_user" request: the login name only.
 */
public class DL_LoginNameBusinessParam {

	/**
	 * There is no getter, so only code that reads the field directly sees this value.
	 */
	private String loginName;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

}
