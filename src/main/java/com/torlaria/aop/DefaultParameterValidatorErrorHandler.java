/*
 * Turns any non-empty violation set into a ConstraintViolationException that aborts the call; an
 * empty set passes silently.
 */
package com.torlaria.aop;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

public class DefaultParameterValidatorErrorHandler implements ParameterValidatorErrorHandler {

	@Override
	public void handlerParamterError(Set<ConstraintViolation<Object>> validResult) {
		if(!validResult.isEmpty()){
			throw new ConstraintViolationException(validResult);
		}
	}
	
}
