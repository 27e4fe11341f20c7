/*
 * Callback that receives a record class and the records of that class that changed.
 */
package app.events2;

import com.jalnetor.database.activerecord.PersistentRecord;

import java.util.List;

public interface EntityListener {
    public void notifyChanged(Class<? extends PersistentRecord> klass, List<? extends PersistentRecord> records);

}
