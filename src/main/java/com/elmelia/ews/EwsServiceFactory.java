/*
 * Builds an Exchange Web Services client from provider settings and checks it by listing Inbox
 * folders, reporting each failure area in a ValidationResult. Office 365 accounts have their
 * settings forced to fixed values and their EWS host either taken from settings or found once
 * through Autodiscover and then stored. Other servers use host, port and SSL from settings with a
 * fixed path. The service is returned even on failure; callers must check the result. Per-thread
 * context values (email, protocol, host) are recorded for the current thread along the way.
 */
package com.elmelia.ews;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.ThreadLocalMap;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.ThrowableUtils;
import com.jalnetor.ews.EwsPlugin;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.AppConstants;
import com.elmelia.ProtocolNames;
import com.elmelia.ServerPorts;
import com.elmelia.Strings;
import com.elmelia.UserDomain;
import com.elmelia.providers.ProviderSettings;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.EnumSet;

import javax.net.ssl.SSLException;

import microsoft.exchange.webservices.data.ExchangeVersion;
import microsoft.exchange.webservices.data.IExchangeCredentials;
import microsoft.exchange.webservices.data.IExchangeService;
import microsoft.exchange.webservices.data.IExchangeServiceBase;
import microsoft.exchange.webservices.data.IFactory;
import microsoft.exchange.webservices.data.IHttpErrorException;
import microsoft.exchange.webservices.data.MyUnauthorizedException;
import microsoft.exchange.webservices.data.ServiceVersionException;
import microsoft.exchange.webservices.data.TraceFlags;
import microsoft.exchange.webservices.data.UserSettingName;
import microsoft.exchange.webservices.data.autodiscover.AutodiscoverErrorCode;
import microsoft.exchange.webservices.data.autodiscover.IAutodiscoverService;
import microsoft.exchange.webservices.data.autodiscover.IGetUserSettingsResponse;
import microsoft.exchange.webservices.data.folders.IFolderView;
import microsoft.exchange.webservices.data.folders.WellKnownFolderName;

import my.apache.http.conn.HttpHostConnectException;

/**
 * Stateless; all inputs and outputs go through parameters and the ValidationResult.
 */
public class EwsServiceFactory {

    /**
     * Asks Autodiscover at a fixed endpoint for the external EWS URL and expects a redirect reply;
     * the redirect host must end in ".outlook.com". Returns null only for rejected credentials,
     * with the result updated; other problems throw.
     */
    private static String discoverHost(ExchangeVersion exchangeVersion, String email, ProviderSettings providerSettings, IExchangeCredentials credentials, ValidationResult result) throws Exception {
        IAutodiscoverService autodiscoverService = getFactory().new_AutodiscoverService(exchangeVersion);
        enableTracing(autodiscoverService);

        autodiscoverService.setCredentials2(credentials);

        UserSettingName[] requestedSettings = AndroidUtils.arrayOf(
                UserSettingName.ExternalEwsUrl
        );

        // The fixed starting URL means this discovery path only serves hosted accounts.
        URI uri = URI.create("https://www.outlook.com");
        autodiscoverService.setUrl(uri);

        IGetUserSettingsResponse servicesResponse;
        try {
            servicesResponse = autodiscoverService.getUserSettings(email, requestedSettings);
        } catch (MyUnauthorizedException e) {
            result.credentials = false;
            result.setError(e);
            return null;
        }

        // Any error code other than RedirectUrl, including a success, is rejected, since only the
        // redirect target is used.
        if (servicesResponse.getErrorCode() != AutodiscoverErrorCode.RedirectUrl) {
            throw new RuntimeException(String.format("Unexpected server response: %s %s", servicesResponse.getErrorCode(), servicesResponse.getErrorMessage()));
        }

        uri = URI.create(servicesResponse.getRedirectTarget());

        String host = uri.getHost();
        // Guards against redirects to hosts outside the expected domain before the host is saved
        // into the settings.
        if (!StringUtils.endsWith(host, ".outlook.com")) {
            throw new RuntimeException(String.format("Unexpected redirect to: %s", host));
        }

        return host;
    }

    /**
     * Searches the cause chain for an exception of the given type.
     */
    private static boolean isCausedBy(Exception exception, Class type) {
        return ThrowableUtils.hasCauseOfType(exception, type);
    }

    private static String urlFromHost(String host) {
        return String.format("https://%s/EWS/Exchange.asmx", host);
    }

    private static URI createUriWithPath(ProviderSettings providerSettings, String path) {
        return createUriWithPort(providerSettings.host, providerSettings.ssl, providerSettings.port, path);
    }

    private static URI createUriWithPort(String host, boolean ssl, int port, String path) {
        if (path == null) {
            path = "";
        }
        String scheme = ssl ? "https" : "http";
        return URI.create(String.format("%s://%s:%s%s", scheme, host, port, path));
    }

    /**
     * Maps a failed connection test onto result flags, setting fields to false only; several
     * checks can fire for one exception and earlier values stay otherwise untouched.
     */
    private static void validateService(ValidationResult result, Exception e) {
        // A host-connect failure only counts against server and port when a ConnectException is
        // also in the chain.
        if (isCausedBy(e, HttpHostConnectException.class)) {
            if (isCausedBy(e, ConnectException.class)) {
                result.port = result.server = false;
            }
        }
        if (isCausedBy(e, SocketTimeoutException.class)) {
            result.port = result.server = false;
        }
        if (isCausedBy(e, SSLException.class)) {
            result.port = result.server = false;
        }
        // HTTP 404 marks the path as wrong and HTTP 401 the credentials.
        if (isCausedBy(e, IHttpErrorException.class)) {
            IHttpErrorException httpError = ThrowableUtils.findCause(e, IHttpErrorException.class);

            if (httpError.getHttpErrorCode() == 404) {
                result.path = false;
            }
            if (httpError.getHttpErrorCode() == 401) {
                result.credentials = false;
            }
        }

        // The message text is also scanned, so a message such as "HTTP 404 Not Found" marks the
        // path wrong even without a typed HTTP cause.
        String message = e.getMessage();
        if (StringUtils.contains(message, "404")) {
            result.path = false;
        }
        if (StringUtils.contains(message, "401")) {
            result.credentials = false;
        }

        if (isCausedBy(e, ServiceVersionException.class)) {
            result.version = false;
        }
    }


    /**
     * A new EwsPlugin is created on each call only to reach its factory.
     */
    private static IFactory getFactory() {
        EwsPlugin plugin = new EwsPlugin();
        return plugin.factory();
    }

    /**
     * Full tracing is turned on only when AppConstants.showAccountHint is set.
     */
    private static void enableTracing(IExchangeServiceBase exchangeServiceBase) {
        if (AppConstants.showAccountHint) {
            exchangeServiceBase.setTraceEnabled(true);
            exchangeServiceBase.setTraceFlags(EnumSet.allOf(TraceFlags.class));
        }
    }

    /**
     * Never throws for connection problems: every failure is stored in result and the service is
     * still returned, possibly with no URL set when discovery or host checks failed early.
     */
    public static IExchangeService createService(String email, ProviderSettings providerSettings, ValidationResult result) {
        ExchangeVersion exchangeVersion = ExchangeVersion.Exchange2007_SP1;

        // These per-thread values give later diagnostics on this thread their account context; the
        // host is overwritten below once the real endpoint is known.
        ThreadLocalMap.putValue("email", email);
        ThreadLocalMap.putValue("protocol", ProtocolNames.PROTOCOL_EWS);
        ThreadLocalMap.putValue("host", providerSettings.host);

        ExchangeVersion serviceVersion = exchangeVersion;
        // For Office 365 the caller's settings object is modified in place: email login, SSL on
        // the HTTPS port, and a 2010 server version; the service then uses Exchange2010_SP2
        // instead of the 2007 SP1 default.
        if (providerSettings.isOffice365) {
            providerSettings.exchangeVersion = 2010;
            providerSettings.username = email;
            providerSettings.loginTemplate = "{email}";
            providerSettings.ssl = true;
            providerSettings.port = ServerPorts.httpsPort;

            serviceVersion = ExchangeVersion.Exchange2010_SP2;
        }

        IExchangeService service = getFactory().new_ExchangeService(serviceVersion);
        enableTracing(service);

        // The user name is split into domain and user for the credentials; for Office 365 it was
        // just set to the email.
        UserDomain userDomain = UserDomain.parse(providerSettings.username);
        IExchangeCredentials credentials = getFactory().new_MdExchangeCredentials(userDomain.domain, userDomain.user, providerSettings.password, providerSettings.isOffice365);
        service.setCredentials2(credentials);

        URI uri;
        if (providerSettings.isOffice365) {
            String url;

            // Autodiscover runs only while no host has been stored; once found it is saved with
            // the settings and reused on later calls.
            if (providerSettings.autoDiscover) {
                if (providerSettings.discoveredHost == null) {
                    try {
                        providerSettings.discoveredHost = discoverHost(exchangeVersion, email, providerSettings, credentials, result);
                        // A null host means discoverHost already marked the credentials invalid
                        // and recorded the error.
                        if (providerSettings.discoveredHost == null) {
                            return service;
                        }
                        // Saving happens only after a non-null host was found, so failed discovery
                        // is retried next time.
                        providerSettings.saveSettings();
                    } catch (Exception e) {
                        Track.it(e);
                        result.setError(e);
                        return service;
                    }
                }
                url = urlFromHost(providerSettings.discoveredHost);
            } else {
                // Without Autodiscover, an Office 365 account must name its host; an empty one
                // fails as a server error before any network call.
                if (StringUtils.isNullOrEmpty(providerSettings.host)) {
                    result.server = false;
                    result.setError(new RuntimeException(Strings.getText()));
                    return service;
                }
                url = urlFromHost(providerSettings.host);
            }

            uri = URI.create(url);
        } else {
            // On-premises servers use the settings' host, SSL flag and port with the fixed
            // lower-case path.
            uri = createUriWithPath(providerSettings, "/ews/exchange.asmx");
        }

        service.setUrl(uri);

        // With Autodiscover on, the per-thread host is replaced only when a discovered host
        // exists; otherwise the configured host is written again.
        if (providerSettings.autoDiscover) {
            String host = providerSettings.discoveredHost;
            if (host != null) {
                ThreadLocalMap.putValue("host", host);
            }
        } else {
            ThreadLocalMap.putValue("host", providerSettings.host);
        }

        try {
            // Test connection.
            IFolderView folderView = getFactory().new_FolderView(100);
            service.findFolders2(WellKnownFolderName.Inbox, folderView);
            // Only these two flags are set true on success; port, path and version stay as they
            // were.
            result.credentials = result.server = true;
        } catch (Exception e) {
            // Flags are derived before the error is stored, and storing the error is what makes
            // isValid return false.
            validateService(result, e);
            result.setError(e);
        }

        // The same service is returned whether or not the test passed; callers decide by checking
        // result.
        return service;
    }


}
