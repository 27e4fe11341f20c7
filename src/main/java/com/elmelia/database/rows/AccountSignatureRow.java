/*
 * Holds one stored signature for an account: its email, default flag, HTML body and raw-text flag,
 * plus the id supplied by SimpleRecord.
 */
package com.elmelia.database.rows;

import com.jalnetor.database.repository.SimpleRecord;
import com.elmelia.importexport.Exportable;

import annotations.FieldVersion;

public class AccountSignatureRow extends SimpleRecord implements Exportable {
	public String email;
	public boolean isDefault;
	@FieldVersion( 1 )
	public String signatureHtml;
	public boolean isRawTextMode;
}
