/*
 * Serializable holder for the fields of an authorization reply; DataRequester.requestAuthInfo
 * receives it wrapped in a DataEntity and passes it on unchanged.
 */
package com.garritix.brother.brotheraides.sdk;

import java.io.Serializable;

public class AuthInfo implements Serializable {
	private static final long serialVersionUID = 3400584371044618963L;
	public String code;
	public String access_token;
	public String refresh_token;
	public String openid;
	public String logo;
	public String package_name;
	public String uid;
	public String name;
	public String user_type;
}
