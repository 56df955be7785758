/*
 * Marks classes, methods or parameters whose call arguments get bean validation.
 */
package com.torlaria.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.groups.Default;

/**
 * 方法入参验证注解
 */
@Target({ ElementType.METHOD, ElementType.TYPE, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ParameterValidator {
	
    // Groups passed to the validator for the annotated argument, or for every unannotated
    // non-primitive argument; defaults to the Default group.
    Class<?>[] groups() default { Default.class };
}
