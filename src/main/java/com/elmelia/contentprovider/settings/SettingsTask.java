/*
 * Marker subtype of PipeTask that adds nothing; it types the settings provider's tasks.
 */
package com.elmelia.contentprovider.settings;

import com.elmelia.contentprovider.commons.PipeTask;

public class SettingsTask extends PipeTask {
}
