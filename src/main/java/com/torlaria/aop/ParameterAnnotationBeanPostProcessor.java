/*
 * Wraps beans matched by the parameter-validation advisor in AOP proxies. The handler and
 * ValidatorHelp must be set before afterPropertiesSet, which builds the advisor from them; the
 * inherited advisor field is what the parent checks when deciding whether to proxy a bean.
 */
package com.torlaria.aop;

import com.torlaria.validator.ValidatorHelp;

import org.springframework.aop.framework.autoproxy.AbstractBeanFactoryAwareAdvisingPostProcessor;
import org.springframework.beans.factory.InitializingBean;

public class ParameterAnnotationBeanPostProcessor extends AbstractBeanFactoryAwareAdvisingPostProcessor
	implements InitializingBean{
	
	private ParameterValidatorErrorHandler parameterValidatorErrorHandler;
	
	private ValidatorHelp validatorHelp;

	public ParameterAnnotationBeanPostProcessor() {
		// Places the validation advice ahead of advisors already on an existing proxy, so
		// arguments are checked before other interceptors run.
		setBeforeExistingAdvisors(true);
	}

	public void setParameterValidatorErrorHandler(ParameterValidatorErrorHandler parameterValidatorErrorHandler) {
		this.parameterValidatorErrorHandler = parameterValidatorErrorHandler;
	}
	
	public void setValidatorHelp(ValidatorHelp validatorHelp) {
		this.validatorHelp = validatorHelp;
	}

	@Override
	public void afterPropertiesSet() {
		this.advisor = new ParameterValidatorAnnotationAdvisor(this.parameterValidatorErrorHandler,this.validatorHelp);
	}
	
}
