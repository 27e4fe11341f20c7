/*
 * Declares four int constants, valued one to four, and no methods.
 */
package com.elmelia.database.rows;

public interface RowStates {

	static final public int FIRST = 1;
	static final public int SECOND = 2;
	static final public int THIRD = 3;
	static final public int FOURTH = 4;	
	
}
