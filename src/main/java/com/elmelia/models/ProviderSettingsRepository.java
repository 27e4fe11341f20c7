/*
 * Repository for provider connection settings stored in the usedSettings table. DefaultRepository
 * drives the queries, and this subclass supplies the table name, the column list from
 * AccountServerFields.ALL_KEYS, row reading in readEntity and value binding in bindValues.
 * findByAccount selects every settings row whose accountId column equals the given account's id.
 */
package com.elmelia.models;

import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.database.repository.DefaultRepository;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.utils.AppUtils;
import mail.keys.AccountServerFields;

import java.util.List;
import java.util.Map;

public class ProviderSettingsRepository extends DefaultRepository<ProviderSettings> {

    @Override
    protected String tableName() {
        return "usedSettings";
    }

    private Map<String, String> parseSettings(String self) {
        Map<String, String> dic = AndroidUtils.newHashMap();

        String[] pairs = StringUtils.split(self, " ");
        for (String pair : pairs) {
            String[] key_value = StringUtils.split(pair, "=");
            dic.put(key_value[0], key_value[1]);
        }

        return dic;
    }

    private String formatSettings(Map<String, String> settings) {
        String text = "";
        for (String key : settings.keySet()) {
            if (AndroidUtils.isNotEmptyString(text)) {
                text += " ";
            }

            text += key + "=" + settings.get(key);
        }
        return text;
    }

    public List<ProviderSettings> findByAccount(AccountModel model) {
        // An account can own several settings rows, so this returns a list, possibly empty, rather
        // than one row.
        return newSelect().whereEquals("accountId", model.id).list(reader);
    }

    @Override
    protected String[] columnNames() {
        return AccountServerFields.ALL_KEYS;
    }

    /**
     * Columns are read in sequence, so this order must match the order of
     * AccountServerFields.ALL_KEYS; adding a column means changing both in step.
     */
    @Override
    protected ProviderSettings readEntity(CursorReader reader) {
        ProviderSettings res = new ProviderSettings();

        res.id = reader.readInt();
        res.protocol = reader.readString();
        res.host = reader.readString();
        res.port = reader.readInt();
        // ssl and behindISA are stored as text and parsed with the entity's default as the
        // fallback, so unparseable text leaves the default in place.
        res.ssl = AppUtils.parseBooleanOr(reader.readString(), res.ssl);
        res.exchangeVersion = reader.readInt();
        res.behindISA = AppUtils.parseBooleanOr(reader.readString(), res.behindISA);
        // loginByEmail falls back to false when the stored text does not parse.
        res.obsolete_loginByEmail = AppUtils.parseBooleanOr(reader.readString(), Boolean.FALSE);
        res.keepAlive = reader.readInt();
        res.username = reader.readString();
        res.password = reader.readString();
        res.connectionType = reader.readInt();
        res.isOffice365 = reader.readBoolean(res.isOffice365);
        res.autoDiscover = reader.readBoolean(res.autoDiscover);
        res.discoveredHost = reader.readString();
        res.accountId = reader.readInt();
        res.pop3beforeSmtp = reader.readBoolean(res.pop3beforeSmtp);
        res.isAuthToken = reader.readBoolean(res.isAuthToken);
        res.accessToken = reader.readString();
        res.refreshToken = reader.readString();
        res.expiry = reader.readDate();
        // oauthProviderId keeps its default when the column cannot be read as an int.
        res.oauthProviderId = reader.readIntOr(res.oauthProviderId);

        return res;
    }

    @Override
    protected void bindValues(QueryBuilder b, ProviderSettings instance) {
        b.set("protocol", instance.protocol);
        b.set("host", instance.host);
        b.set("port", instance.port);
        b.set("ssl", instance.ssl);
        b.set("exchangeVersion", instance.exchangeVersion);
        b.set("behindISA", instance.behindISA);
        b.set("loginByEmail", instance.obsolete_loginByEmail);
        b.set("keepAlive", instance.keepAlive);
        b.set("username", instance.username);
        b.set("password", instance.password);
        b.set("connectionType", instance.connectionType);
        b.set("isOffice365", instance.isOffice365);
        b.set("autoDiscover", instance.autoDiscover);
        b.set("discoveredHost", instance.discoveredHost);
        b.set("accountId", instance.accountId);
        b.set("pop3beforeSmtp", instance.pop3beforeSmtp);
        b.set("isAuthToken", instance.isAuthToken);
        b.set("accessToken", instance.accessToken);
        b.set("refreshToken", instance.refreshToken);
        b.set("expiry", instance.expiry);
        b.set("oauthProviderId", instance.oauthProviderId);
    }


    private interface ProviderSettingsColumns extends AccountServerFields {
    }
}
