/*
 * Record for one cached signature: a trust value, the signer key id, the verification result, and
 * a SignatureInfo created empty for each instance.
 */
package com.elmelia.security;

import com.jalnetor.database.repository.SimpleRecord;
import com.jalnetor.pgp.entities.SignatureInfo;

public class SignatureCacheEntry extends SimpleRecord {
    public int trust;
    /**
     * store compares this field to decide which cached signatures a new list replaces.
     */
    public String keyId;
    public boolean verified;
    public SignatureInfo signatureInfo = new SignatureInfo();
}
