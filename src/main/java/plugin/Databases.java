package plugin;

import com.elmelia.database.DatabaseManager;
import com.elmelia.database.SqlDatabase;
import com.jalnetor.commons.dependency.DependencyLocator;

/**
 * The plugin's ways to its databases: main is the app's main database.
 */
public class Databases {
	public interface Source {
		SqlDatabase open();
	}

	public static final Source main = new Source() {
		@Override
		public SqlDatabase open() {
			return DependencyLocator.getInstance3(DatabaseManager.class).getMainDatabase();
		}
	};
}
