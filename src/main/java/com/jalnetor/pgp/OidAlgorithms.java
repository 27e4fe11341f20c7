/*
 * Turns an algorithm OID string into an algorithm name by comparing it in turn with each constant
 * of OidConstants. The first match wins, and since the constants are distinct, their order does
 * not change the result. An OID that matches none is returned unchanged. For example,
 * "1.2.840.113549.1.1.11" gives "SHA256withRSA", while "1.2.3" comes back as "1.2.3".
 */
package com.jalnetor.pgp;

import com.jalnetor.commons.utils.AppUtils;

public class OidAlgorithms {
    public static String toAlgorithmName(String oid) {
        if (AppUtils.equal(oid, OidConstants.SHA1_WITH_RSA_OID)) {
            return "SHA1withRSA";
        }

        if (AppUtils.equal(oid, OidConstants.SHA256_WITH_RSA_OID)) {
            return "SHA256withRSA";
        }

        if (AppUtils.equal(oid, OidConstants.MD5_WITH_RSA_OID)) {
            return "MD5withRSA";
        }

        if (AppUtils.equal(oid, OidConstants.SHA256_WITH_RSA_MGF1_OID)) {
            return "SHA256withRSAandMGF1";
        }

        if (AppUtils.equal(oid, OidConstants.SHA1_WITH_DSA_OID)) {
            return "SHA1withDSA";
        }

        if (AppUtils.equal(oid, OidConstants.SHA256_WITH_DSA_OID)) {
            return "SHA256withDSA";
        }

        if (AppUtils.equal(oid, OidConstants.TRIPLE_DES_OID)) {
            return "TripleDES";
        }

        if (AppUtils.equal(oid, OidConstants.AES_128_CBC_OID)) {
            return "AES_128_CBC";
        }

        if (AppUtils.equal(oid, OidConstants.AES_192_CBC_OID)) {
            return "AES_192_CBC";
        }

        if (AppUtils.equal(oid, OidConstants.AES_256_CBC_OID)) {
            return "AES_256_CBC";
        }

        if (AppUtils.equal(oid, OidConstants.RSA_OID)) {
            return "RSA";
        }

        if (AppUtils.equal(oid, OidConstants.RSAES_OAEP_OID)) {
            return "RSAES_OAEP";
        }

        if (AppUtils.equal(oid, OidConstants.DSA_OID)) {
            return "DSA";
        }

        // Because the input itself is returned, the caller cannot tell from the result alone
        // whether the OID was known.
        return oid;
    }

    /**
     * Dotted OID strings that toAlgorithmName compares against. A constant added here is only
     * mapped once a matching branch is added there.
     */
    public interface OidConstants {
        String TRIPLE_DES_OID = "1.2.840.113549.3.7";
        String AES_128_CBC_OID = "2.16.840.1.101.3.4.1.2";
        String AES_192_CBC_OID = "2.16.840.1.101.3.4.1.22";
        String AES_256_CBC_OID = "2.16.840.1.101.3.4.1.42";
        String MD5_WITH_RSA_OID = "1.2.840.113549.1.1.4";
        String SHA1_WITH_RSA_OID = "1.2.840.113549.1.1.5";
        String SHA256_WITH_RSA_OID = "1.2.840.113549.1.1.11";
        String SHA256_WITH_RSA_MGF1_OID = "0.4.0.127.0.7.2.2.2.1.4";
        String SHA1_WITH_DSA_OID = "1.2.840.10040.4.3";
        String SHA256_WITH_DSA_OID = "2.16.840.1.101.3.4.3.2";
        String RSA_OID = "1.2.840.113549.1.1.1";
        String RSAES_OAEP_OID = "1.2.840.113549.1.1.7";
        String DSA_OID = "1.2.840.10040.4.1";
    }
}
