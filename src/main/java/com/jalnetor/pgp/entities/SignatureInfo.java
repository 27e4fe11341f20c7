/*
 * The result of checking a signature: signer identifiers, algorithm names, validity and trust
 * flags, and email addresses. All fields move through a PgpStorage view of a Bundle via
 * writeToStore and readFromStore. The parcel write, the Parcel constructor and fromBundle all
 * reuse those two methods, so their key strings define the stored format on every path.
 */
package com.jalnetor.pgp.entities;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.jalnetor.pgp.ParcelUtils;

import java.math.BigInteger;
import java.util.Date;
import java.util.List;

import app.pgp.storage.PgpStorage;

public class SignatureInfo implements Parcelable {
    public String issuer;
    public BigInteger serialNumber;
    public byte[] subjectKeyIdentifier;
    public long signerKeyId;
    public String signerUserId;
    public Date signingDate;
    public String digestAlgorithmName;
    public String signatureAlgorithmName;
    public boolean isSignatureValid;
    public boolean isSignerFound;
    public boolean isSignerTrusted;
    public String signerSubject;
    public String senderEmail;
    public String certSubjectEmail;
    public List<String> certSubjectAltEmails;

    public SignatureInfo() {
    }

    /**
     * A signerKeyId of 0 counts as no signer key. hasNoSignerKey is the exact negation of this
     * test.
     */
    public boolean hasSignerKey() {
        return signerKeyId != 0L;
    }

    public boolean hasNoSignerKey() {
        return signerKeyId == 0L;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // All fields go into one nested Bundle rather than separate Parcel writes. Field order
        // therefore does not matter here; only the keys must match between writeToStore and
        // readFromStore.
        Bundle b = new Bundle();
        PgpStorage store = PgpStorage.fromBundle(b);
        writeToStore(this, store);
        dest.writeBundle(b);
    }

    public SignatureInfo(Parcel source) {
        // Reached through CREATOR, whose reflective creator from ParcelUtils calls this
        // constructor with the Parcel.
        Bundle b = source.readBundle();
        PgpStorage store = PgpStorage.fromBundle(b);
        readFromStore(this, store);
    }

    public static final Creator<SignatureInfo> CREATOR = ParcelUtils.parcelableCreator(SignatureInfo.class);

    /**
     * Each field goes under its own key. readFromStore must use the same key for the same field,
     * or that value will not come back.
     */
    public static void writeToStore(SignatureInfo signatureInfo, final PgpStorage store) {
        store.putString("Issuer", signatureInfo.issuer);
        store.putBigInteger("SerialNumber", signatureInfo.serialNumber);
        store.putByteArray("SubjectKeyIdentifier", signatureInfo.subjectKeyIdentifier);
        store.putLong("SignerKeyId", signatureInfo.signerKeyId);
        store.putString("SignerUserId", signatureInfo.signerUserId);
        // The date is stored as a Serializable, and readFromStore casts it back to Date.
        store.putSerializable("SigningDate", signatureInfo.signingDate);
        store.putString("DigestAlgorithmName", signatureInfo.digestAlgorithmName);
        store.putString("SignatureAlgorithmName", signatureInfo.signatureAlgorithmName);
        store.putBoolean("IsSignatureValid", signatureInfo.isSignatureValid);
        store.putBoolean("IsSignerFound", signatureInfo.isSignerFound);
        store.putBoolean("IsSignerTrusted", signatureInfo.isSignerTrusted);
        store.putString("SignerSubject", signatureInfo.signerSubject);
        store.putString("SenderEmail", signatureInfo.senderEmail);
        store.putString("CertSubjectEmail", signatureInfo.certSubjectEmail);
        store.putStringList("CertSubjectAltEmails", signatureInfo.certSubjectAltEmails);
    }

    /**
     * Counterpart to the Parcel constructor for callers that already hold a Bundle written through
     * writeToStore.
     */
    public static SignatureInfo fromBundle(Bundle bundle) {
        SignatureInfo signatureInfo = new SignatureInfo();
        PgpStorage store = PgpStorage.fromBundle(bundle);
        readFromStore(signatureInfo, store);
        return signatureInfo;
    }

    /**
     * Fills the given object in place and returns that same object, so fromBundle and the Parcel
     * constructor can share it.
     */
    public static SignatureInfo readFromStore(SignatureInfo signatureInfo, final PgpStorage store) {
        signatureInfo.issuer = store.getString("Issuer");
        signatureInfo.serialNumber = store.getBigInteger("SerialNumber");
        signatureInfo.subjectKeyIdentifier = store.getByteArray("SubjectKeyIdentifier");
        signatureInfo.signerKeyId = store.getLong("SignerKeyId");
        signatureInfo.signerUserId = store.getString("SignerUserId");
        signatureInfo.signingDate = (Date) store.getSerializable("SigningDate");
        signatureInfo.digestAlgorithmName = store.getString("DigestAlgorithmName");
        signatureInfo.signatureAlgorithmName = store.getString("SignatureAlgorithmName");
        signatureInfo.isSignatureValid = store.getBoolean("IsSignatureValid");
        signatureInfo.isSignerFound = store.getBoolean("IsSignerFound");
        signatureInfo.isSignerTrusted = store.getBoolean("IsSignerTrusted");
        signatureInfo.signerSubject = store.getString("SignerSubject");
        signatureInfo.senderEmail = store.getString("SenderEmail");
        signatureInfo.certSubjectEmail = store.getString("CertSubjectEmail");
        signatureInfo.certSubjectAltEmails = store.getStringList("CertSubjectAltEmails");
        return signatureInfo;
    }
}
