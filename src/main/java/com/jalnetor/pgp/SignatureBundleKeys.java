/*
 * Names the String keys under which signature, signer, certificate and selection values are put
 * into a Bundle or store. SignatureInfo writes and reads fifteen of these same strings as
 * literals, such as "Issuer" and "SerialNumber". Renaming a constant here therefore does not
 * change what SignatureInfo stores, and both places must be changed together.
 */
package com.jalnetor.pgp;

public interface SignatureBundleKeys {
    String IS_SIGNATURE_VALID_KEY = "IsSignatureValid";
    String IS_SIGNER_FOUND_KEY = "IsSignerFound";
    String IS_SIGNER_TRUSTED_KEY = "IsSignerTrusted";
    String SIGNER_SUBJECT_KEY = "SignerSubject";
    String SENDER_EMAIL_KEY = "SenderEmail";
    String SELECTION_KEY = "Selection";
    String SERVER_KEY = "Server";
    String CERT_SUBJECT_EMAIL_KEY = "CertSubjectEmail";
    String CERT_SUBJECT_ALT_EMAILS_KEY = "CertSubjectAltEmails";
    String KEY_ID_KEY = "KeyId";
    String PUBLIC_KEY = "Public";
    String ID_KEY = "Id";
    String SELECTION_MODE_KEY = "SelectionMode";
    String SELECTED_KEY = "Selected";
    String PGP_KEYS_MODE_KEY = "PgpKeysMode";
    String CERTIFICATES_MODE_KEY = "CertificatesMode";
    String AUTHORITIES_MODE_KEY = "AuthoritiesMode";
    String TEXT_KEY = "Text";
    String PATH_KEY = "Path";
    String DATE_KEY = "Date";
    String SIGNATURE_FILE_KEY = "SignatureFile";
    String SIGNER_KEY = "Signer";
    String SIGNER_INDEX_KEY = "SignerIndex";
    String GUID_KEY = "Guid";
    String IS_PGP_KEY = "IsPgp";
    String ON_CONTEXT_READ_KEY = "OnContextRead";
    String STORAGE_ID_KEY = "StorageId";
    String SIGNER_USER_ID_KEY = "SignerUserId";
    String SIGNER_KEY_ID_KEY = "SignerKeyId";
    String ISSUER_KEY = "Issuer";
    String SERIAL_NUMBER_KEY = "SerialNumber";
    String SUBJECT_KEY_IDENTIFIER_KEY = "SubjectKeyIdentifier";
    String SIGNING_DATE_KEY = "SigningDate";
    String SIGNATURE_ALGORITHM_NAME_KEY = "SignatureAlgorithmName";
    String DIGEST_ALGORITHM_NAME_KEY = "DigestAlgorithmName";
}
