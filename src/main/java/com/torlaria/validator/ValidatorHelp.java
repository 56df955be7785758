/*
 * Wraps a Hibernate Validator for checking beans, method parameters and return values. The
 * failFast flag must be set before afterPropertiesSet builds the validators, and every valid
 * method needs that build first, since both validator fields stay null until then.
 */
package com.torlaria.validator;

import java.lang.reflect.Method;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.executable.ExecutableValidator;

import org.hibernate.validator.HibernateValidator;
import org.springframework.beans.factory.InitializingBean;

public class ValidatorHelp implements InitializingBean {
	private boolean failFast = true;
	private Validator validator;//验证参数
	private ExecutableValidator validatorMethodParam;//对方法、构造函数进行验证

	/**
	 * Returns this for chaining; a change made after afterPropertiesSet has no effect.
	 */
	public ValidatorHelp setFailFast(boolean failFast) {
		this.failFast = failFast;
		return this;
	}

	public void afterPropertiesSet() {
		validator = Validation.byProvider(HibernateValidator.class)
				.configure().failFast(failFast).buildValidatorFactory()
				.getValidator();
		// Derived from the same validator, so method checks share its fail-fast setting.
		validatorMethodParam = validator.forExecutables();
	}

	/**
	 * Passing no groups validates the Default group.
	 */
	public Set<ConstraintViolation<Object>> validBeanParam(Object obj, Class<?>... group) {
		return validator.validate(obj, group);
	}

	public Set<ConstraintViolation<Object>> validReturnValue(Object object, Method method, Object returnValue, Class<?>... group) {
		return validatorMethodParam.validateReturnValue(object, method, returnValue, group);
	}

	public Set<ConstraintViolation<Object>> validMethodParams(Object obj, Method method, Object[] params, Class<?>... group) {
		return validatorMethodParam.validateParameters(obj, method, params, group);
	}
}
