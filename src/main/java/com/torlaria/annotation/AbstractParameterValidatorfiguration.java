/*
 * Reads the @EnableParameterValidator attributes from the importing class, plus the fail-fast flag
 * and error handler of at most one ParameterValidatorConfig bean, into protected fields that
 * subclasses read when they build beans. Spring calls setImportMetadata because the class is
 * reached through @Import, and it rejects an import that lacks the annotation.
 */
package com.torlaria.annotation;

import com.torlaria.aop.ParameterValidatorErrorHandler;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportAware;
import org.springframework.core.annotation.AnnotationAttributes;
import org.springframework.core.type.AnnotationMetadata;
import org.springframework.util.CollectionUtils;

@Configuration
public abstract class AbstractParameterValidatorfiguration implements ImportAware {

    protected ParameterValidatorErrorHandler parameterValidatorErrorHandler;
    protected AnnotationAttributes enableParamterValidator;
    protected boolean failFast;

    @Override
    public void setImportMetadata(AnnotationMetadata importMetadata) {
        // Passing false keeps Class-valued attributes as Class objects; a missing annotation gives
        // a null map, fromMap returns null, and the next check rejects it.
        this.enableParamterValidator = AnnotationAttributes.fromMap(importMetadata.getAnnotationAttributes(EnableParameterValidator.class.getName(), false));
        if (this.enableParamterValidator == null) {
            throw new IllegalArgumentException(
                    "@EnableParamterValidator is not present on importing class " + importMetadata.getClassName());
        }
    }

    @Autowired(required = false)
    void setConfigurers(Collection<ParameterValidatorConfig> configurers) {
        // With no configurer bean (null or empty collection) the fields keep their defaults:
        // failFast false and a null handler, which the advisor later replaces with the default
        // one.
        if (CollectionUtils.isEmpty(configurers)) {
            return;
        }
        // A second configurer fails startup instead of one silently winning.
        if (configurers.size() > 1) {
            throw new IllegalStateException("Only one ParameterValidatorConfig may exist");
        }
        ParameterValidatorConfig configurer = configurers.iterator().next();
        this.failFast = configurer.getFailFast();
        this.parameterValidatorErrorHandler = configurer.getParameterValidatorErrorHandler();
    }

}
