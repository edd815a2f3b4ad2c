package com.dw.beautyfit.dto.commons;

/**
 * 客户端配置
 */
public class ClientConfigRes extends CommonRes {
	/** 序列化 */
	private static final long serialVersionUID = -2345971168831497030L;
}
