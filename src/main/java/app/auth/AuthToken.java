/*
 * Holds the fields of a token response parsed from JSON and turns them into a CloudAccount. Either
 * build it from a JSON string, which parses at once, or use the empty constructor and call
 * parseResponse later. createCredentials copies only the access and refresh tokens into the
 * account.
 */
package app.auth;

import com.jalnetor.clouds.exceptions.AuthorizationFailedException;
import com.jalnetor.clouds.utils.commons.JsonUtils;
import com.jalnetor.clouds.utils.http.HttpClientHelper;
import accounts.CloudAccount;

import org.json.JSONObject;

public class AuthToken {
    public String accessToken;
    public int expiresIn;
    public String tokenType;
    public String refreshToken;

    public AuthToken() {
    }

    public CloudAccount toCredentials() {
        // Same as createCredentials with no client id and no client secret.
        return createCredentials(null, null);
    }

    public CloudAccount createCredentials(String clientId, String clientSecret) {
        CloudAccount credentials = new CloudAccount(clientId, clientSecret);
        credentials.token = accessToken;
        credentials.refreshToken = refreshToken;
        return credentials;
    }

    public void parseResponse(String jsonData) throws AuthorizationFailedException {
        JSONObject json = JsonUtils.parseObject(jsonData);
        // The error check runs before any field is assigned, so if it throws, the token keeps its
        // earlier values.
        HttpClientHelper.checkError(json);

        accessToken = JsonUtils.getString(json, "access_token");
        expiresIn = JsonUtils.getInt(json, "expires_in");
        tokenType = JsonUtils.getString(json, "token_type");
        // The refresh token is read as optional and may end up null. The other three keys go
        // through the non-optional getters.
        refreshToken = JsonUtils.getStringOrNull(json, "refresh_token");
    }

    @Override
    public String toString() {
        return String.format("Access: %s. Expires: %d. Type: %s. Refresh: %s", accessToken, expiresIn, tokenType, refreshToken);
    }

    public AuthToken(String jsonData) throws AuthorizationFailedException {
        parseResponse(jsonData);
    }
}
