/*
 * Callback interface that accepts a single value of type T.
 */
package callbacks3;

public interface ValueSetter<T> {

	void set(T value);
}
