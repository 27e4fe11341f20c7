package com.elmelia;

/**
 * Mutable holder of three public strings, each null until assigned.
 */
public class StringTriple {

	public String primaryText;
	public String secondaryText;
	public String tertiaryText;

}
