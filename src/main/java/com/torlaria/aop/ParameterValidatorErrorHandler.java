/*
 * Receives each validation pass's violation set, possibly empty; implementations decide whether to
 * throw.
 */
package com.torlaria.aop;

import java.util.Set;

import javax.validation.ConstraintViolation;

public interface ParameterValidatorErrorHandler {
	
	void handlerParamterError(Set<ConstraintViolation<Object>> validResult);

}
