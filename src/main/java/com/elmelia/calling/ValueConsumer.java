package com.elmelia.calling;

public interface ValueConsumer<T> {
	void apply(T value);
}
