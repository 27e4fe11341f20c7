package com.adwhirl.obj;

/**
 * Config-wide settings of an AdWhirl config: rotation period in seconds, whether location is
 * sent, the transition and the background and text colours.
 */
public class Extra {
	public int fgRed = 255;
	public int fgGreen = 255;
	public int fgBlue = 255;
	public int fgAlpha = 1;
	public int bgRed = 0;
	public int bgGreen = 0;
	public int bgBlue = 0;
	public int bgAlpha = 1;
	public int cycleTime = 30;
	public int locationOn = 1;
	public int transition = 1;
}
