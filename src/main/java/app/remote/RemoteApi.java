/*
 * Server calls that send device data or fetch settings. Each call takes the device's Android id
 * and may throw any exception.
 */
package app.remote;

import com.elmelia.providers.ProviderPair;
import com.elmelia.providers.ProviderSettings;

public interface RemoteApi {

    void saveSettings(String androidId, ProviderSettings settings) throws Exception;

    void submitBugReport(String androidId, String report) throws Exception;

    /**
     * Returns the settings text the server holds for the given domain.
     */
    String findSettings(String androidId, String domain) throws Exception;

    void submitSurvey(String androidId, String report) throws Exception;

    void uploadProviderType(String androidId, ProviderPair pairResults) throws Exception;

}
