/*
 * A callback interface that receives one string.
 */
package com.elmelia;

public interface StringCallback4 {
	void accept(String s);
}
