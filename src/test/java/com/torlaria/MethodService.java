/*
 * Gives the tests one method marked for validation next to an identical unmarked twin.
 */
package com.torlaria;

import com.torlaria.annotation.ParameterValidator;

public class MethodService {

	@ParameterValidator
	public String checked(Order order) {
		return order.name;
	}

	public String unchecked(Order order) {
		return order.name;
	}
}
