/*
 * Validates a proxied call's arguments in three passes before letting it proceed. It first runs
 * method-level validation over all arguments. Next it bean-validates each argument whose parameter
 * carries @ParameterValidator and records their indexes. Last, when the method or target class is
 * annotated, it bean-validates every remaining non-null, non-primitive argument whose index was
 * not recorded. Each pass hands its violation set to the error handler, which decides whether to
 * throw.
 */
package com.torlaria.aop;

import com.google.common.collect.Sets;
import com.torlaria.annotation.ParameterValidator;
import com.torlaria.validator.ValidatorHelp;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Set;

import javax.validation.ConstraintViolation;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.core.BridgeMethodResolver;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

public class ParamerterValidatorExecutionInterceptor implements MethodInterceptor,Ordered {	

	private ValidatorHelp validatorHelp;
	
	private ParameterValidatorErrorHandler parameterValidatorErrorHandler;
	
	public ParamerterValidatorExecutionInterceptor(ValidatorHelp validatorHelp,ParameterValidatorErrorHandler parameterValidatorErrorHandler){
		Assert.notNull(parameterValidatorErrorHandler, "'parameterValidatorErrorHandler' must not be null");
		Assert.notNull(validatorHelp, "'validatorHelp' must not be null");
		this.validatorHelp = validatorHelp;
		this.parameterValidatorErrorHandler = parameterValidatorErrorHandler;
	}

	@Override
    public Object invoke(MethodInvocation invocation) throws Throwable {
		
        // When there is no target object, targetClass stays null and getMostSpecificMethod returns
        // the invoked method unchanged.
        Class<?> targetClass = invocation.getThis()!=null?AopProxyUtils.ultimateTargetClass(invocation.getThis()):null;
		Method specificMethod = ClassUtils.getMostSpecificMethod(invocation.getMethod(), targetClass);
		// Resolving to the implementation and past any bridge method makes annotations declared on
		// the implementing class visible, not only those on the interface.
		Method userDeclaredMethod = BridgeMethodResolver.findBridgedMethod(specificMethod);
		
		//检测方法参数bean级别验证支持jsr303
		validatorMethodParam(invocation.getThis(),userDeclaredMethod,invocation.getArguments());

		//检测内置和用户自定义类型 支持jsr303
		//校验了jsr303注解了
		Set<Integer> havaParameterValidatorAnnoataions = validatorMethodarameterArgumentsWithParameterValidatorAnnoation(userDeclaredMethod,invocation.getArguments());
		//其余无注解的非基本类型参数进行校验
		validatorMethodarameterArgumentsWithOutParameterValidatorAnnoation(targetClass,userDeclaredMethod,invocation.getArguments(),havaParameterValidatorAnnoataions);
		// Reached only when the handler threw for none of the passes.
		return invocation.proceed();
    }

	private void validatorMethodarameterArgumentsWithOutParameterValidatorAnnoation(Class<?> targetClass,Method method,Object[] args,Set<Integer> alreadyValidator) {
		
		Annotation[] methodAnnotations = method.getAnnotations();
		ParameterValidator parameterValidator = null;
		if(methodAnnotations!=null){
			// A method-level annotation wins; the class-level one is used only when the method has
			// none, and its groups then apply to all arguments.
			parameterValidator = AnnotationUtils.findAnnotation(method,ParameterValidator.class);
		}
		if(parameterValidator == null){
			parameterValidator = AnnotationUtils.findAnnotation(targetClass,ParameterValidator.class);
		}
		int argumentsIndex = 0; 
		if(parameterValidator != null && args.length>0){
			for (Object arg : args) {
				// Skipped arguments still advance the index so it stays aligned with parameter
				// positions. Example: args (5, order, null, user) with index 1 recorded validates
				// only user, at index 3.
				if (arg == null || ClassUtils.isPrimitiveOrWrapper(arg.getClass())) {
					argumentsIndex++;
					continue;
				} else if(!alreadyValidator.contains(argumentsIndex)){
					Set<ConstraintViolation<Object>> constraintViolationSet = this.validatorHelp.validBeanParam(arg,parameterValidator.groups());
					this.parameterValidatorErrorHandler.handlerParamterError(constraintViolationSet);
				}
				argumentsIndex++;
			}
		}
		
	}

	private Set<Integer> validatorMethodarameterArgumentsWithParameterValidatorAnnoation(Method method, Object[] args) {
		// One annotation array per declared parameter, in the same order as args, so
		// argumentsIndex addresses both.
		Annotation[][] parameterAnnotations = method.getParameterAnnotations();
		int argumentsIndex = 0;
		Set<Integer> havaParameterValidatorAnnoataions = Sets.newHashSetWithExpectedSize(3);
		if(args.length>0 && parameterAnnotations.length>0){
			for (Object arg : args) {
				// A skipped null is not recorded, but the later pass skips nulls anyway.
				if (arg == null || parameterAnnotations[argumentsIndex] == null) {
					argumentsIndex++;
					continue;
				}
				for (Annotation parameterAnnotation : parameterAnnotations[argumentsIndex]) {
					
					// Annotated primitives or wrappers are neither validated nor recorded; the
					// later pass skips them too.
					if(parameterAnnotation instanceof ParameterValidator && !ClassUtils.isPrimitiveOrWrapper(arg.getClass())){
						Set<ConstraintViolation<Object>> constraintViolationSet = this.validatorHelp.validBeanParam(arg,((ParameterValidator)parameterAnnotation).groups());
						this.parameterValidatorErrorHandler.handlerParamterError(constraintViolationSet);
						// Recorded only after the handler returns, so a throwing handler ends the
						// call here.
						havaParameterValidatorAnnoataions.add(argumentsIndex);
					}
				}
				argumentsIndex++;
			}
		}
		return havaParameterValidatorAnnoataions;
	}

	private void validatorMethodParam(Object target,Method method,Object[] args) {
		Annotation[][] parameterAnnotations = method.getParameterAnnotations();
		// A method with no parameters skips method-level validation.
		if(parameterAnnotations.length>0){
			Set<ConstraintViolation<Object>> constraintViolationSet = this.validatorHelp.validMethodParams(target, method, args);
			this.parameterValidatorErrorHandler.handlerParamterError(constraintViolationSet);
		}
	}

	@Override
	public int getOrder() {
		// Fixed highest precedence, independent of the order attribute on
		// @EnableParameterValidator.
		return Ordered.HIGHEST_PRECEDENCE;
	}

	public ParamerterValidatorExecutionInterceptor setParameterValidatorErrorHandler(ParameterValidatorErrorHandler parameterValidatorErrorHandler) {
		// Setters reject null as the constructor does and return this for chaining.
		Assert.notNull(parameterValidatorErrorHandler, "'parameterValidatorErrorHandler' must not be null");
		this.parameterValidatorErrorHandler = parameterValidatorErrorHandler;
		return this;
	}
	
	public ParamerterValidatorExecutionInterceptor setValidatorHelp(ValidatorHelp validatorHelp) {
		Assert.notNull(validatorHelp, "'validatorHelp' must not be null");
		this.validatorHelp = validatorHelp;
		return this;
	}
}
