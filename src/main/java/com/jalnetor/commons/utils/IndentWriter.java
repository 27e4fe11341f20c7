/*
 * Writes lines to a PrintStream behind a per-instance indentation prefix that subclasses grow and
 * shrink by two spaces. Labeled byte and stream dumps are rendered one level deeper than the
 * current prefix. Each write is timed by Stopwatches.layoutTimer, which is started before the
 * print and stopped after it.
 */
package com.jalnetor.commons.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import com.jalnetor.commons.diagnostics.Stopwatches;

public class IndentWriter {
	protected static final String INDENT = "  ";
	protected PrintStream out;
	protected String indent = "";

	public IndentWriter() {
		out = System.out;
	}

	public IndentWriter(OutputStream stream) {
		this.out = toPrintStream(stream);
	}

	public IndentWriter(OutputStream out, String indent) {
		this.out = toPrintStream(out);
		this.indent = indent;
	}

	public IndentWriter(File file) throws FileNotFoundException {
		this.out = new PrintStream(file);
	}

	/**
	 * Shares the source's stream and starts at its current indent. Since indent is a String, later
	 * changes in either writer do not affect the other.
	 */
	public IndentWriter(IndentWriter src) {
		this(src.out, src.indent);
	}

	protected void decreaseIndent() {
		indent = StringUtils2.removeSuffix(indent, INDENT);
	}

	protected void increaseIndent() {
		indent = StringUtils2.append(indent, INDENT);
	}

	protected void printIndented(Object object) {
		Stopwatches.layoutTimer.start();
		out.print(indent);
		out.println(object);
		Stopwatches.layoutTimer.stop();
	}

	protected void printLabeledBytes(String name, byte[] data) throws UnsupportedEncodingException {
		if (AppUtils.isEmptyBytes(data)) {
			printIndented(name);
			// printIndented adds the current prefix, so the two leading spaces place the marker
			// one level deeper, level with non-empty dumps.
			printIndented("  <empty>");
		} else {
			printIndented(name);
			// printLine adds no prefix of its own; the deeper prefix is handed to indentBytes
			// instead.
			printLine(StringUtils2.indentBytes(indent + INDENT, data));
		}
	}

	protected void printLabeledStream(String name, InputStream stream) throws IOException {
		printIndented(name);
		printLine(StringUtils2.indentText(indent + INDENT, stream));
	}

	protected void printLine(Object object) {
		Stopwatches.layoutTimer.start();
		out.println(object);
		Stopwatches.layoutTimer.stop();
	}

	protected void printStream(InputStream stream) throws IOException {
		printLine(StringUtils2.indentText(indent + INDENT, stream));
	}

	private PrintStream toPrintStream(OutputStream out) {
		// An existing PrintStream is used directly rather than wrapped again.
		if (out instanceof PrintStream) {
			return (PrintStream) out;
		}

		return new PrintStream(out);
	}
}
