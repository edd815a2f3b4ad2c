/*
 * Collects path strings for common endpoints: phone codes, client error reports and client
 * configuration.
 */
package com.dw.beautyfit.dto.commons;

public class ICommons {
	
	/** 获取国际电话编码API路径 */
	public static final String APIPATH_INTLPHONECODE_GET = "/commons/intlphonecode/get";
	/** 提交客户端错误API路径 */
	public static final String APIPATH_REPORT_CLIENT_ERROR = "/edu/commons/report/client/error";
	/** 获取客户端配置API路径 */
	public static final String APIPATH_COMMON_CLIENT_CONFIG_GET = "/edu/common/client/config/get";
	
	/**
	 * This is not static: it is a package-private instance field that repeats the client-config
	 * path above.
	 */
	String APIPATH_EDU_COMMON_CLIENT_CONFIG_GET = "/edu/common/client/config/get";
	
}
