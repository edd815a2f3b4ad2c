/*
 * Marks a provider's initialization method. With source retention it exists only for processing of
 * the source and is absent at runtime.
 */
package com.dw.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** 标记提供者的初始化方法，context 表示是否需要 Context 入参 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface ProviderInit {
    /**
     * False by default, meaning the method takes no Context argument.
     */
    boolean context() default false;
}
