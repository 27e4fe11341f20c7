/*
 * Holds the attachment list, encryption mode and text of a message being composed, adding no
 * methods to SimpleRecord.
 */
package com.elmelia.database.rows;

import com.jalnetor.database.repository.SimpleRecord;
import com.elmelia.activity.messagecompose.ComposeField;
import com.elmelia.pgp.EncryptionMode;

import java.util.List;

public class ComposeRow extends SimpleRecord {

	public List<ComposeField> attachments;
	public EncryptionMode pgpOptions;
	public String text;

}
