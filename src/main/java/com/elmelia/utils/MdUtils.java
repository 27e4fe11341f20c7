package com.elmelia.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.FileNames;
import com.jalnetor.commons.utils.Utils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.activity.messagecompose.IdentityInfo;
import com.elmelia.activity.messagecompose.KeyLookupResult;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

/**
 * Small helpers of the compose screen: local copies, addresses and errors.
 */
public class MdUtils extends AppUtils {

	public static void onSignatureHtmlChanged(String oldHtml, String newHtml) {
		deleteDiffFiles(oldHtml, newHtml);
	}

	public static boolean hasUriGrant(int intentFlags) {
		return (intentFlags & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0;
	}

	public static File createTempFile(String extension) {
		try {
			return File.createTempFile("tmp", extension == null ? null : "." + extension, AppUtils.getContext().getCacheDir());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void onComposeClosing() {
		Track.me("Compose", "Closing");
	}

	public static void onFileCopied() {
		Track.me("Compose", "File copied to local");
	}

	public static IdentityInfo toCryptoRecipient(KeyLookupResult signer, CryptoIdentity identity) {
		return IdentityInfo.fromIdentities(Collections.singletonList(identity)).get(0);
	}

	public static String getExtension(Uri uri) {
		return FileNames.getExtensionWithoutDot(uri.getLastPathSegment());
	}

	/**
	 * The personal part of the address, or the address itself when it has none or does not parse.
	 */
	public static String toDisplayName(String address) {
		if (address == null) {
			return null;
		}
		try {
			InternetAddress parsed = new InternetAddress(address);
			String personal = parsed.getPersonal();
			return StringUtils.isNullOrEmpty(personal) ? parsed.getAddress() : personal;
		} catch (AddressException e) {
			return address;
		}
	}

	/**
	 * An error entry without an exception is not shown as an error.
	 */
	public static boolean isSilent(Exception exception) {
		return exception == null;
	}

	/**
	 * Network failures are retried by the sender on its own.
	 */
	public static boolean isTransient(Exception exception) {
		return exception != null && AppUtils.isNetworkException(exception);
	}

	public static void setEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);
	}

	public static void hide(View... targets) {
		AndroidUtils.hide(targets);
	}

	public static boolean isBlank(String text) {
		return StringUtils.isBlank(text);
	}

	public static Uri toUri(File file) {
		return Uri.fromFile(file);
	}

	public static String toUriString(File file) {
		return Uri.fromFile(file).toString();
	}

	public static void savePng(Bitmap bitmap, File file) throws IOException {
		Utils.savePng(bitmap, file);
	}

	public static int indexOfIgnoreCase(List<String> items, String item) {
		return com.jalnetor.commons.utils.AppUtils.indexOfIgnoreCase(items, item);
	}

	public static void uncheck(CheckBox checkBox) {
		checkBox.setChecked(false);
	}

	public static void copy(Uri uri, File file) throws IOException {
		copyUriToFile(uri, file);
	}
}
