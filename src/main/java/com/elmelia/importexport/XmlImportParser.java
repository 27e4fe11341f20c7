/*
 * Parses export XML with an XmlPullParser over the string's UTF-8 bytes and lets
 * ExportedDataParser fill an ExportedData. It then adds signature rows taken from account
 * preferences.
 */
package com.elmelia.importexport;

import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.database.rows.AccountSignatureRow;
import com.elmelia.preferences.AccountPreferences;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlImportParser {

	public static XmlPullParser createParser(InputStream inputStream) throws UnsupportedEncodingException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(inputStream, "utf-8");
		return parser;
	}

	public static XmlPullParser createParserForString(String xml) throws UnsupportedEncodingException, XmlPullParserException {
		return createParser(new ByteArrayInputStream(xml.getBytes("utf-8")));
	}

	public ExportedData parseExportedData(String xml) throws XmlPullParserException, IOException {
		XmlPullParser parser = createParserForString(xml);
		ExportedDataParser reader = new ExportedDataParser();
		reader.processDocument(parser);
		ExportedData data = reader.getData();

		// An account whose prefs carry a non-empty signature gets a default signature row for its
		// email, so DataImporter stores it with the rows read from signature elements. Files
		// written by DataExporter have this field blanked, so they yield no such row.
		for (ExportedAccount account : data.accounts) {
			AccountPreferences p = account.prefs;
			if (AppUtils.isNotEmptyString(p.signature)) {
				AccountSignatureRow signature = new AccountSignatureRow();
				signature.isDefault = true;
				signature.email = account.email;
				signature.signatureHtml = p.signature;
				data.signatures.add(signature);
			}
		}

		return data;
	}

}
