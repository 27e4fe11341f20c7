/*
 * Shows a text or banner ad inside a WebView, fetched from a JSON ad server on a background
 * thread. The layout constructor reads styled attributes, shows a placeholder and an optional
 * progress dialog, then starts a thread on run(). run() gathers request parameters and hands them
 * to getDranedorAd, which builds the ad HTML into _adContent. Every path through run() ends with
 * an empty message to handler. On the UI thread, handler loads that HTML or hides the view,
 * dismisses the dialog and calls stopThread.
 */
package com.dranedor.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elmelia.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class DranedorAdView extends WebView implements Runnable {

	private static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 1.5; en-us; T-Mobile G1 Build/CRB43) AppleWebKit/528.5+ (KHTML, like Gecko) Version/3.1.2 Mobile Safari/525.20.1";
	private static final String MIME_TYPE = "text/html";
	private static final String ENCODING = "utf-8";
	private static final String USER_AGENT_HEAD_NAME = "user-agent";
	private static final String FORWARED_FOR_HEADER_NAME = "X-Forwarded-For";
	private static final String WHITE = "#FFFFFF";
	private static final String BLACK = "#000000";
	private static final String JSON_STRING_FORMAT = "format";
	private static final String JSON_STRING_ERROR = "error";
	private static final String JSON_STRING_FORMAT_TEXT = "text";
	private static final String JSON_STRING_FORMAT_BANNER = "banner";
	private static final String JSON_STRING_COMPONENTS = "components";
	private static final String JSON_STRING_DESTINATION = "destination";
	private static final String JSON_STRING_URL = "url";
	private static final String JSON_STRING_CONTENT = "content";
	private static final String JSON_STRING_IMAGE = "image";
	private static final String TAG = "DranedorAdView";
	
	private static final String DIV_TAG_NO_STYLE = "<div align=\"center\">";
	private static final String A_TAG_OPEN_NO_STYLE = "<a href=\"%s\">";
	private static final String A_TAG_CLOSE = "</a>";
	private static final String IMG_TAG = "<img border=\"0\" src=\"%s\" alt=\"dranedor ad\"/>";
	private static final String DIV_TAG_CLOSE = "</div>";
	private static final String A_TAG_OPEN = "<a href=\"%s\" style=\"color:%s\">";
	/**
	 * This holds a %s template until the constructor replaces it with the finished opening tag,
	 * which is used for the placeholder and for text ads.
	 */
	private String _divTagOpen = "<div align=\"center\" style=\"color:%s\">";

	private String _adSpaceId;
	private String _adFormat;
	/**
	 * These attributes are also read in run() on the background thread, at index 7.
	 */
	private TypedArray _viewConfigParams;
	private String _gender;
	private Date _dateOfBirth;
	private ArrayList _tagList;
	private String _userId;
	/**
	 * Stays null until getDranedorAd builds a complete ad. The handler tests it to choose between
	 * showing the ad and hiding the view.
	 */
	private String _adContent;
	private String _userAgent;
	
	private String _textColour;
	private String _backgroundColour;
	private ProgressDialog _progressDialog;
	private String _progressDialogTitle;
	private String _progressDialogText;
	private String _adText;
	
	/**
	 * Volatile, so that the null written by stopThread on the UI thread is seen by other threads.
	 */
	private volatile Thread thread;

	// Applies the loaded ad on the UI thread once the network thread is done
	private Handler handler = new Handler() {
		// The message carries no data; only its arrival matters. It is bound to the looper of the
		// thread that constructs the view.
		@Override
		public void handleMessage(Message msg) {
			// Any ad content?
			if( _adContent != null ) {
				// Yep, load it up
				loadData( _adContent, MIME_TYPE, ENCODING );
				reload();
			}
			else {
				// No ad or ad failure, make our view invisible so the gap is closed
				setVisibility(View.INVISIBLE);
			}
			// Get rid of progress dialog if it's still there.
			if( _progressDialog != null && _progressDialog.isShowing()) {
				_progressDialog.dismiss();
			}
			// Stop thread in case we need to start another session
			stopThread();
		}
	};

	/**
	 * Constructor for running programmatically
	 * @param context
	 */
	public DranedorAdView( Context context ) {
		// Nothing else is set up here and no thread is started, so a view built this way makes no
		// ad request.
		super(context);

	}

	/**
	 * Constructor for running inside a layout file
	 * @param context
	 */
	public DranedorAdView( Context context, AttributeSet attrs ) {

		super( context, attrs );
		_viewConfigParams = context.obtainStyledAttributes(attrs, R.styleable.DranedorAdView); 
		_userId = Settings.Secure.getString(this.getContext().getContentResolver(), Settings.Secure.ANDROID_ID); 
		// Attribute indexes follow the styleable order: 0 is the ad space id, 1 to 3 the dialog
		// switch, title and text, 4 the placeholder, 5 and 6 the colours, 8 the ad prefix text.
		_adSpaceId = _viewConfigParams.getString( 0 );

		boolean showAdLoadingMessage = _viewConfigParams.getBoolean(1, false );
		if ( showAdLoadingMessage ) {
			_progressDialogTitle = _viewConfigParams.getString( 2 ) != null ? _viewConfigParams.getString( 2 ) : "Please wait";
			_progressDialogText = _viewConfigParams.getString( 3 ) != null ? _viewConfigParams.getString( 3 ) : "Loading...";

			_progressDialog = new ProgressDialog( context );
			_progressDialog.setTitle(_progressDialogTitle);
			_progressDialog.setMessage(_progressDialogText);
			_progressDialog.setIndeterminate(true);
			_progressDialog.setCancelable(false);
			// The dialog cannot be cancelled by the user. Only the handler or the else branch
			// below dismisses it.
			_progressDialog.show();
		}

		_backgroundColour = _viewConfigParams.getString( 5 );
		_textColour = _viewConfigParams.getString( 6);
		
		_adText = _viewConfigParams.getString( 8 );
		
		// For text colour "#FF0000" the tag becomes a centred div styled with that colour. Only
		// the exact string "#000000" gives the unstyled div, so "#000" is still styled. A null or
		// empty colour falls back to white.
		if ( _textColour != null && !"".equals( _textColour ) ) {
			if ( ! _textColour.equals( BLACK ) ) {
				_divTagOpen = String.format(_divTagOpen, _textColour);
			}
			else {
				_divTagOpen = DIV_TAG_NO_STYLE;
			}
		}
		else {
			_divTagOpen = String.format( _divTagOpen, WHITE ); // set the default to Dranedor's standard style
		}

		String loadingText = _viewConfigParams.getString( 4 ) != null ? _viewConfigParams.getString( 4 ) : "Loading...";

		// Set background colour and set the initial message before the ad is actually loaded
		if ( _backgroundColour != null && !"".equals( _backgroundColour ) ) {
			// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
			setBackgroundColor( Color.parseColor( _backgroundColour ) );
		}
		else {
			// Alpha 0 makes the view fully transparent when no background colour is given.
			setBackgroundColor( Color.argb( 0, 0, 0, 0 ) ); // alpha, red, green, blue
		}


		// This placeholder stays until the handler loads the ad or hides the view.
		loadData( _divTagOpen + loadingText + DIV_TAG_CLOSE , MIME_TYPE, ENCODING );

		WebSettings wSettings = getSettings();

		// Try and get the user agent from the phone - if not, use the default one
		_userAgent = wSettings.getUserAgentString() != null ? wSettings.getUserAgentString() : DEFAULT_USER_AGENT;

		// A user agent containing "Dev Phone" is replaced by the default one
		if ( _userAgent != null && _userAgent.contains("Dev Phone") ) {
			_userAgent = DEFAULT_USER_AGENT;
		}

		// If we have any of the expected information, request an ad
		if (_userId != null && _adSpaceId != null) {
			// Clear cache to make sure we don't have an old ad causing issues
			clearCache(true);

			// Use a seperate thread for Network connection and call getDranedorAd from 
			// the run() method of this class
			thread = new Thread(this);
			thread.start();
		}
		else if ( _progressDialog != null && _progressDialog.isShowing() ) {
			_progressDialog.dismiss();
		}
	}
	
	/**
	 * Runs on the background thread. All values put into params are non-null, which
	 * URLEncoder.encode needs later: the user agent always has a default, and the ip is checked
	 * before the request.
	 */
	public void run() {
		Map params = new HashMap();
		HttpGet request = new HttpGet();
		HttpResponse response = null;

		if ( _viewConfigParams != null ) {
			boolean isTesting = _viewConfigParams.getBoolean( 7, false );
			if ( isTesting ) {
				params.put( "s.test", "1" );
			}
		}

		params.put("t.format", "json");

		params.put("t.markup", "0");

		if( _gender != null && ! "".equals("") ) {
			params.put( "u.gender", _gender );
		}

		if( _dateOfBirth != null ) {
			// This gives a four-digit year followed by two-digit month and day, with no
			// separators.
			SimpleDateFormat adSdf = new SimpleDateFormat("yyyyMMdd");
			params.put("u.dob", adSdf.format( _dateOfBirth ));
		}

		if( _tagList != null && !_tagList.isEmpty() ) {
			StringBuffer tagBuf = new StringBuffer();
			Iterator tagIter = _tagList.iterator();
			while( tagIter.hasNext() )
			{
				String tag = (String)tagIter.next();
				if( tagBuf.length() > 0 )
					tagBuf.append(',');
				// Tags are lowercased and joined with commas, so ["Music", "Sport"] becomes
				// "music,sport".
				tagBuf.append(tag.toLowerCase());
			}
			params.put("p.tags", tagBuf.toString() );
		}

		// Send the hashed device id if we have one
		if ( _userId != null && ! _userId.equals("") ) {
			// The device id is sent only as its uppercase MD5 hex form.
			params.put( "r.id", md5( _userId ) );
		}

		String userIp = null;
		if (request.getHeaders(FORWARED_FOR_HEADER_NAME) != null
				&& request.getHeaders(FORWARED_FOR_HEADER_NAME).length > 0) {
			userIp = request.getHeaders(FORWARED_FOR_HEADER_NAME)[0]
					.getValue();
		}

		if (userIp != null) {
			// Only the last comma-separated entry is kept, so "a, b, c" yields "c".
			int i = userIp.lastIndexOf(",");
			if (i >= 0) {
				userIp = userIp.substring(i + 1).trim();
			}
		} else {
			// If no address is found this stays null, and no request is sent further down.
			userIp = DranedorAdView.getLocalIpAddress();

		}
		params.put("r.ip", userIp);

		params.put("h.user-agent", _userAgent ); 
		// Only call the server if we have an ipAddress or there is no point
		// in calling the server as their will not be an ad for this user anyway
		if (userIp != null) {
			getDranedorAd(request, response, _adSpaceId, params);
		}
		else {// No nead to call server for ad - just quit
			handler.sendEmptyMessage(0);
		}

	}

	// See if we can find an IP address from the interface
	private static String getLocalIpAddress() {
		// Returns the first non-loopback address in the enumeration order, which may be IPv6 text.
		// It returns null if none is found or if enumeration fails.
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
			.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
				.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
			Log.e( TAG, ex.toString() );
		}
		return null;
	}

	// Calls the dranedor server with passed in parameters
	private void getDranedorAd(HttpRequest request, HttpResponse response,
			String adSpaceID, Map params) {

		StringBuffer buf = new StringBuffer();
		// The query is name=value pairs joined by '&', in HashMap iteration order, which is not
		// fixed. Values are URL-encoded, so a space becomes '+'.
		buf.append("http://dranedor.net/ad/").append(adSpaceID).append("?");

		boolean firstParam = true;
		Iterator iter = params.keySet().iterator();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			String value = (String) params.get(name);
			if (firstParam) {
				firstParam = false;
			} else {
				buf.append('&');
			}
			buf.append(name).append('=');

			try {
				// This can fail only if UTF-8 is unsupported, which would leave the name with an
				// empty value.
				buf.append(URLEncoder.encode(value, ENCODING));
			} catch (UnsupportedEncodingException e) {
				Log.e("DranedorAdView", "<!-- No ad available, exception caught: "
						+ e.getClass().getName() + ": " + e.getMessage() + " -->");
			}

		}
		String url = buf.toString();

		InputStream inputStream = null;
		try {
			URL u = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) u.openConnection();

			// Timeouts surface as IOException and end in the outer catch, which leaves _adContent
			// null.
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(30 * 1000);
			conn.setAllowUserInteraction(false);

			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setUseCaches(false);
			// A redirect is not followed, so its status is logged below as a non-200 code.
			conn.setInstanceFollowRedirects(false);

			int rc = conn.getResponseCode();
			if (rc != HttpURLConnection.HTTP_OK) {
				Log.e("DranedorAdView",
						new StringBuilder(
								"<!-- No ad available, HTTP response code: ")
						.append(rc).append(" -->").toString());
			}

			// A non-200 code is only logged. For error status codes, getInputStream throws and
			// control goes to the IOException catch.
			inputStream = conn.getInputStream();

			String draneDorRespStr = convertStreamToString( inputStream );
			JSONObject json = null; 
			try {
				// getString and getJSONObject throw JSONException when a key is absent. That jumps
				// to the catch and leaves _adContent null.
				json = new JSONObject(draneDorRespStr);

				//first, check for successful call, then error in JSON
				if(json != null) {
					_adFormat = json.getString(JSON_STRING_FORMAT); //text vs banner


					//combo for both text and banner
					JSONObject dest = json.getJSONObject(JSON_STRING_DESTINATION);
					String destUrl = dest.getString(JSON_STRING_URL);

					JSONObject components = json.getJSONObject(JSON_STRING_COMPONENTS);

					if(JSON_STRING_FORMAT_TEXT.equals(_adFormat)) {
						String contentStr = null;
						JSONObject textObj = null;
						
						if(components != null) {
							textObj = components.getJSONObject(JSON_STRING_FORMAT_TEXT);
						}
						
						if(textObj != null) {
							contentStr = textObj.getString(JSON_STRING_CONTENT);
						}

						if ( contentStr != null && destUrl != null) {
							// This produces the styled div, the optional _adText, a link coloured
							// with the text colour (white by default) around the HTML-escaped
							// content, and the closing tags.
							StringBuffer sb = new StringBuffer( _divTagOpen );
							if ( _adText != null ) {
								sb.append( _adText );
							}
							
							sb.append( String.format( A_TAG_OPEN, TextUtils.htmlEncode( destUrl ), ( _textColour != null && !"".equals( _textColour ) ) ? _textColour : WHITE ) )
							.append( TextUtils.htmlEncode( contentStr ) )
							.append( A_TAG_CLOSE )
							.append( DIV_TAG_CLOSE );

							_adContent = sb.toString();
						}
					}
					else if(JSON_STRING_FORMAT_BANNER.equals(_adFormat)) {
						String imageUrl = null;
						JSONObject imageObj = null;
						
						if(components != null) {
							imageObj = components.getJSONObject(JSON_STRING_IMAGE);
						}
						
						if(imageObj != null) {
							imageUrl = imageObj.getString( JSON_STRING_URL );
						}

						if ( imageUrl != null && destUrl != null) {
							// This produces a centred, unstyled div holding a link around a
							// borderless image. Both URLs are HTML-escaped, so '&' becomes
							// "&amp;".
							StringBuffer sb = new StringBuffer( DIV_TAG_NO_STYLE );
							sb.append( String.format( A_TAG_OPEN_NO_STYLE, TextUtils.htmlEncode( destUrl ) ) )
							.append( String.format( IMG_TAG, TextUtils.htmlEncode( imageUrl ) ) )
							.append( A_TAG_CLOSE )
							.append( DIV_TAG_CLOSE );

							_adContent = sb.toString();
						}
					}
				}

				// No ad content, so log the error from the JSON
				if( _adContent == null ) {

					// The error key is read only when no ad HTML was built. If it is absent as
					// well, JSONException is thrown and logged instead.
					String errorMessage = json.getString( JSON_STRING_ERROR );
					Log.e("DranedorAdView", new StringBuilder(
					"<!-- No ad available, Dranedor error: ")
					.append(errorMessage).append("-->").toString());
				}

			} catch ( JSONException e ) {
				Log.e( TAG, new StringBuilder("JSONException: ").append(e).toString() );
			}
			
		} catch (IOException e) {
			Log.e("DranedorAdView", "<!-- No ad available, exception caught: "
					+ e.getClass().getName() + ": " + e.getMessage() + " -->");
		} finally {
			if ( inputStream != null ) {
				try {
					inputStream.close();
				} catch ( IOException e) {
					Log.e( TAG, new StringBuilder("IOException: ").append(e).toString() );
				}
			}

			// This runs on success and on failure alike, so the UI thread always gets to show the
			// ad or hide the view.
			handler.sendEmptyMessage(0) ; // Kick off anything we need to do on the UI
		}
	}

	/**
	 * Reads line by line with the platform default charset and appends "\n" after each line, so
	 * "\r\n" becomes "\n" and the result always ends with a newline. On a read error it returns
	 * the text read so far. It also closes the stream.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	// md5 calculation method
	private static String md5(String key) {
		MessageDigest md;

		try {
			md = MessageDigest.getInstance("MD5");
		} catch (GeneralSecurityException e) {
			throw new RuntimeException(e);
		}

		byte[] digest = md.digest(key.getBytes());
		StringBuffer buf = new StringBuffer();
		for (int k = 0; k < digest.length; k++) {
			// Each byte becomes two hex digits from its high and low nibbles. For example 0xA3
			// gives "a" then "3", which is uppercased to "A3" below. A 16-byte digest therefore
			// gives 32 characters.
			buf.append(Integer.toHexString((digest[k] & 0xF0) >> 4));
			buf.append(Integer.toHexString((digest[k] & 0x0F)));
		}

		return buf.toString().toUpperCase();
	}
	
	private void stopThread() {
		if (thread != null) {
			// The field is cleared before the interrupt so a later session can start a new thread.
			// Interrupting a thread that has already returned has no effect.
			Thread moribund = thread;
			thread = null;
			moribund.interrupt();
		}
	}
}
