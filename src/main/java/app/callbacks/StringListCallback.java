/*
 * Callback that receives a ready list of string UIDs.
 */
package app.callbacks;

import java.util.List;

public interface StringListCallback {

	void onListReady(List<String> uids);
}
