/*
 * Placed on a configuration class to turn on parameter validation; it imports
 * ProxyParameterValidatorConfiguration, which reads proxyTargetClass and order from these
 * attributes.
 */
package com.torlaria.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;
import org.springframework.core.Ordered;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@Documented        
@Import(ProxyParameterValidatorConfiguration.class)
public @interface EnableParameterValidator {
	
	boolean proxyTargetClass() default false;
	
	/**
	 * Becomes the post-processor's order, so by default it runs as early as possible.
	 */
	int order() default Ordered.HIGHEST_PRECEDENCE;

}
