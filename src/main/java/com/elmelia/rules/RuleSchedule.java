/*
 * Mutable schedule holder; enabled defaults to true and both from and to start at construction
 * time.
 */
package com.elmelia.rules;

import com.jalnetor.commons.utils.AndroidUtils;

import java.util.Date;
import java.util.Set;

public class RuleSchedule {

	public Set<Integer> days = AndroidUtils.newHashSet();
	public boolean enabled = true;
	public Date from = new Date();
	public Date to = new Date();

}
