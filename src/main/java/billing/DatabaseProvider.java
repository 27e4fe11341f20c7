package billing;

import com.elmelia.database.SqlDatabase;

/**
 * Opens the database the purchase records are kept in.
 */
public interface DatabaseProvider {
	SqlDatabase open();
}
