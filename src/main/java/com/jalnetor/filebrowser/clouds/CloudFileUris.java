package com.jalnetor.filebrowser.clouds;

import android.net.Uri;

import app.cloud.CloudRegistry;
import app.cloud.CloudType;
import app.auth.callbacks.AccountStore;
import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.boxcom.config.BoxComConfig;
import com.jalnetor.clouds.dropbox.DropboxCloud;
import com.jalnetor.clouds.dropbox.config.DropboxConfig;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.IllegalTypeException;
import com.jalnetor.clouds.exceptions.NotAuthorizationException;
import com.jalnetor.clouds.exceptions.TooManyFilesException;
import com.jalnetor.clouds.login.LoginHelper2;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.diagnostics.DiagnosticDumper;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.AppVersion;
import com.jalnetor.commonslibrary.R;
import com.jalnetor.filebrowser.BrowserConfig;
import com.jalnetor.filebrowser.entity.FileInfo;
import com.jalnetor.filebrowser.entity.model.EntryParams;
import com.jalnetor.filebrowser.utils.FileNameUtils;
import com.jalnetor.pub.clouds.interfaces.OnProgressListener;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Converter;

import cloud.valvolor.GDriveSettings;

import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;

import my.org.json.JSONException;
import my.org.json.JSONObject;

import accounts.CloudAccount;
import accounts.Credentials;

import cloudtypes.BoxCloudType;
import cloudtypes.DropboxCloudType;
import cloudtypes.FirstCloudType;
import cloudtypes.GoogleCloudType;
import cloudtypes.OneDriveCloudType;
import cloudtypes.SdkCloudType;

public class CloudFileUris {

    // Constant Fields

    public static final String SCHEME = "cloud";

    // Static Methods

    public static Uri createFolder(Uri parentFolderUri, String folderName) throws CloudException {
        BaseCloud cloud = getCloud(parentFolderUri);
        // Resolving the parent either sets a stored account on the cloud or logs in, so
        // cloud.getAccount() below reads the account chosen for this Uri.
        EntryParams resolve = resolveEntry(parentFolderUri, cloud);

        FolderItem folderItem = new FolderItem(resolve.path, resolve.id);

        FolderItem created = cloud.createFolder(folderItem, folderName);
        if (created != null) {
            int cloudId = getCloudId(parentFolderUri);
            // The created folder is wrapped in a one-element list so buildFileUrls can turn it
            // into a cloud Uri under the same cloud index as the parent.
            List<Object> folder = AppUtils.newArrayList();
            folder.add(created);
            String first = AppUtils.firstElement(CloudUtils.buildFileUrls(folder, cloud.getAccount(), cloudId));
            if (first != null) {
                return Uri.parse(first);
            }
        }

        // This is reached when the backend returned no folder or no Uri could be built, and both
        // cases are reported as missing authorization.
        throw new NotAuthorizationException();
    }

    public static FileInfo getFileInfo(Uri uri) throws CloudException {
        FileInfo fi = new FileInfo();

        // getFileInfo only parses the Uri and never selects an account, so it does not contact the
        // cloud for credentials.
        EntryParams resolve = parseFileEntry(uri, getCloud(uri));

        // Entries without an id (Dropbox) carry a full path, so only its last name segment is
        // used; other clouds keep the display name in the name parameter, which is used as-is.
        if (resolve.id == null) {
            fi.name = FileNameUtils.getFileName(resolve.path);
        } else {
            fi.name = resolve.path;
        }
        String mimeType = resolve.uri.getQueryParameter("mimeType");
        fi.mimeType = StringUtils.isNullOrEmpty(mimeType) ? null : mimeType;

        // A missing length gives -1, meaning unknown; a non-numeric value makes parseLong throw
        // NumberFormatException.
        String length = resolve.uri.getQueryParameter("length");
        if (StringUtils.isNullOrEmpty(length)) {
            fi.length = -1;
        } else {
            fi.length = Long.parseLong(length);
        }

        return fi;
    }

    private static int getCloudId(Uri uri) throws IllegalTypeException {
        // Keys and cloud types are registered before every lookup, and the returned index doubles
        // as the CloudRegistry id in getCloud.
        registerClouds();
        int _cloudId = findCloudIndex(uri);
        if (_cloudId == -1)
            throw new IllegalTypeException();
        return _cloudId;
    }

    /**
     * Returns the position of the Uri host in CloudType.getKeys(), or -1 when the scheme is not
     * cloud or no key matches; with keys [a, b], host b gives 1.
     */
    private static int findCloudIndex(Uri uri) {
        // cloud://<cloud>/<path>-or-<id>?<params>

        String scheme = uri.getScheme();
        if (!SCHEME.equals(scheme)) {
            return -1;
        }

        String host = uri.getHost();
        int index = 0;
        for (String s : CloudType.getKeys()) {
            if (s.equals(host)) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    /**
     * Builds only the scheme and host for a cloud index, which is the reverse of findCloudIndex;
     * callers append the path or id and the query.
     */
    public static String buildUri(int cloudId) {
        return String.format("%s://%s", SCHEME, CloudType.getKey(cloudId));
    }

    private static BaseCloud getCloud(Uri uri) throws IllegalTypeException {
        int _cloudId = getCloudId(uri);
        return CloudRegistry.getCloud(_cloudId).getCloudInstance();
    }

    /**
     * Inputstream returned by this method is to be closed by the caller.
     */
    public static InputStream openInputStream(Uri uri) throws CloudException, FileNotFoundException {
        BaseCloud cloud = getCloud(uri);
        EntryParams resolve = resolveEntry(uri, cloud);

        // Without an appended filename, the Uri names the file itself and is fetched directly.
        if (resolve.filename == null) {
            FileItem fi = new FileItem(resolve.path, resolve.id);

            return cloud.getFile(fi);
        }

        // With a filename, the Uri names a folder: its listing is fetched and searched for a child
        // whose name matches the filename, ignoring case.
        FolderItem m = new FolderItem(resolve.path, resolve.id);
        FolderItem dir = cloud.dir(m);

        if (dir != null && AppUtils.isNotEmptyList(dir.children)) {

            final String lowerCaseName = AppUtils.toLowerCase2(resolve.filename);
            List<BrowserItem> filtered = AppUtils.filterCollection(dir.children, new Converter<BrowserItem, Boolean>() {
                @Override
                public Boolean get(BrowserItem entry) {
                    String name = entry.getName();
                    if (name == null) {
                        return false;
                    }
                    name = AppUtils.toLowerCase2(name);
                    return AppUtils.equal(name, lowerCaseName);
                }
            });

            // Two case-insensitive matches are ambiguous, so the lookup fails instead of picking
            // one.
            if (AppUtils.sizeOf(filtered) > 1) {
                throw new TooManyFilesException();
            }

            BrowserItem entry = AppUtils.firstOrNull(filtered);

            // A matching folder or no match falls through to FileNotFoundException.
            if (entry != null && entry instanceof FileItem) {
                FileItem fe = (FileItem) entry;
                fe = AppUtils.castUnchecked(fe);
                return cloud.getFile(fe);
            }
        }

        // The failure details (filename, path, a dump of the directory and its child count) are
        // packed into JSON and become the exception message.
        JSONObject extra = new JSONObject();
        try {
            extra.b("cp_filename", resolve.filename);
            extra.b("cp_path", resolve.path);
            extra.b("directory", DiagnosticDumper.toJsonObject(dir));
            if (dir != null) {
                extra.b("directory.contents", AppUtils.sizeOf(dir.children));
            }
        } catch (JSONException e) {
            // A JSON error is only logged, and the exception is still thrown with whatever fields
            // were added.
            Track.it(e);
        }

        throw new FileNotFoundException(DiagnosticDumper.jsonToString(extra));
    }

    /**
     * Splits the Uri into EntryParams without contacting the cloud; res.uri keeps only the query,
     * under a fixed host, for parameter lookup.
     */
    private static EntryParams parseFileEntry(Uri uri, BaseCloud cloud) throws IllegalTypeException {
        EntryParams res = new EntryParams();

        // Params are stored in query part of uri. Convert for easy access.
        res.uri = CloudUtils.toQueryUri(uri);

        String str = uri.toString();

        // cloud://samplehost/path/id?params

        // Look for "?".
        int queryIndex = str.indexOf("?");
        // A Uri without a query cannot carry credentials or names, so it is rejected.
        if (queryIndex == -1) {
            throw new IllegalTypeException();
        }

        int startIndex = str.indexOf("/", 8);

        boolean isDropbox = cloud instanceof DropboxCloud;

        if (!isDropbox) {
            // Skip separator character.
            ++startIndex;
        }
        String ptr = str.substring(startIndex, queryIndex);

        if (isDropbox) {
            res.path = ptr;
            res.id = null;
        } else {
            res.path = res.uri.getQueryParameter("name");
            res.id = ptr;
        }

        // appendFilename adds &filename= at the end, so cutting at that marker leaves the query
        // exactly as buildFileUrls wrote it.
        res.filename = res.uri.getQueryParameter("filename");
        if (res.filename != null) {
            // Original URI is broken by appended filename. Drop it.
            str = res.uri.toString();
            // Cut Uri to initial state.
            Uri cutUri = Uri.parse(str.substring(0, str.indexOf("&filename=")));
            res.uri = cutUri;
        }

        return res;
    }

    public static void registerClouds() {
        // Keys are copied into the cloud libraries before any cloud type is registered.
        configureKeys();

        CloudRegistry.register(new FirstCloudType());
        // Needs an SDK level above 19.
        if (BrowserConfig.extraCloudsEnabled && AppVersion.getSdkVersion() > 19) {
            CloudRegistry.register(new SdkCloudType());
        }
        CloudRegistry.register(new BoxCloudType());
        CloudRegistry.register(new DropboxCloudType());
        CloudRegistry.register(new OneDriveCloudType());
        CloudRegistry.register(new GoogleCloudType());
    }

    /**
     * Copies app credentials from BrowserConfig into each cloud library's static configuration,
     * and sets the string shown while a login is waiting.
     */
    private static void configureKeys() {
        DropboxConfig.appKey = BrowserConfig.dropboxAppKey;
        DropboxConfig.appSecret = BrowserConfig.dropboxAppSecret;

        BoxComConfig.apiKey = BrowserConfig.boxAppKey;
        BoxComConfig.apiSecret = BrowserConfig.boxAppSecret;

        GDriveSettings.clientId = BrowserConfig.googleClientId;
        GDriveSettings.clientSecret = BrowserConfig.googleClientSecret;

        OneDriveKeys.ApiKey = BrowserConfig.liveClientId;

        LoginHelper2.LogInRes = R.string.fbrowse_clouds_login_wait;
    }

    /**
     * Chooses the stored account that matches the Uri's username and password; otherwise it logs
     * in and stores a new account where that is possible.
     */
    private static void ensureAccount(BaseCloud cloud, String username, String password) throws CloudException {
        CloudAccount account = null;
        AccountStore preference = cloud.getPreference();
        for (CloudAccount a : preference.readAccounts()) {
            if (a.username.equals(username)) {
                if (equal(a.password, password)) {
                    account = a;
                    break;
                }
                // A stored null password also accepts the literal strings "null" or "hidden";
                // "hidden" is the placeholder password that CloudUtils.login gives web logins.
                if (a.password == null && (equal(password, "null") || equal(password, "hidden"))) {
                    account = a;
                    break;
                }
                // Only the first account with this username is considered.
                break;
            }
        }

        // With no stored match, web-login clouds fail because they need an Activity, and other
        // clouds log in with the Uri's credentials and persist the returned account.
        if (account == null) {
            if (cloud.isWebLogin()) {
                // We can not ask Authorization here, because we do not
                // have Activity to call from.
                throw new NotAuthorizationException();
            }

            Credentials credentials = new Credentials(username, password);
            account = cloud.login(credentials);
            preference.writeAccount(account);
        } else {
            cloud.setAccount(account);
        }
    }

    private static boolean equal(String s1, String s2) {
        return AppUtils.equal(s1, s2);
    }

    /**
     * Every operation that talks to the cloud comes through here, so it both parses the Uri and
     * has an account set before acting.
     */
    private static EntryParams resolveEntry(Uri uri, BaseCloud cloud) throws IllegalTypeException, CloudException {
        EntryParams res = parseFileEntry(uri, cloud);
        ensureAccount(cloud, res.uri.getQueryParameter("username"), res.uri.getQueryParameter("password"));
        return res;
    }

    public static boolean upload(Uri uri, File file, BreakFlag flag, OnProgressListener progressListener) throws CloudException {
        // A null name is passed on to the backend, which decides the uploaded file's name.
        return uploadFile(uri, file, null, flag, progressListener);
    }

    public static boolean uploadFile(Uri uri, File file, String name, BreakFlag flag, OnProgressListener progressListener) throws CloudException {
        BaseCloud cloud = getCloud(uri);
        EntryParams resolve = resolveEntry(uri, cloud);

        FolderItem folderItem = new FolderItem(resolve.path, resolve.id);

        // Success means only that the backend returned a non-null result.
        return cloud.uploadFile(file, name, folderItem, progressListener, flag) != null;
    }
}
