/*
 * Callback receiving an account email and a list of folder paths.
 */
package com.elmelia.second;

import java.util.List;

public interface ListListener {
	void handle(String email, final List<String> folders);
}
