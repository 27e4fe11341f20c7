package com.elmelia;

/**
 * Keys of a list split by their kind prefix (see PairKey.splitByPrefix). Values are the keys
 * without prefix, "keyed" arrays hold the full "kind|value" keys, index-aligned with the values.
 * The other fields name the same groups as the callers see them.
 */
public class SplitResult {
	public String[] source;
	public String[] ones;
	public String[] onesKeyed;
	public String[] twos;
	public String[] twosKeyed;

	public String[] allUids;
	public String[] plainUids;
	public String[] prefixedUids;
	public String[] resolvedUids;
	public String[] remoteUids;
	public String[] prefixedIds;
	public String[] resultIds;
	public String[] parts;

	public String[] localIds;
	public String[] combinedIds;
	public String[] canonicalIds;
	public String[] aliasIds;

	public String[] first;
	public String[] second;
}
