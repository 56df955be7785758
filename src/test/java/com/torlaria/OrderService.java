/*
 * Test bean annotated at class level, so each public method is validated; every method bumps a
 * counter, letting tests tell whether a rejected call ever reached the body.
 */
package com.torlaria;

import com.torlaria.annotation.ParameterValidator;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;

@ParameterValidator
public class OrderService {

	private int calls;

	public int calls() {
		return calls;
	}

	public String place(Order order) {
		// Only incremented when the target actually runs, never for a call the validator stops.
		calls++;
		return order == null ? "none" : order.name;
	}

	/**
	 * This argument names the Create group on its own annotation.
	 */
	public String create(String tag, @ParameterValidator(groups = Order.Create.class) Order order) {
		calls++;
		return tag + order.code;
	}

	public @NotBlank String tag(@NotBlank String tag, @Min(1) int count) {
		calls++;
		return tag + count;
	}
}
