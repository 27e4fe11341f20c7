/*
 * PaidUi.show takes an activity and a root layout id and does nothing in its body.
 */
package com.elmelia.paid;

import com.elmelia.activity.MdActivity;

public class PaidUi {
	public static void show(MdActivity activity, int rootLayoutId) {
	}
}
