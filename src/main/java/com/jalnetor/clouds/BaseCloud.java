/*
 * Implements the shared file operations of a cloud service by forwarding each call to a helper
 * built by a subclass-supplied HelperFactory. Helpers for listing, download, upload and
 * create/delete are created on first use and cached in fields, while login asks the factory for a
 * new helper on each call. The current account sits in one field: login sets it on success, and
 * logout clears it after removing it from the AccountStore. Subclasses must implement
 * getHelpersGetter and override whichever of the token URL, user agent and API key getters they
 * use, because the base versions throw.
 */
package com.jalnetor.clouds;

import accounts.CloudAccount;
import accounts.Credentials;
import app.auth.callbacks.AccountStore;
import app.cloud.files.CloudDirectoryProvider;
import app.cloud.files.CloudFileManager;
import app.cloud.files.CloudFileReader;
import app.cloud.files.CloudFileUploader;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.helpers.AbstractBasicHelper;
import com.jalnetor.clouds.helpers.AbstractDirHelper;
import com.jalnetor.clouds.helpers.CloudOperation;
import com.jalnetor.clouds.helpers.HelperFactory;
import com.jalnetor.clouds.helpers.IoDelCreateHelper;
import com.jalnetor.clouds.helpers.ProgressHelper;
import com.jalnetor.clouds.login.LoginHelper;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

import java.io.File;
import java.io.InputStream;

/**
 * Базовый класс для облачного сервиса.
 */
public abstract class BaseCloud implements CloudFileManager, CloudFileUploader, CloudDirectoryProvider, CloudFileReader {

	/**
	 * Null until a successful login or a setAccount call; logout resets it to null.
	 */
	protected CloudAccount _account = null;
	protected AccountStore _prefs;
	private final String _track;
	/**
	 * Stays null until the first helper is requested.
	 */
	private HelperFactory _helpersGetter;
	/**
	 * Each cached helper below is null until its getter first creates it, then reused for every
	 * later call.
	 */
	protected AbstractDirHelper _dirHelper;
	protected IoDelCreateHelper _ioDelCreateHelper;
	protected AbstractBasicHelper _downloadHelper;
	protected ProgressHelper _uploadHelper;

	protected BaseCloud(AccountStore prefs, String trackName) {
		_prefs = prefs;
		_track = trackName;
	}

	/**
	 * Called from getHelpers on the first helper request rather than from the constructor, so an
	 * override can safely hand a fully constructed this to its factory.
	 */
	protected abstract HelperFactory getHelpersGetter();

	private HelperFactory getHelpers() {
		if (_helpersGetter == null) {
			// Отложенное получение
			_helpersGetter = getHelpersGetter();
		}
		return _helpersGetter;
	}

	/**
	 * Defaults to false; BoxComCloud overrides it to return true.
	 */
	public boolean isWebLogin() {
		return false;
	}

	@Override
	public FolderItem createFolder(FolderItem parent, String name) throws CloudException {
		return getIODelCreateHelper().createFolder(parent, name);
	}

	@Override
	public void deleteFile(FileItem fileItem) throws CloudException {
		getIODelCreateHelper().deleteFile(fileItem);
	}

	@Override
	public void deleteFile(File file, String parentPath, FolderItem parent) throws CloudException {
		getIODelCreateHelper().deleteFile(file, parentPath, parent);
	}

	@Override
	public void deleteFolder(FolderItem folder) throws CloudException {
		getIODelCreateHelper().deleteFolder(folder);
	}

	@Override
	public void deleteFolder(FolderItem parent, String name) throws CloudException {
		getIODelCreateHelper().deleteFolder(parent, name);
	}

	@Override
	public FolderItem dir() throws CloudException {
		return getDirHelper().dir();
	}

	@Override
	public FolderItem dir(FolderItem folder) throws CloudException {
		return getDirHelper().dir(folder);
	}

	public CloudAccount getAccount() {
		return _account;
	}

	@Override
	public InputStream getFile(FileItem fileItem) throws CloudException {
		return getDownloadHelper().getFile(fileItem);
	}

	public AccountStore getPreference() {
		return _prefs;
	}

	public String getTrackName() {
		return _track;
	}

	/**
	 * The base versions of these four getters throw RuntimeException, so a subclass that is asked
	 * for one of these values must override that getter.
	 */
	public String getUserAgent() {
		throw new RuntimeException();
	}

	public String getRefreshTokenUrl() {
		throw new RuntimeException();
	}

	public String getApiKey() {
		throw new RuntimeException();
	}

	public String getApiSecret() {
		throw new RuntimeException();
	}

	public CloudAccount login(Credentials credentials) throws CloudException {
		// The factory result is cast to LoginHelper, so a factory returning any other type for
		// LOGIN fails here with ClassCastException.
		LoginHelper helper = (LoginHelper) getHelpers().createHelper(CloudOperation.LOGIN);
		CloudAccount account = helper.login(credentials);
		// A null result leaves the current account unchanged and is still returned to the caller.
		if (account != null)
			setAccount(account);
		return account;
	}

	public void logout() {
		// Removal must come before setAccount(null), because it needs the account still held in
		// _account.
		_prefs.removeAccount(_account);
		setAccount(null);
	}

	public void setAccount(CloudAccount account) {
		_account = account;
	}

	protected void track(String message, Object... args) {
		Track.me(_track, message, args);
	}

	@Override
	public FileItem uploadFile(File sourceFile, String destinationFilePath, FolderItem parent, OnProgressListener callback, BreakFlag cancel)
			throws CloudException {
		return getUploadHelper().uploadFile(sourceFile, destinationFilePath, parent, callback, cancel);
	}

	/**
	 * The first call asks the factory for the DIR helper and casts it; later calls return the
	 * cached instance. The other three helper getters work the same way.
	 */
	protected AbstractDirHelper getDirHelper() {
		if (_dirHelper == null) {
			_dirHelper = (AbstractDirHelper) getHelpers().createHelper(CloudOperation.DIR);
		}
		return _dirHelper;
	}

	protected ProgressHelper getUploadHelper() {
		if (_uploadHelper == null) {
			_uploadHelper = (ProgressHelper) getHelpers().createHelper(CloudOperation.UPLOAD);
		}
		return _uploadHelper;
	}

	protected AbstractBasicHelper getDownloadHelper() {
		if (_downloadHelper == null) {
			_downloadHelper = (AbstractBasicHelper) getHelpers().createHelper(CloudOperation.DOWNLOAD);
		}
		return _downloadHelper;
	}

	protected IoDelCreateHelper getIODelCreateHelper() {
		if (_ioDelCreateHelper == null) {
			_ioDelCreateHelper = (IoDelCreateHelper) getHelpers().createHelper(CloudOperation.IODELCREATE);
		}
		return _ioDelCreateHelper;
	}
}
