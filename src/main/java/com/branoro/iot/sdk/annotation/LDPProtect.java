package com.branoro.iot.sdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记需要代码保护的方法（只作标记）
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface LDPProtect {
}
