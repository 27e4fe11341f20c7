/*
 * Talks to the SaneBox web API and keeps the stored SaneBox logins and mailbox rows in step with
 * it. syncAllLogins runs each stored login through fetchMailboxes and saves the combined rows in
 * one call. fetchMailboxes calls fetchUser with the login's bearer token, refreshes and saves the
 * tokens once on a 401, and turns the returned accounts into mailbox rows plus derived ones. Other
 * helpers read stored rows back, build folder toolbar items and pass a picked folder's path on.
 * loadWebPage sets up a WebView separately.
 */
package com.elmelia.sanebox;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.menu.MessageFlags;

import json.JsonFields;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.toolbar.ToolbarItem;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.WebViewUtils;
import com.jalnetor.utils.HttpUtils;
import com.elmelia.database.rows.SaneBoxLoginRow;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.oauth.OAuthTokens;
import com.elmelia.utils.AppUtils;
import com.elmelia.utils.JsonUtils;

import java.util.List;
import java.util.Map;

import my.apache.http.HttpResponse;
import my.apache.http.StatusLine;
import my.apache.http.auth.AuthenticationException;
import my.apache.http.client.HttpClient;
import my.apache.http.client.methods.HttpGet;
import my.apache.http.client.utils.URIBuilder;
import my.org.json.JSONException;
import my.org.json.f;
import my.org.json.h;

import org.scribe.model.j_2;

public class SaneBoxApi {
	private static class ApiClient extends HttpUtils {
	}

	/**
	 * For example "abc" becomes "Bearer abc", the value sent in the Authorization header.
	 */
	public static String toBearerToken(String accessToken) {
		return String.format("Bearer %s", accessToken);
	}

	public static SaneBoxLoginRow findLoginByEmail(String email) {
		List<SaneBoxMailboxRow> mailboxRows = AppUtils.getNavCustomization().getMailboxes();
		// Stays -1 when no mailbox has this email; when several match, the loop keeps the last
		// one's loginId.
		int loginId = -1;
		for (SaneBoxMailboxRow row : mailboxRows) {
			if (AndroidUtils.equalsIgnoreCase(row.email, email)) {
				loginId = row.loginId;
			}
		}
		List<SaneBoxLoginRow> loginRows = AppUtils.getNavCustomization().getLogins();
		List<SaneBoxLoginRow> filteredLoginRows = AppUtils.selectItems(loginRows, "id", loginId);
		return AndroidUtils.firstOrNull(filteredLoginRows);
	}

	public static List<ToolbarItem> buildFolderItems(MessageFlags flags) {
		List<ToolbarItem> result = AndroidUtils.newArrayList();

		// Ids run from 130 upward, one per mailbox; the loop stops after the item with id 170, so
		// at most 41 items are built.
		int givenId = 130;

		for (SaneBoxMailboxRow mailbox : flags.getMailboxes()) {
			ToolbarItem item = AppUtils.newToolbarItem(givenId, mailbox.name);
			item.intent = new Intent();
			// Stored under the same Path key that onFolderChosen reads.
			item.intent.putExtra("Path", mailbox.path);
			result.add(item);

			givenId++;

			if (givenId > 170) {
				break;
			}
		}

		return result;
	}

	public static f fetchUser(String accessToken) throws Exception {
		HttpClient client = ApiClient.createClient();
		String uri = buildUrl("/api/v2/user.json");
		URIBuilder builder = new URIBuilder(uri);
		HttpGet httpGet = new HttpGet(builder.build());
		httpGet.setHeader("Authorization", toBearerToken(accessToken));
		HttpResponse response = client.execute(httpGet);

		StatusLine status = response.getStatusLine();
		String text = ApiClient.readText(response, "utf-8");

		// A 401 becomes AuthenticationException so fetchMailboxes can refresh tokens and retry;
		// other status codes fall through and the body is parsed as is.
		if (status.getStatusCode() == 401) {
			throw new AuthenticationException();
		}

		return new f(text);
	}

	private static SaneBoxMailboxRow cloneSaneLaterMailbox(SaneBoxMailboxRow row, String name, String feature) {
		// Derives a mailbox row from the SaneLater one by substituting the folder name.
		SaneBoxMailboxRow row1 = new SaneBoxMailboxRow();
		row1.email = row.email;
		row1.enabled = true;
		row1.feature = feature;
		// replace changes every occurrence, so "SaneLater" becomes "SaneArchive"; loginId and
		// description are not copied, and fetchMailboxes sets loginId later.
		row1.name = row.name.replace("SaneLater", name);
		row1.path = row.path.replace("SaneLater", name);
		row1.canMoveTo = false;
		return row1;
	}

	public static void loadWebPage(WebView webView, ProgressBar progressBar, String url, String login) {
		Map<String, String> header = AndroidUtils.newHashMap();

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView webView, String url) {
				super.onPageFinished(webView, url);
			}

			@Override
			public void onPageStarted(WebView webView, String url, Bitmap favicon) {
				super.onPageStarted(webView, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView webView, String url) {
				return super.shouldOverrideUrlLoading(webView, url);
			}
		});

		if (progressBar != null) {
			WebViewUtils.setProgressBar(webView, progressBar);
			progressBar.setVisibility(View.VISIBLE);

			progressBar.setProgress(AppUtils.sRandom.nextInt(10));
		}

		WebViewUtils.setBlockNetwork(webView, false);

		// JavaScript is switched on and the page loads with an empty extra-header map.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url, header);
	}

	public static void deleteLoginRow(int loginId) {
		AppUtils.getNavCustomization().deleteLogin(loginId);
	}

	public static List<SaneBoxMailboxRow> fetchMailboxes(SaneBoxLoginRow login) throws Exception, JSONException {
		f json;

		try {
			json = fetchUser(login.accessToken);
		} catch (AuthenticationException e) {
			j_2 accessToken = OAuthTokens.fetchAccessToken(5, login.accessToken, login.refreshToken);
			login.accessToken = OAuthTokens.getAccessToken(accessToken);
			login.refreshToken = OAuthTokens.getRefreshToken(accessToken);

			login.save();

			json = fetchUser(login.accessToken);
		}

		List<SaneBoxMailboxRow> list = AndroidUtils.newArrayList();

		// Each top-level object is one account whose email is copied onto every row built from its
		// mailboxes object.
		for (my.org.json.JSONObject j : JsonUtils.iterate(json)) {
			String email = JsonFields.getString(j, "email");

			for (my.org.json.JSONObject mailboxD : JsonUtils.iterate(JsonFields.getJsonObject(j, "mailboxes"))) {
				SaneBoxMailboxRow row = new SaneBoxMailboxRow();
				row.email = email;
				row.feature = JsonFields.getString(mailboxD, "feature");
				row.name = JsonFields.getString(mailboxD, "name");
				row.path = JsonFields.getString(mailboxD, "path");
				// A missing enabled field keeps the row's default value.
				row.enabled = JsonFields.getBoolean(mailboxD, "enabled", row.enabled);
				row.description = JsonFields.getString(mailboxD, "description");
				list.add(row);
			}
		}

		List<SaneBoxMailboxRow> extraMailboxes = AndroidUtils.newArrayList();

		// Only the first someday mailbox counts: a SaneLater name yields three extra rows, any
		// other name is logged, and the loop breaks either way.
		for (SaneBoxMailboxRow row : list) {
			if (AndroidUtils.equal(row.feature, "someday")) {
				if (row.name.indexOf("SaneLater") != -1) {
					extraMailboxes.add(cloneSaneLaterMailbox(row, "SaneArchive", "saneArchive"));
					extraMailboxes.add(cloneSaneLaterMailbox(row, "SaneNoReplies", "saneNoReplies"));
					extraMailboxes.add(cloneSaneLaterMailbox(row, "SaneNoSpam", "saneNoSpam"));
				} else {
					Track.me("Warning", "Unexpected SaneLater folder name: '%s', '%s', '%s'", row.name, row.path, row.email);
				}

				break;
			}
		}

		list.addAll(extraMailboxes);

		// Set on the derived rows too, tying every returned row to this login.
		for (SaneBoxMailboxRow row : list) {
			row.loginId = login.id;
		}

		return list;
	}

	public static void syncAllLogins() throws Exception {
		List<SaneBoxLoginRow> list = AppUtils.getNavCustomization().getLogins();
		syncLogins(list);
	}

	private static void syncLogins(List<SaneBoxLoginRow> loginRows) throws Exception {
		List<SaneBoxMailboxRow> allMailboxes = AndroidUtils.newArrayList();
		// Every login is fetched before anything is saved, so one failure aborts the sync without
		// calling saveMailboxes.
		for (SaneBoxLoginRow loginRow : loginRows) {
			List<SaneBoxMailboxRow> list = fetchMailboxes(loginRow);
			allMailboxes.addAll(list);
		}

		AppUtils.getNavCustomization().saveMailboxes(allMailboxes);
	}

	public static void onFolderChosen(int requestCode, String action, String[] folderPath, FolderPickedListener listener, Intent data) {
		String extraInfo = data.getStringExtra("Path");
		listener.onFolderPicked(folderPath, extraInfo);
	}

	private static String buildUrl(String resource) {
		// All leading slashes go because the base URL already ends in one, so "/api" and "//api"
		// give the same address.
		while (resource.startsWith("/")) {
			resource = resource.substring(1);
		}
		String baseUrl = "https://www.sanebox.com/";
		return baseUrl + resource;
	}
}
