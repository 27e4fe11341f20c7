package com.jalnetor.commons.spans;

public interface RangeCallback {
	void onRange(int start, int end);
}
