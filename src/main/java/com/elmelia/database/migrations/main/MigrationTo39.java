/*
 * Moves the schema to version 39. It creates a filters table, adds expandHeaders to preferences,
 * and rewrites stored addresses as Base64. In messages, each address list is split into single
 * addresses, which are encoded separately and joined by commas. In offlineMailboxMessages, each
 * whole field is encoded as one value. Both passes walk every row with readEach and issue one
 * update per row by id, writing all five address columns.
 */
package com.elmelia.database.migrations.main;

import android.database.Cursor;

import com.jalnetor.commons.utils.Base64Utils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.TableBuilder;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.filter.MailFilter;
import com.elmelia.preferences.Preferences;

import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

public class MigrationTo39 {
	private SqlDatabase database;

	public MigrationTo39(SqlDatabase database) {
		this.database = database;
	}

	private void addExpandHeaders() {
		Preferences row = new Preferences();

		TableBuilder ddl = new TableBuilder("preferences");

		ddl.addBooleanWithDefault("expandHeaders", row.expandHeaders);

		for (String tableDdl : ddl.getAlterStatements()) {
			database.execSQL(tableDdl);
		}
	}

	/**
	 * Boolean defaults are copied from a new MailFilter, so existing rows see the same values as a
	 * newly built filter.
	 */
	private void createFilters() {
		MailFilter row = new MailFilter();

		TableBuilder ddl = new TableBuilder("filters");

		ddl.addIdColumn();
		ddl.addText("email");
		ddl.addText("path");
		ddl.addText("sender");
		ddl.addText("subject");
		ddl.addBooleanWithDefault("flagged", row.flagged);
		ddl.addBooleanWithDefault("read", row.read);
		ddl.addBooleanWithDefault("unread", row.unread);
		ddl.addBooleanWithDefault("withAttachments", row.withAttachments);

		for (String tableDdl : ddl.getCreateStatements()) {
			database.execSQL(tableDdl);
		}
	}

	private void encodeMessageAddresses() {
		// Column names are bracketed because from and to are SQL keywords. The order of this
		// select fixes the cursor indexes read below.
		new QueryBuilder(database).from("messages").select("id, [to], [cc], [bcc], [from], [replyTo]").readEach(new CursorReader<Object>() {
			@Override
			public Object read(Cursor cursor) {
				String id = cursor.getString(0);
				String to = cursor.getString(1);
				String cc = cursor.getString(2);
				String bcc = cursor.getString(3);
				String from = cursor.getString(4);
				String replyTo = cursor.getString(5);

				// Null or empty fields come back from encodeAddresses as null, so an empty string
				// is stored back as null.
				new QueryBuilder(database).update("messages").whereEquals("id", id).set("[to]", encodeAddresses(to)).set("[cc]", encodeAddresses(cc)).set("[bcc]", encodeAddresses(bcc)).set("[from]", encodeAddresses(from)).set("[replyTo]", encodeAddresses(replyTo)).execute();

				return null;
			}
		});
	}

	private void encodeOfflineMessageAddresses() {
		new QueryBuilder(database).from("offlineMailboxMessages").select("id, [to], [cc], [bcc], [from], [replyTo]").readEach(new CursorReader<Object>() {
			@Override
			public Object read(Cursor cursor) {
				String id = cursor.getString(0);
				String to = cursor.getString(1);
				String cc = cursor.getString(2);
				String bcc = cursor.getString(3);
				String from = cursor.getString(4);
				String replyTo = cursor.getString(5);

				new QueryBuilder(database).update("offlineMailboxMessages").whereEquals("id", id).set("[to]", encodeText(to)).set("[cc]", encodeText(cc)).set("[bcc]", encodeText(bcc)).set("[from]", encodeText(from)).set("[replyTo]", encodeText(replyTo)).execute();

				return null;
			}
		});
	}

	protected String encodeAddresses(String addressList) {
		if (StringUtils.isNullOrEmpty(addressList)) {
			return null;
		}

		try {
			StringBuilder builder = new StringBuilder();

			InternetAddress[] addresses = InternetAddress.parse(addressList);
			for (InternetAddress address : addresses) {
				String value = address.toUnicodeString();

				if (builder.length() != 0) {
					builder.append(",");
				}
				builder.append(Base64Utils.encode(value));
			}

			return builder.toString();
		} catch (AddressException e) {
			return Base64Utils.encode(addressList);
		}
	}

	/**
	 * Encodes the whole value as a single Base64 string; null or empty input returns null.
	 */
	protected String encodeText(String value) {
		if (StringUtils.isNullOrEmpty(value)) {
			return null;
		}

		return Base64Utils.encode(value);
	}

	/**
	 * createFilters and addExpandHeaders are independent of the two encoding passes.
	 */
	public void migrate() {
		createFilters();
		addExpandHeaders();
		encodeMessageAddresses();
		encodeOfflineMessageAddresses();
	}
}
