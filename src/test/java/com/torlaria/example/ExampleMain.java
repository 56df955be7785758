/*
 * Runnable demo that starts a Spring context with parameter validation enabled, prints a greeting
 * for a valid person, then catches and prints the violation raised for a blank name.
 */
package com.torlaria.example;

import com.torlaria.annotation.EnableParameterValidator;
import com.torlaria.annotation.ParameterValidator;

import javax.validation.ConstraintViolationException;
import javax.validation.constraints.NotBlank;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * The README's example: one valid call and one that the validator stops.
 */
public class ExampleMain {

	public static class Person {
		@NotBlank
		private final String name;

		public Person(String name) {
			this.name = name;
		}
	}

	/**
	 * The class-level annotation makes calls to greet go through the validating proxy, which
	 * checks the Person argument's constraints.
	 */
	@ParameterValidator
	public static class GreetingService {
		public String greet(Person person) {
			return "Hello, " + person.name;
		}
	}

	@Configuration
	@EnableParameterValidator
	public static class ExampleConfig {
		@Bean
		public GreetingService greetingService() {
			return new GreetingService();
		}
	}

	public static void main(String[] args) {
		// try-with-resources closes the context once both calls are done.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ExampleConfig.class)) {
			GreetingService service = context.getBean(GreetingService.class);
			System.out.println(service.greet(new Person("Ada")));
			try {
				// An empty name breaks NotBlank, so the proxy throws ConstraintViolationException
				// instead of returning a greeting, and its message is printed.
				service.greet(new Person(""));
			} catch (ConstraintViolationException e) {
				System.out.println("Rejected: " + e.getMessage());
			}
		}
	}
}
