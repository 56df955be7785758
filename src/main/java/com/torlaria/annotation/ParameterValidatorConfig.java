/*
 * Optional single bean that supplies the error handler and fail-fast flag; more than one such bean
 * fails configuration.
 */
package com.torlaria.annotation;

import com.torlaria.aop.ParameterValidatorErrorHandler;

/**
 * 方法入参验证配置类
 */
public interface ParameterValidatorConfig {
	
	ParameterValidatorErrorHandler getParameterValidatorErrorHandler();
	
	boolean getFailFast();

}
