/*
 * Builds Spring contexts from small nested configurations and checks how the parameter validator
 * proxies beans, which constraint groups it applies, and where violations end up. Each test starts
 * its context through bean, which keeps it in a field so the After method can close it and clear
 * the shared received list. violations runs a call and returns the violations of the
 * ConstraintViolationException it expects, failing the test if none is thrown. Config enables
 * validation with class proxies and order 5, and RecordingConfig or NullHandlerConfig can be added
 * to supply a ParameterValidatorConfig bean with a handler and fail-fast flag.
 */
package com.torlaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torlaria.annotation.EnableParameterValidator;
import com.torlaria.annotation.ParameterValidatorConfig;
import com.torlaria.annotation.ProxyParameterValidatorConfiguration;
import com.torlaria.aop.ParameterAnnotationBeanPostProcessor;
import com.torlaria.aop.ParameterValidatorErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;

import org.junit.After;
import org.junit.Test;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

public class ParameterValidatorTest {

	/**
	 * The first test reads proxyTargetClass and order back from the post-processor.
	 */
	@Configuration
	@EnableParameterValidator(proxyTargetClass = true, order = 5)
	static class Config {
		@Bean
		public OrderService orderService() {
			return new OrderService();
		}

		@Bean
		public MethodService methodService() {
			return new MethodService();
		}
	}

	/**
	 * Static so the method reference in RecordingConfig can add to it; it outlives every context,
	 * hence the clear after each test.
	 */
	static final List<ConstraintViolation<Object>> received = new ArrayList<>();

	@Configuration
	static class RecordingConfig {
		@Bean
		public ParameterValidatorConfig recordingConfig() {
			// The handler collects violations instead of throwing; with fail fast on, the test
			// expects exactly one entry.
			return config(received::addAll, true);
		}
	}

	@Configuration
	static class NullHandlerConfig {
		@Bean
		public ParameterValidatorConfig nullHandlerConfig() {
			// With a null handler the test still expects a ConstraintViolationException to be
			// thrown.
			return config(null, true);
		}
	}

	/**
	 * Imports the proxy configuration without the enable annotation; start-up is expected to fail
	 * with an IllegalArgumentException as root cause.
	 */
	@Configuration
	@Import(ProxyParameterValidatorConfiguration.class)
	static class NoEnableConfig {
	}

	/**
	 * Anonymous config that returns the given handler and flag unchanged, null included.
	 */
	static ParameterValidatorConfig config(ParameterValidatorErrorHandler handler, boolean failFast) {
		return new ParameterValidatorConfig() {
			public ParameterValidatorErrorHandler getParameterValidatorErrorHandler() {
				return handler;
			}

			public boolean getFailFast() {
				return failFast;
			}
		};
	}

	private AnnotationConfigApplicationContext context;

	@After
	public void close() {
		received.clear();
		if (context != null) {
			context.close();
		}
	}

	/**
	 * Stores the context in the field before any assertion can fail, so close still shuts it down.
	 */
	private <T> T bean(Class<T> type, Class<?>... configs) {
		context = new AnnotationConfigApplicationContext(configs);
		return context.getBean(type);
	}

	private static Set<ConstraintViolation<?>> violations(Runnable call) {
		try {
			call.run();
		} catch (ConstraintViolationException e) {
			return e.getConstraintViolations();
		}
		// fail throws AssertionError, so the null return below is only there for the compiler.
		fail("expected ConstraintViolationException");
		return null;
	}

	@Test
	public void enableProxiesAnnotatedClassAndStopsInvalidCalls() {
		OrderService service = bean(OrderService.class, Config.class);
		assertTrue(AopUtils.isCglibProxy(service));
		ParameterAnnotationBeanPostProcessor processor = context.getBean(ParameterAnnotationBeanPostProcessor.class);
		assertEquals(5, processor.getOrder());
		assertTrue(processor.isProxyTargetClass());

		assertEquals("pen", service.place(new Order("pen", 1, null)));
		assertEquals(1, service.calls());
		// failFast stays off without a config bean: both Default constraints are reported
		assertEquals(2, violations(() -> service.place(new Order(" ", 0, null))).size());
		// Still 1, because the rejected call never reached the method body.
		assertEquals(1, service.calls());
		// a null argument is skipped by the bean check and the target runs
		assertEquals("none", service.place(null));
	}

	@Test
	public void methodAnnotationAdvisesOnlyThatMethod() {
		MethodService service = bean(MethodService.class, Config.class);
		Order bad = new Order("", 1, null);
		assertEquals(1, violations(() -> service.checked(bad)).size());
		// The same invalid order passes through the unannotated method untouched.
		assertEquals("", service.unchecked(bad));
	}

	@Test
	public void parameterAnnotationChecksItsGroupsOnlyAndKeepsPositions() {
		OrderService service = bean(OrderService.class, Config.class);
		Order defaultBad = new Order("", 0, "c");
		Order createBad = new Order("pen", 1, null);
		// the class annotation's Default group does not check the annotated argument again
		assertEquals("tc", service.create("t", defaultBad));
		// the null first argument does not shift the second one's position
		assertEquals("nullc", service.create(null, defaultBad));
		// Only the Create group's NotNull on code is broken here, so the first violation's path
		// names that field.
		Set<ConstraintViolation<?>> found = violations(() -> service.create(null, createBad));
		assertEquals("code", found.iterator().next().getPropertyPath().toString());
	}

	@Test
	public void methodParameterConstraintsAreChecked() {
		OrderService service = bean(OrderService.class, Config.class);
		assertEquals("a1", service.tag("a", 1));
		assertEquals(2, violations(() -> service.tag("", 0)).size());
		// Only the valid call was counted; the rejected one never ran.
		assertEquals(1, service.calls());
	}

	@Test
	public void configHandlerReceivesViolationsWithFailFast() {
		OrderService service = bean(OrderService.class, Config.class, RecordingConfig.class);
		// The recording handler swallows the violations, so tag runs and returns "" plus 0; fail
		// fast keeps the list to one.
		assertEquals("0", service.tag("", 0));
		assertEquals(1, received.size());
	}

	@Test
	public void configWithNullHandlerFallsBackToDefault() {
		OrderService service = bean(OrderService.class, Config.class, NullHandlerConfig.class);
		assertEquals(1, violations(() -> service.tag("", 0)).size());
	}

	@Test
	public void contextRejectsTwoConfigsAndMissingEnable() {
		// Two ParameterValidatorConfig beans are expected to make start-up fail with
		// IllegalStateException.
		assertRootCause(IllegalStateException.class, Config.class, RecordingConfig.class, NullHandlerConfig.class);
		assertRootCause(IllegalArgumentException.class, NoEnableConfig.class);
	}

	private static void assertRootCause(Class<? extends Exception> expected, Class<?>... configs) {
		try {
			// close runs only when start-up succeeds, in which case the fail after the catch
			// reports the missing error.
			new AnnotationConfigApplicationContext(configs).close();
		} catch (RuntimeException e) {
			Throwable cause = e;
			// Walks to the innermost cause, since Spring wraps failures raised while creating
			// beans.
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			assertEquals(expected, cause.getClass());
			return;
		}
		fail("expected " + expected.getSimpleName());
	}
}
