package com.gh.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the view ViewUtilV2 binds to a field: by id (inside the view parentId when that is not 0)
 * or by resource name and type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface GView {
	int value() default 0;

	int parentId() default 0;

	String name() default "";

	String type() default "id";
}
