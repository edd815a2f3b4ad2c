/*
 * Holds the authentication API path as a static string constant.
 */
package com.dw.beautyfit.dto.auth;

public class IAuth {
	
	/** 认证API路径 */
	public static final String APIPATH_AUTH = "/auth";
	
}
