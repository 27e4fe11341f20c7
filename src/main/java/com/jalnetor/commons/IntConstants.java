/*
 * Four int constants holding the values 1, 2, 3 and 4.
 */
package com.jalnetor.commons;

public interface IntConstants {

	int VALUE_1 = 1;
	int VALUE_2 = 2;
	int VALUE_3 = 3;
	int VALUE_4 = 4;
}
