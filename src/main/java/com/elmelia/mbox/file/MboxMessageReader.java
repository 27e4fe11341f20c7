/*
 * Reads every message of an mbox file in two passes. First, MboxOffsetFinder lists where each
 * "From " line starts. Then each span between those offsets is read through the RandomAccessFile's
 * channel. The From line is read up to its line ending, and its eighth space-separated field is
 * parsed into MboxMessageMeta. The rest of the span is parsed as a MimeMessage and passed to the
 * subclass through onMessage, in file order.
 */
package com.elmelia.mbox.file;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.ConstrainedInputStream;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.mbox.MboxHelper;
import com.elmelia.utils.AppUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.Channels;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.mail.internet.MimeMessage;

public abstract class MboxMessageReader {

	/**
	 * The writer's fields are From, sender, weekday, month, day, time, year and the meta token, so
	 * the token is fields[7]. With fewer fields, or on a parse error, a default meta is returned:
	 * version 1, null uid and all flags false.
	 */
	private MboxMessageMeta parseFlags(String[] fields) {
		MboxMessageMeta meta = new MboxMessageMeta();
		if (AndroidUtils.lengthOfObjects(fields) >= 8) {
			try {
				meta = MboxMessageMeta.parse(fields[7]);
			} catch (Exception e) {
				Track.it(e);
			}
		}
		return meta;
	}

	private List<Integer> readOffsets(File path) throws FileNotFoundException, IOException, UnsupportedEncodingException {
		InputStream in = AppUtils.openFileStream(path);
		try {
			return MboxOffsetFinder.findFromLineOffsets(in);
		} finally {
			in.close();
		}
	}

	private void processMessage(InputStream in, String fromLine) throws Exception {
		String[] fields = StringUtils.split(fromLine, " ");

		MboxMessageMeta meta = parseFlags(fields);

		// An empty Message-ID throws, which ends readMessages and skips all later messages.
		MimeMessage mimeMessage = AppUtils.readMimeMessage(in);
		String messageId = mimeMessage.getMessageID();
		if (AndroidUtils.isEmptyString(messageId)) {
			throw new RuntimeException("Unexpected Message-ID (empty).");
		}
		onMessage(meta, mimeMessage, messageId);
	}

	public void readMessages(File path, BreakFlag breakControl) throws Exception {
		// precompute the offsets of each "From " line
		List<Integer> offsets = readOffsets(path);
		// The file length closes the last span: offsets 0 and 120 in a 300-byte file give spans of
		// 120 and 180 bytes. With no offsets, count is 0 and the loop never runs.
		if (offsets.size() != 0) {
			offsets.add((int) path.length()); // the offset just after the end of file
		}

		RandomAccessFile file = new RandomAccessFile(path, "r");
		try {
			int count = offsets.size();

			for (int i = 0; i < count - 1; i++) { // for each seek position in the file
				// Cancellation is checked only before each message starts, not while one is being
				// parsed.
				if (breakControl.fired()) {
					throw new CancellationException();
				}

				int start = offsets.get(i);
				int length = offsets.get(i + 1) - start;

				file.getChannel().position(start);

				InputStream inputStream = Channels.newInputStream(file.getChannel());
				BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream, 128 * 1024);
				ConstrainedInputStream limitedInputStream = new ConstrainedInputStream(bufferedInputStream, length);

				try {
					ByteArrayOutputStream header = new ByteArrayOutputStream();

					for (byte c = (byte) limitedInputStream.read();; c = (byte) limitedInputStream.read()) {
						// a "From " line ends with <CR>, <LF> or <CR><LF>
						if (c == -1 || c == 0x0D || c == 0x0A) {
							// ISO-8859-1 maps each byte to one char, so the From line decodes byte
							// for byte.
							String fromLine = header.toString("ISO-8859-1");
							ConstrainedInputStream messageStream = limitedInputStream;
							if (c == 0x0D) {
								// consume the LF of a <CR><LF> ending; any other byte is kept
								int next = limitedInputStream.read();
								if (next != 0x0A && next != -1) {
									PushbackInputStream pushback = new PushbackInputStream(limitedInputStream, 1);
									pushback.unread(next);
									messageStream = new ConstrainedInputStream(pushback, length);
								}
							}
							processMessage(MboxHelper.wrapInput(messageStream), fromLine);
							break;
						}
						header.write(c);
					}
				} finally {
					limitedInputStream.close();
				}
			}
		} finally {
			file.close();
		}
	}

	protected abstract void onMessage(MboxMessageMeta meta, MimeMessage mimeMessage, String messageId) throws Exception;
}
