package com.torlaria;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

/**
 * Argument class of the tests: two Default-group constraints and one in the Create group.
 */
public class Order {

	public interface Create {
	}

	@NotBlank
	final String name;

	@Min(1)
	final int amount;

	@NotNull(groups = Create.class)
	final String code;

	public Order(String name, int amount, String code) {
		this.name = name;
		this.amount = amount;
		this.code = code;
	}
}
