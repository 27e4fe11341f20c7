/*
 * Holds the application's fixed settings as public static fields: feature switches, colours,
 * sizes, limits, timeouts, page sizes and key strings. A few values are derived from others, and a
 * static block sets the ads library's test-mode flag when the class is initialized.
 */
package com.elmelia;

import com.jalnetor.ads.AdsConstants;

public class AppConstants {

	public final static int minVersion = 1;

	/**
	 * Both base sizes are five times Timeouts.shortDelay, so changing that delay changes them too.
	 */
	public static final int baseSizeX = Timeouts.shortDelay * 5;
	public static final int baseSizeY = Timeouts.shortDelay * 5;

	static {
		// Under Java's rules, reading a constant variable such as minVersion or maxItems does not
		// initialize a class. This assignment therefore runs only once some use does, for example
		// reading pageSizes or emptyStrings.
		AdsConstants.isTestMode = false;
	}

	public final static int startupDelay = 5;

	public final static int messagesPerPage = 200;
	/**
	 * The colour values are packed ARGB ints. All four have 0xff in the alpha byte, so each is
	 * fully opaque.
	 */
	public static final int errorColor = 0xffffff96;
	public static final int grayColor = 0xff888888;
	public static final int highlightColor = 0xffff9b00;
	public static final int invalidColor = 0xffffff01;

	public static final int pixelOffset = 35;

	public static final boolean useLegacyMode = false;

	public static final int threadCount = 3;

	public static final boolean showBanner = true;

	// Build switches: a release build with license checks in force.
	public static final boolean DEBUG = false;
	public static final boolean isRestricted = false;
	public static final boolean licenseDebug = false;

	public static final boolean allowCompose = false;

	public static final boolean autoSync = true;

	public static final int toastDuration = 1000;

	public static final boolean showDebugMenu = false;

	public static final boolean showAccountHint = false;

	public static final boolean allowBackup = false;

	public static final boolean enableNotifications = false;

	public static final boolean enablePush = false;

	public static final boolean useCompactView = false;

	public static final boolean showPreview = false;

	public static final int maxConnections = 100;
	public static final int maxFoldersPerStore = 10;

	/**
	 * Derived as 10 folders times 100 connections, giving 1000.
	 */
	public static final int maxSearchResults = maxFoldersPerStore * maxConnections;

	public static final long sessionTimeoutSeconds = 30;

	public static final boolean enableBeta = false;

	public static final boolean enableDarkTheme = false;

	public static final boolean enableTablet = false;

	public static final String spamAnnualKey = "spam.annual";
	public static final String spamMonthKey = "spam.month";
	/**
	 * The spam purchase keys (month, then annual) as AppUtils' reservedKeys names them.
	 */
	public static final String FIRST_KEY = spamMonthKey;
	public static final String SECOND_KEY = spamAnnualKey;

	public static final boolean debugEnabled = true;

	public static final boolean verboseLogging = false;

	public static final boolean logEnabled = true;

	public static final int maxItems = 100;

	public static final String signaturePlaceholder = "{{elmelia.signature}}";

	public static final int defaultPageCount = 10;

	// 14 days in milliseconds
	public static final long trialPeriodMillis = 14L * 24 * 60 * 60 * 1000;

	public static final int imageSize = 420;

	public static final int dialogWidth = 420;

	public static final int dialogHeight = 420;

	public static final int columnCount = 4;

	public static final int refreshIntervalSeconds = 5;
	public static final int bufferSize = 1024;
	public static final int batchSize = 50;

	public static final boolean showBannerImmediately = false;

	public static final int pageSizeLarge = 150;
	public static final int pageSizeSmall = 100;

	public static final String combinedInboxPrefix = "combined-inbox@";

	public static final int idleMinutes = 30;

	/**
	 * 1 * 1024 * 1024 gives 1,048,576 bytes; maxMessageBytes below is twice that, 2,097,152.
	 */
	public static final int maxAttachmentSize = 1 * 1024 * 1024;

	public static final int maxMessageBytes = 2 * 1024 * 1024;

	public static final int maxRetries = 3;

	public static final int retryDelaySeconds = 5;

	public static final int syncIntervalSeconds = 60;

	public static final int threadPoolSize = 2;

	public static final int pollIntervalMinutes = 15;

	public static final int cacheTimeoutSeconds = 300;

	/**
	 * The product is computed in int and then widened to long, giving 2,097,152.
	 */
	public static final long maxCacheBytes = 2 * 1024 * 1024;

	public static final int timeoutSeconds = 60;

	/**
	 * Tied to timeoutSeconds, so both keep the same value, here 60.
	 */
	public static final int connectTimeoutSeconds = timeoutSeconds;

	/**
	 * The final modifier fixes only the array reference. Any code that reads this field can still
	 * overwrite its elements.
	 */
	public static final int pageSizes[] = new int[] { 10, 25, 50, 75, 100, 250 };

	/**
	 * A shared zero-length array, so it has no elements any caller could change.
	 */
	public static final String[] emptyStrings = new String[] {};

	public static final String tempDirProperty = "org.exjello.mail.tmp.dir";

	public static final int pageLimit = 50;

	public static final int previewLength = 50;
}
