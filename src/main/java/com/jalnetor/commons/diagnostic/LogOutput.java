package com.jalnetor.commons.diagnostic;

public interface LogOutput {
	void write(String tag, String message);
}
