/*
 * Stores MIME messages as files under the content directory and removes them through the injected
 * delete service. save writes a message via Utils.saveAsEml to a new file named by a fresh GUID
 * and returns that file's path. That path string is what delete later takes, while load reads a
 * message from any stream.
 */
package com.elmelia.models;

import com.google.inject.Inject;
import com.elmelia.IDeleteService;
import com.elmelia.Paths;
import com.elmelia.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class ContentStorage {
	private String _dir;
	private IDeleteService _deleteService;
	
	@Inject
	public ContentStorage(IDeleteService deleteService) {
		_dir = Paths.getContentDir();
		_deleteService = deleteService;
	}

	public String save(MimeMessage content) throws FileNotFoundException, MessagingException, IOException {
		String guid = Utils.getGuid();
		File file = new File(_dir, guid);
		// Creates the content directory on first save, so writing does not fail when it is
		// missing.
		file.getParentFile().mkdirs();
		String path = file.getPath();
		Utils.saveAsEml(content, path);
		return path;
	}
	
	public MimeMessage load(InputStream inputStream) throws IOException, MessagingException {
		return Utils.loadEml(inputStream);
	}
	
	/**
	 * A null path is ignored instead of being handed to the delete service.
	 */
	public void delete(String data) {		
		if (data != null) {
			File file = new File(data);
			_deleteService.remove(file);
		}
	}
}
