/*
 * Annotation placed on a type to declare the URLs it serves and a priority for those rules. With
 * source retention only processing of the source can read it.
 */
package com.dw.router.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface Route {
    /**
     * 定义对应的 Url 列表
     */
    String[] urls();

    /**
     * 定义 url 对应的规则优先级。
     */
    int priority() default 0;
}
