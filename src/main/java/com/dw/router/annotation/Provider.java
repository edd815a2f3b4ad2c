package com.dw.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 用于标记提供者类 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Provider {
}
