package holders;

/**
 * A mutable box for one value, so an anonymous class or a callee can hand a value back.
 */
public class Holder<T> {
	public T value;

	public Holder() {
	}

	public Holder(T value) {
		this.value = value;
	}
}
