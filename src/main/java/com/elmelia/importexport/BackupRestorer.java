/*
 * Writes every row of a repository to an XML file and reads such a file back into a repository,
 * replacing what it held. Export walks the rows through a cursor reader and writes one "r" element
 * per row, with one "c" element per non-null column whose "n" attribute holds the column name. The
 * import methods open a stream from a URI, a file or a string, build a pull parser and pass it to
 * RepositoryImporter. RepositoryImporter deletes all rows and inserts one row per "r" element, all
 * inside one transaction.
 */
package com.elmelia.importexport;

import android.database.Cursor;
import android.net.Uri;

import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.commons.xml.XmlDocumentHandler;
import com.jalnetor.database.repository.DefaultRepository;
import com.jalnetor.ews.xml.StaxFactory;
import com.elmelia.AttachmentDownloader;
import com.elmelia.database.ColumnReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.CursorReader;
import com.elmelia.utils.AppUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;

import my.javax.xml.stream.XMLOutputFactory;
import my.javax.xml.stream.XMLStreamException;
import my.javax.xml.stream.XMLStreamWriter;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BackupRestorer {
	public static void exportToFile(File file, final DefaultRepository<?> repository) throws XMLStreamException, IOException {
		OutputStream os = AppUtils.openOutputStream2(file);
		try {
			XMLOutputFactory outputFactory = (XMLOutputFactory) StaxFactory.createXmlOutputFactory();
			final XMLStreamWriter writer = outputFactory.createXMLStreamWriter(os);
			writer.writeStartDocument("utf-8", "1.1");
			writer.writeStartElement("root");
			try {
				// Values come from nextString in the order of this list, so the cursor's columns
				// must follow the same order as getColumnNames.
				final List<String> columns = repository.getColumnNames();
				repository.select().readAll(new CursorReader<Object>() {
					@Override
					public Object read(Cursor c) {
						try {
							ColumnReader reader = new ColumnReader(c);
							writer.writeStartElement("r");
							for (String n : columns) {
								String v = reader.nextString();
								// A null value writes no "c" element at all, so on import that
								// column is simply not set for the row.
								if (v == null) {
									continue;
								}
								writer.writeStartElement("c");
								writer.writeAttribute("n", n);
								writer.writeCharacters(v);
								writer.writeEndElement();
							}
							writer.writeEndElement();
							return null;
						} catch (XMLStreamException e) {
							throw new RuntimeException(e);
						}
					}
				});
			} catch (RuntimeException e) {
				// Lets callers see the XMLStreamException raised inside read() under its declared
				// type; any other runtime exception is rethrown on the next line.
				ThrowableUtils.rethrowIfCause(e, XMLStreamException.class);
				throw e;
			}
			writer.writeEndElement();
			writer.writeEndDocument();
			writer.flush();
			writer.close();
		} finally {
			// Runs whether or not writing failed, so the file stream is closed even when the
			// writer was not.
			os.close();
		}
	}

	public static void importFromUri(Uri uri, final DefaultRepository<?> repository) throws IOException, XmlPullParserException, CloudException {
		InputStream is = AttachmentDownloader.openStream(uri);
		try {
			XmlPullParser p = XmlImportParser.createParser(is);
			new RepositoryImporter(repository).processDocument(p);
		} finally {
			is.close();
		}
	}

	public static void importFromFile(File file, final DefaultRepository<?> repository) throws IOException, XmlPullParserException {
        InputStream fs = AppUtils.openFileStream(file);
        try {
            XmlPullParser p = XmlImportParser.createParser(fs);
            new RepositoryImporter(repository).processDocument(p);
        } finally {
            fs.close();
        }
	}

    /**
     * Parses an XML string in memory, so there is no stream to close.
     */
    @Deprecated
    public static void importFromString(String str, final DefaultRepository<?> repository) throws IOException, XmlPullParserException {
        XmlPullParser p = XmlImportParser.createParserForString(str);
        new RepositoryImporter(repository).processDocument(p);
    }

	/**
	 * Rebuilds rows from "r"/"c" elements: row is the insert for the open "r" element and
	 * currentName is the "n" attribute of the latest "c" element.
	 */
	private static class RepositoryImporter extends XmlDocumentHandler {
		private Set<String> allowedColumns;
		private DefaultRepository<?> repository;
		private QueryBuilder row;
		private String currentName;

		public RepositoryImporter(DefaultRepository<?> repository) {
			this.repository = repository;
			// Column names are taken once when the importer is built and used to filter every text
			// value.
			this.allowedColumns = AndroidUtils.copySet(repository.getColumnNames());
		}

		@Override
		public void processDocument(XmlPullParser r) throws IOException, XmlPullParserException {
			// setTransactionSuccessful is reached only when the delete and the whole parse both
			// complete; endTransaction runs in every case.
			repository.beginTransaction();
			try {
				// Existing rows are replaced by the imported ones.
				repository.delete().execute();
				super.processDocument(r);
				repository.setTransactionSuccessful();
			} finally {
				repository.endTransaction();
			}
		}

		@Override
		protected void processEndElement(XmlPullParser r) {
			String name = r.getName();
			if (name.equals("r")) {
				// Each row is inserted as soon as its "r" element closes, with all columns set
				// from its "c" children.
				row.execute();
				row = null;
			}
		}

		@Override
		protected void processStartElement(XmlPullParser r) {
			String name = r.getName();
			if (name.equals("r")) {
				row = repository.insert();
			} else if (name.equals("c")) {
				// currentName keeps this value until the next "c" element starts, so any later
				// text event applies to this column.
				currentName = getAttributes(r).get("n");
			}
		}

		@Override
		protected void processText(XmlPullParser r) {
			String text = r.getText();
			if (currentName == null) {
				return;
			}
			// The id column is assigned by the database.
			if (currentName.equals("id")) {
				return;
			}
			// Names not in the repository's columns are dropped, so a file with extra columns
			// imports only those the table has.
			if (!allowedColumns.contains(currentName)) {
				return;
			}
			// Every value is passed as text, just as it was written by exportToFile.
			row.set(currentName, text);
		}
	}
}
