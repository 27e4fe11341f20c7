/*
 * Updates IMAP rows in usedSettings whose host matches the imap.gmx. LIKE pattern. It sets the
 * secure IMAP port, turns ssl on and sets connectionType to 0.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.ProtocolNames;
import com.elmelia.ServerPorts;

public class MigrationTo88 extends BaseMigration {
	public MigrationTo88( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		update_gmx_settings( database );
	}

	public static void update_gmx_settings( SqlDatabase database ) {
		// The LIKE wildcard lets one statement cover any suffix after imap.gmx., for example
		// imap.gmx.net.
		new QueryBuilder( database )
				.from( "usedSettings" )
				.whereEquals( "protocol", ProtocolNames.PROTOCOL_IMAP )
				.whereLike( "host", "imap.gmx.%%" )
				.set( "port", ServerPorts.imapsPort )
				.set( "ssl", true )
				.set( "connectionType", 0 )
				.execute();
	}
}
