/*
 * Drives ValidatorHelp directly without Spring, calling afterPropertiesSet by hand first, then
 * checks bean, method-parameter and return-value validation counts on Order and OrderService.tag.
 */
package com.torlaria;

import static org.junit.Assert.assertEquals;

import com.torlaria.validator.ValidatorHelp;

import java.lang.reflect.Method;

import org.junit.Test;

public class ValidatorHelpTest {

	@Test
	public void validatesBeansMethodParametersAndReturnValues() throws Exception {
		ValidatorHelp help = new ValidatorHelp();
		help.afterPropertiesSet();
		Order order = new Order("pen", 1, null);
		assertEquals(0, help.validBeanParam(order).size());
		assertEquals(1, help.validBeanParam(new Order("", 1, "c")).size());
		// The order that passed under Default fails under Create because its code is null.
		assertEquals(1, help.validBeanParam(order, Order.Create.class).size());

		OrderService service = new OrderService();
		Method tag = OrderService.class.getMethod("tag", String.class, int.class);
		assertEquals(0, help.validMethodParams(service, tag, new Object[] { "a", 1 }).size());
		// fail fast is on by default when ValidatorHelp is used directly
		assertEquals(1, help.validMethodParams(service, tag, new Object[] { "", 0 }).size());
		assertEquals(0, help.validReturnValue(service, tag, "a1").size());
		// Return values are checked against the NotBlank on tag's return type, so a single space
		// fails.
		assertEquals(1, help.validReturnValue(service, tag, " ").size());
	}
}
