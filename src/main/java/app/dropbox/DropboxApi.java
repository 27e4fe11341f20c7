/*
 * Shared helpers for the Dropbox v2 HTTP API that build requests, parse listings and map errors.
 * Item paths are turned into JSON arguments by getItemPath, which prefers the item id and adds a
 * leading slash. parseItem does the reverse and strips the leading slash from returned paths, so
 * stored paths are relative. Every request goes through executeJson or executeResponse. Each of
 * these first upgrades an account not yet marked "v2" to a new token and persists it, then runs
 * the request. handleError converts server error summaries into specific cloud exceptions.
 */
package app.dropbox;

import com.jalnetor.clouds.BaseCloud;
import com.jalnetor.clouds.dropbox.config.DropboxConfig;
import com.jalnetor.clouds.dropbox.helpers.DropboxOAuth1TokenFetcher;
import com.jalnetor.clouds.exceptions.CloudException;
import com.jalnetor.clouds.exceptions.ConflictPathNameCloudException;
import com.jalnetor.clouds.exceptions.IllegalPathNameCloudException;
import com.jalnetor.clouds.exceptions.PathNotExistsCloudException;
import com.jalnetor.clouds.exceptions.ServerException;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import com.jalnetor.clouds.utils.http.HttpRequestFactory;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;

import app.pgp.params.PgpParams;

import filebrowser.model.BrowserItem;
import filebrowser.model.FileItem;
import filebrowser.model.FolderItem;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import my.apache.http.HttpResponse;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.client.methods.HttpRequestBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropboxApi {
    public static final String SEPARATOR = "/";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final TimeZone UTC_TIMEZONE = TimeZone.getTimeZone("UTC");
    /**
     * Quotes are removed so the length equals that of a real timestamp: 20 characters for
     * date-time and 10 for a date, which lets parseTimestamp choose a format by length alone.
     */
    private static final int DATE_TIME_PATTERN_LENGTH = DATE_TIME_PATTERN.replace("'", "").length();
    private static final int DATE_PATTERN_LENGTH = DATE_PATTERN.replace("'", "").length();

    /**
     * With an empty parent path, such as the root, the result is "/" plus the name. A folder with
     * no id and path "docs" becomes "/docs", so the result is "/docs/" plus the name.
     */
    public static String joinPath(FolderItem parentFolder, String name) {
        String parentPath = getItemPath(parentFolder);
        if (!parentPath.endsWith(SEPARATOR)) {
            parentPath += SEPARATOR;
        }
        return parentPath + name;
    }

    /**
     * Metadata endpoints take JSON bodies, so the JSON content type is set here.
     */
    public static HttpPost createApiPost(String urlSuffix) {
        return createPost("https://api.dropboxapi.com/2/files/", urlSuffix, true);
    }

    /**
     * Content-endpoint posts are built without a Content-Type header, so the caller must set any
     * header the request needs.
     */
    public static HttpPost createContentPost(String urlSuffix) {
        return createPost("https://content.dropboxapi.com/2/files/", urlSuffix, false);
    }

    public static String toPathJson(String path) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("path", path);
        return json.toString();
    }

    public static String toItemJson(BrowserItem item) throws JSONException {
        return toPathJson(getItemPath(item));
    }

    // Uses the id; falls back to the path only when there is no id and the path is not the root.
    private static String getItemPath(BrowserItem item) {
        // The root, with no id and path "/", falls through to the empty id and becomes "", which
        // callers send as the root path.
        String value;
        if (!AndroidUtils.isEmptyString(item.id)) {
            value = item.id;
        } else if (AndroidUtils.isNotEmptyString(item.path)
                && AndroidUtils.notEqual(item.path, SEPARATOR)) {
            value = item.path;
        } else {
            value = item.id;
        }
        if (value == null) {
            value = "";
        }
        // Relative paths get a slash added at the front, so "docs" becomes "/docs"; an empty value
        // stays empty.
        if (value.length() > 0 && !value.startsWith(SEPARATOR)) {
            value = SEPARATOR + value;
        }
        return value;
    }

    /**
     * Requires an "entries" array. Entries whose tag is neither "file" nor "folder" are skipped,
     * so the result can be shorter than the array.
     */
    public static List<BrowserItem> parseEntries(JSONObject result) throws JSONException, ParseException {
        JSONArray entries = result.getJSONArray("entries");
        List<BrowserItem> items = AndroidUtils.newArrayList();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);

            boolean isFile;
            String tag = entry.getString(".tag");
            if (AndroidUtils.equal(tag, "file")) {
                isFile = true;
            } else if (AndroidUtils.equal(tag, "folder")) {
                isFile = false;
            } else {
                continue;
            }
            BrowserItem item = parseItem(entry, isFile);
            Track.me("Dropbox", "Item: %s", item);
            items.add(item);
        }
        return items;
    }

    /**
     * A missing field causes a JSONException. For a folder, only the name and the lowercase path
     * are read.
     */
    public static BrowserItem parseItem(JSONObject entry, boolean isFile) throws JSONException, ParseException {
        if (entry == null) {
            return null;
        }
        BrowserItem item;
        String name = entry.getString("name");
        String path = entry.getString("path_lower");
        // Stored paths drop the leading slash, and getItemPath adds it back when the path is sent
        // again.
        if (path.length() > 0 && path.startsWith(SEPARATOR)) {
            path = path.substring(1);
        }
        if (isFile) {
            FileItem fileItem = new FileItem(name, path);
            item = fileItem;
            item.modified = parseTimestamp(entry.getString("client_modified"));
            fileItem.size = entry.getLong("size");
        } else {
            item = new FolderItem(name, path);
        }
        Track.me("Dropbox", "Item: %s", item);
        return item;
    }

    /**
     * Chooses the format by exact length. Any other length throws a ParseException at offset 0
     * rather than being parsed partly.
     */
    public static Date parseTimestamp(String timestamp) throws ParseException {
        int length = timestamp.length();
        SimpleDateFormat formatter;
        if (length == DATE_TIME_PATTERN_LENGTH) {
            formatter = new SimpleDateFormat(DATE_TIME_PATTERN);
        } else if (length == DATE_PATTERN_LENGTH) {
            formatter = new SimpleDateFormat(DATE_PATTERN);
        } else {
            throw new ParseException("timestamp has unexpected format: '" + timestamp + "'", 0);
        }
        // With a UTC calendar, the literal 'Z' in the pattern is read as UTC and not as the
        // device's zone.
        formatter.setCalendar(new GregorianCalendar(UTC_TIMEZONE));
        return formatter.parse(timestamp);
    }

    private static HttpPost createPost(String baseUrl, String urlSuffix, boolean setContentType) {
        HttpPost post = HttpRequestFactory.newPostForUrl(baseUrl + urlSuffix);
        if (setContentType) {
            post.setHeader("Content-Type", "application/json");
        }
        return post;
    }

    /**
     * CloudExceptions other than ServerException are rethrown unchanged. A ServerException is
     * translated, and any other exception is passed to HttpClientHelper.
     */
    public static void handleError(Exception ex) throws CloudException {
        if (ex instanceof CloudException) {
            if (!(ex instanceof ServerException)) {
                throw (CloudException) ex;
            }
            translateServerError((ServerException) ex);
        } else {
            HttpClientHelper.handleException(ex);
        }
    }

    private static void translateServerError(ServerException ex) throws CloudException {
        String msg;
        try {
            JSONObject json;
            // The server's error details are parsed as JSON, and error_summary is matched by
            // substring. Not-found is checked before conflict and before the folder-name pattern
            // error.
            json = new JSONObject(ex.details);
            msg = json.getString("error_summary");
            if (AndroidUtils.isEmptyString(msg)) {
                throw ex;
            }
            if (msg.contains("path_lookup/not_found")
                    || msg.contains("path/not_found")) {
                throw new PathNotExistsCloudException();
            }
            if (msg.contains("path/conflict")) {
                throw new ConflictPathNameCloudException();
            }
            if (msg.contains("create_folder") && msg.contains("did not match pattern")) {
                throw new IllegalPathNameCloudException();
            }
        } catch (JSONException ignored) {
        }
        throw ex;
    }

    /**
     * The token check runs before every JSON request.
     */
    public static JSONObject executeJson(BaseCloud cloud, HttpRequestBase request) throws CloudException, ClientProtocolException, IOException, JSONException {
        upgradeTokenIfNeeded(cloud);
        return HttpClientHelper.executeForJson(cloud, request);
    }

    /**
     * Same as executeJson, but hands back the raw response for callers that read the body
     * themselves.
     */
    public static HttpResponse executeResponse(BaseCloud cloud, HttpRequestBase request) throws CloudException, ClientProtocolException, IOException, JSONException {
        upgradeTokenIfNeeded(cloud);
        return HttpClientHelper.executeForResponse(cloud, request);
    }

    // Accounts not yet marked "v2" get their tokens exchanged and the account is saved again.
    private static void upgradeTokenIfNeeded(BaseCloud cloud) throws ServerException, ClientProtocolException, IOException, JSONException {
        // The account's name field serves as the upgrade marker. Once it is "v2" and saved, later
        // calls skip the exchange.
        PgpParams acc = AndroidUtils.castUnchecked(cloud.getAccount());
        if (AndroidUtils.notEqual(acc.name, "v2")) {
            DropboxOAuth1TokenFetcher tokenFetcher = new DropboxOAuth1TokenFetcher();
            acc.token = tokenFetcher.fetchAccessToken(
                    acc.token,
                    acc.refreshToken,
                    DropboxConfig.appKey,
                    DropboxConfig.appSecret);
            // The refresh token is cleared because the exchanged access token replaces both old
            // credentials.
            acc.refreshToken = null;
            acc.name = "v2";
            cloud.getPreference().writeAccount(acc);
        }
    }
}
