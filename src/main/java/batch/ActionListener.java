package batch;

/**
 * Receives one batch of items. Batch runners call onAction; a listener implements that or one of
 * the other names its code knows the same step by (apply, onResult, run, execute, invoke), which
 * onAction hands on to in that order.
 */
public interface ActionListener<T> {
	default void onAction(T data) {
		apply(data);
	}

	default void apply(T data) {
		onResult(data);
	}

	default void onResult(T data) {
		run(data);
	}

	default void run(T data) {
		execute(data);
	}

	default void execute(T data) {
		invoke(data);
	}

	default void invoke(T data) {
		throw new UnsupportedOperationException("ActionListener implements none of its methods");
	}
}
