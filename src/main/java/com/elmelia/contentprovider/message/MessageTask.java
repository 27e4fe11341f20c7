/*
 * Marker subtype of PipeTask that adds nothing; it types the message provider's tasks.
 */
package com.elmelia.contentprovider.message;

import com.elmelia.contentprovider.commons.PipeTask;

public class MessageTask extends PipeTask {
}
