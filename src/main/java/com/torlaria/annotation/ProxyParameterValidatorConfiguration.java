/*
 * Imported by @EnableParameterValidator, it registers the ValidatorHelp and the post-processor
 * that proxies annotated beans. Both are wired from the fields filled in by the base class.
 */
package com.torlaria.annotation;

import com.torlaria.aop.ParameterAnnotationBeanPostProcessor;
import com.torlaria.validator.ValidatorHelp;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Role;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

@Configuration
@Role(BeanDefinition.ROLE_INFRASTRUCTURE)
public class ProxyParameterValidatorConfiguration extends AbstractParameterValidatorfiguration{
	
	@Bean(name = "parameterAnnotationBeanPostProcessor")
	@Role(BeanDefinition.ROLE_INFRASTRUCTURE) 
	@Order(Ordered.HIGHEST_PRECEDENCE)
	public ParameterAnnotationBeanPostProcessor getParameterAnnotationBeanPostProcessor(){
		ParameterAnnotationBeanPostProcessor parameterAnnotationBeanPostProcessor = new ParameterAnnotationBeanPostProcessor();
		// A null handler is allowed here; the advisor built in afterPropertiesSet falls back to
		// the default handler.
		parameterAnnotationBeanPostProcessor.setParameterValidatorErrorHandler(this.parameterValidatorErrorHandler);
		// Calling validatorHelp() goes through the @Configuration class proxy, so the
		// post-processor gets the same singleton bean and not a second instance.
		parameterAnnotationBeanPostProcessor.setValidatorHelp(validatorHelp());
		//默认先执行
		parameterAnnotationBeanPostProcessor.setOrder(this.enableParamterValidator.getNumber("order"));
		parameterAnnotationBeanPostProcessor.setProxyTargetClass(this.enableParamterValidator.getBoolean("proxyTargetClass"));
		
		return parameterAnnotationBeanPostProcessor;
	}
	
	@Bean(name = "validatorHelp")
	public ValidatorHelp validatorHelp(){
		ValidatorHelp validatorHelp = new ValidatorHelp();
		// failFast is false unless a ParameterValidatorConfig bean returned true.
		validatorHelp.setFailFast(this.failFast);
		return validatorHelp;
	}
}
