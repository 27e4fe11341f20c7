/*
 * Persists SpamBlacklistItem rows in the SpamBlacklist table through DefaultRepository and offers
 * three lookups: substring search on the typed address within one list, exact match on the
 * normalized email, and a match where each stored email serves as a LIKE pattern against a given
 * address.
 */
package com.elmelia.spam;

import static com.jalnetor.commons.utils.AndroidUtils.isEmpty;

import com.jalnetor.database.repository.DefaultRepository;
import com.elmelia.database.CursorReader;
import com.elmelia.database.QueryBuilder;
import com.elmelia.database.readers.Readers;

import java.util.List;

import mail.keys.AddressFields;

public class SpamBlacklistRepository extends DefaultRepository<SpamBlacklistItem> {
    @Override
    protected String tableName() {
        return "SpamBlacklist";
    }

    public List<SpamBlacklistItem> searchByAddress(String addressString, int type) {
        QueryBuilder query = newSelect()
                .whereEquals("type", type)
                .orderBy("addressString");

        if (!isEmpty(addressString)) {
            // The '*' char is for user convenience, we replace it internally with '%'.
            String like = String.format("%%%s%%", addressString.replace('*', '%'));
            query.whereLike("addressString", like);
        }

        return query.list();
    }

    public SpamBlacklistItem findByEmail(String email) {
        if (email == null) {
            return null;
        }
        // No type filter here, so a match can come from either list.
        return (SpamBlacklistItem) newSelect().whereEquals("email", email).single();
    }

    public Integer findTypeByEmail(String email) {
        if (email == null) {
            return null;
        }
        return newSelect()
                .select("MIN(type)")
                .where(String.format("? LIKE %s", "email"), email)
                .scalar(Readers.NULLABLE_INTEGER);
    }

    @Override
    protected SpamBlacklistItem readEntity(CursorReader r) {
        SpamBlacklistItem e = new SpamBlacklistItem();

        // Each read consumes the next column, so this order must follow the column order of the
        // selected row.
        e.id = r.readInt();
        e.type = r.readInt();
        e.addressString = r.readString();
        e.email = r.readString();
        e.autoCreated = r.readBoolean(e.autoCreated);
        return e;
    }

    @Override
    protected void bindValues(QueryBuilder query, SpamBlacklistItem item) {
        query.set("type", item.type)
                .set("addressString", item.addressString)
                .set("email", item.email)
                .set("isAutoCreated", item.autoCreated);
    }

    @Override
    protected String[] columnNames() {
        return AddressFields.ALL_KEYS;
    }

    private interface Columns extends AddressFields {
    }
}
