/*
 * Reads and writes address groups in the addressGroups table of the main database, mapping each
 * row to a GroupRecord. Columns are read by position: id, then name, then the addresses, which
 * share one text column joined by '|'. Each query closes its cursor in a finally block. save runs
 * in a transaction, so an insert and the id lookup after it happen together.
 */
package com.elmelia.activity.addressbook;

import android.database.Cursor;

import com.jalnetor.commons.utils.DbUtils;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.google.inject.Inject;
import com.elmelia.database.DatabaseManager;
import com.elmelia.database.SqlDatabase;
import com.elmelia.database.SqlTable;

import java.util.ArrayList;

public class GroupRepository {

    private static final SqlTable TABLE = new SqlTable("addressGroups", "name, emails");

    private SqlDatabase db;

    @Inject
    public GroupRepository(DatabaseManager databaseManager) {
        this.db = databaseManager.getMainDatabase();
    }

    private GroupRecord readGroup(Cursor c) {
        GroupRecord r = new GroupRecord();

        r.groupId = c.getInt(0);
        r.name = c.getString(1);
        // Addresses are stored as one '|'-separated string.
        r.addresses = c.getString(2).isEmpty() ? new String[0] : c.getString(2).split("\\|");

        return r;
    }

    private ArrayList<GroupRecord> readAllGroups(Cursor c) {
        ArrayList<GroupRecord> groups = new ArrayList<GroupRecord>();
        while (c.moveToNext()) {
            groups.add(readGroup(c));
        }
        return groups;
    }

    private String[] toRow(GroupRecord g) {
        return new String[]{
                g.name,
                StringUtils.join(g.addresses, "|"),
        };
    }

    private Object[] toValues(GroupRecord g) {
        return DbUtils.appendArg(g.groupId, toRow(g));
    }

    public ArrayList<GroupRecord> getAll() {
        Cursor c = db.query(TABLE.selectAll(), new String[0]);
        try {
            return readAllGroups(c);
        } finally {
            c.close();
        }
    }

    public GroupRecord getByName(String name) {
        if (name == null) {
            return null;
        }

        // If several groups share a name, only the first row returned is read.
        Cursor c = db.query(TABLE.selectWhere("WHERE name = ?"), new String[]{name});
        try {
            if (!c.moveToNext()) {
                return null;
            }
            return readGroup(c);
        } finally {
            c.close();
        }
    }

    public void deleteByName(String name) {
        db.execSQL(TABLE.deleteWhere("WHERE name = ?"), new Object[]{name});
    }

    public void save(GroupRecord g) {
        db.beginTransaction();
        try {
            // Example: a new record with groupId -1 is inserted and gets its rowid back, so saving
            // the same object again takes the update branch.
            if (g.groupId != -1) {
                db.execSQL(TABLE.update(), toValues(g));
            } else {
                db.execSQL(TABLE.insert(), toRow(g));
                // last_insert_rowid reports the latest insert on this connection, so it is read
                // right after the insert inside the same transaction.
                g.groupId = DbUtils.queryInt(db, "SELECT last_insert_rowid() AS id");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
