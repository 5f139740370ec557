package com.gh.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the layout ViewUtilV2 sets on a screen: by id (value) or by resource name and type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface GContentView {
	int value() default 0;

	String name() default "";

	String type() default "layout";
}
