/*
 * Pairs the validation interceptor with a pointcut that matches a class or method carrying
 * @ParameterValidator. Advice and pointcut are built once in the constructor, after the fields
 * they read are set.
 */
package com.torlaria.aop;

import com.torlaria.annotation.ParameterValidator;
import com.torlaria.validator.ValidatorHelp;

import org.aopalliance.aop.Advice;
import org.springframework.aop.Pointcut;
import org.springframework.aop.support.AbstractPointcutAdvisor;
import org.springframework.aop.support.ComposablePointcut;
import org.springframework.aop.support.annotation.AnnotationMatchingPointcut;
import org.springframework.util.Assert;

public class ParameterValidatorAnnotationAdvisor extends AbstractPointcutAdvisor{
	
	private ParameterValidatorErrorHandler parameterValidatorErrorHandler;
	
	private Advice advice;
	
	private Pointcut pointcut;
	
	private ValidatorHelp validatorHelp;
	
	public ParameterValidatorAnnotationAdvisor(ParameterValidatorErrorHandler parameterValidatorErrorHandler,ValidatorHelp validatorHelp){
		Assert.notNull(validatorHelp, "'validatorHelp' must not be null");
		// A missing handler falls back to the default one, which throws on any violation.
		if(parameterValidatorErrorHandler == null){
			this.parameterValidatorErrorHandler = new DefaultParameterValidatorErrorHandler();
		}else{
			this.parameterValidatorErrorHandler = parameterValidatorErrorHandler;
		}
		this.validatorHelp= validatorHelp;
		this.advice = buildAdvice();
		this.pointcut = buildPointcut();
	}
	
	@Override
	public Pointcut getPointcut() {
		return pointcut;
	}

	@Override
	public Advice getAdvice() {
		return advice;
	}
	
	protected Advice buildAdvice() {
		return new ParamerterValidatorExecutionInterceptor(validatorHelp,parameterValidatorErrorHandler);
	}
	
	protected Pointcut buildPointcut() {
		//构建多个匹配规则
		Pointcut cpc = new AnnotationMatchingPointcut(ParameterValidator.class, true);
		
		Pointcut mpc = AnnotationMatchingPointcut.forMethodAnnotation(ParameterValidator.class);
		
		ComposablePointcut result = new ComposablePointcut(cpc);
		// Either a class or a method annotation is enough to match. A parameter-only annotation
		// matches neither, so such a method is intercepted only if it or its class is annotated.
		result.union(mpc);
		return result;        
	}
}
