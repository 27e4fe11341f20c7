/*
 * Mutable two-value holder whose public fields can be reassigned.
 */
package app.collections;

public class Pair<T1, T2> {

	public T1 first;
	public T2 second;

	public Pair(T1 first, T2 second) {
		super();
		this.first = first;
		this.second = second;
	}

}
