package com.adwhirl.obj;

/**
 * One ad network entry of an AdWhirl config: its id, type, name, keys, share of the rotation
 * (weight) and place in the rollover order (priority).
 */
public class Ration implements Comparable<Ration> {
	public String nid = "";
	public int type = 0;
	public String name = "";
	public double weight = 0;
	public String key = "";
	public String key2 = "";
	public int priority = 0;

	/**
	 * Lower priority first, the rollover order.
	 */
	@Override
	public int compareTo(Ration another) {
		return Integer.compare(priority, another.priority);
	}
}
