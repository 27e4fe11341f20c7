// Stand-in for the EWS Java library's MimeContent.
package microsoft.exchange.webservices.data;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class MimeContent {
	private final String characterSet;
	private final byte[] content;

	/**
	 * The file is read here, so it may be deleted once the content is built.
	 */
	public MimeContent(String characterSet, File file) throws IOException {
		this(characterSet, Files.readAllBytes(file.toPath()));
	}

	public MimeContent(String characterSet, byte[] content) {
		this.characterSet = characterSet;
		this.content = content;
	}

	public byte[] getContent() {
		return content;
	}
}
