/*
 * Defines fixed lowercase string keys for configuration modes and switches: default and test
 * modes, HTTPS-failure fallbacks, an upload-failure MD5 count, Android Camera2 support, HTTP DNS
 * and versioned feature settings. The class has only public static final constants, so it keeps no
 * state and needs no instance.
 */
package com.dw.beautyfit.dto.commons.appinfo;

public class AIFConfig {
	
	/** 默认配置 */
	public static final String MOD_DEFAULT = "df";
	/** 测试配置 */
	public static final String MOD_TEST = "test";
	
	/** HTTPS失败标记，获取证书失败后使用HTTP */
	public static final String MOD_HTTPS_FAILED_USE_HTTP_WEB = "https_failed_use_http_web";
	
	/** HTTPS失败标记，获取证书失败后是否允许信任所有 */
	public static final String MOD_HTTPS_FAILED_TRUST_ALLOWED = "https_failed_trust_allowed";
	
	/** 文件上传失败是否使用MD5判断是否已传成功的失败次数 */
	public static final String MOD_FILE_FAILED_USE_MD5_TIMES = "file_failed_use_md5_times";
	
	/** 是否支持Android Camera2 API */
	public static final String ANDROID_CAMERA2_API_SUPPORT = "android_camera2_api_support";
	
	/** HTTP DNS开关 */
	public static final String MOD_HTTP_DNS_SWITCH = "http_dns_switch";
	
	/** 家长邀请功能V1 */
	public static final String MOD_AINVITE_PARENT_V1 = "invite_parent_v1";
	/** 首发独播配置V1 */
	public static final String MOD_TV_SHOUFA_V1 = "tv_shoufa_v1";
	/** 首发独播配置V2 */
	public static final String MOD_TV_SHOUFA_V2 = "tv_shoufa_v2";
	/** 首发独播配置V3 */
	public static final String MOD_TV_SHOUFA_V3 = "tv_shoufa_v3";
}
