/*
 * Implements RemoteApi by posting UTF-8 url-encoded form fields to server paths resolved by
 * KnownUrls. Each request builds a fresh HTTP client from WebDavHelper and sets its connection
 * timeout from Timeouts. Bug reports and surveys discard the response body, and findSettings
 * returns the body as a string. saveSettings and uploadProviderType do nothing.
 */
package app.remote;

import com.elmelia.exchange.webdav.WebDavHelper;
import com.elmelia.KnownUrls;
import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.Timeouts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import my.apache.http.HttpEntity;
import my.apache.http.HttpResponse;
import my.apache.http.NameValuePair;
import my.apache.http.client.ClientProtocolException;
import my.apache.http.client.HttpClient;
import my.apache.http.client.entity.UrlEncodedFormEntity;
import my.apache.http.client.methods.HttpPost;
import my.apache.http.message.BasicNameValuePair;

public class HttpRemoteApi implements RemoteApi {


    private String serverUrl(String path) {
        return KnownUrls.getUrl(path);
    }

    private HttpResponse post(String url, List<NameValuePair> params) throws ClientProtocolException, IOException {
        HttpClient httpClient = WebDavHelper.createHttpClient();
        HttpPost postMethod = new HttpPost(url);
        postMethod.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
        // The timeout is set on the client before execute, so it applies to this request.
        httpClient.getParams().setParameter("http.connection.timeout", Timeouts.connection);

        return httpClient.execute(postMethod);
    }

    /**
     * This method has an empty body: it returns at once and sends nothing.
     */
    @Override
    public void saveSettings(String androidId, ProviderSettings settings) throws ClientProtocolException, IOException {
    }

    @Override
    public void submitBugReport(String androidId, String report) throws ClientProtocolException, IOException {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        // The device id is sent under the form field name "version".
        nameValuePairs.add(new BasicNameValuePair("version", androidId));
        nameValuePairs.add(new BasicNameValuePair("report", report));

        String url = serverUrl("/bugs/submit");
        // Errors surface only as thrown exceptions; the returned response body is discarded.
        HttpEntity entity = post(url, nameValuePairs).getEntity();
        if (entity != null) {
            // Consuming the body releases the connection. The null check covers responses that
            // have no body.
            entity.consumeContent();
        }
    }

    @Override
    public String findSettings(String androidId, String domain) throws ClientProtocolException, IOException {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("version", androidId));
        nameValuePairs.add(new BasicNameValuePair("domain", domain));

        String url = serverUrl("/settings/find");
        HttpResponse response = post(url, nameValuePairs);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The whole body is buffered in memory and then decoded as UTF-8.
        response.getEntity().writeTo(stream);
        return new String(stream.toByteArray(), "utf-8");
    }

    @Override
    public void submitSurvey(String androidId, String report) throws ClientProtocolException, IOException {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("version", androidId));
        nameValuePairs.add(new BasicNameValuePair("report", report));

        String url = serverUrl("/survey/submit");
        // As with bug reports, the body is only consumed and never read.
        HttpEntity entity = post(url, nameValuePairs).getEntity();
        if (entity != null) {
            entity.consumeContent();
        }
    }

    /**
     * This method has an empty body and sends nothing.
     */
    @Override
    public void uploadProviderType(String androidId, ProviderPair pairResults) throws ClientProtocolException, IOException {
    }

}
