/*
 * Rewrites stored server settings in usedSettings. POP3 rows whose host is incoming.verizon.net
 * get pop.verizon.net, the secure POP3 port and ssl on. SMTP rows with outgoing.verizon.net get
 * smtp.verizon.net, the secure SMTP port and ssl on.
 */
package com.elmelia.database.migrations.main;

import com.elmelia.database.QueryBuilder;
import com.elmelia.database.SqlDatabase;
import com.elmelia.ProtocolNames;
import com.elmelia.ServerPorts;

public class MigrationTo85 extends BaseMigration {
	public MigrationTo85( SqlDatabase database ) {
		super( database );
	}

	public void migrate() {
		update_aol_settings( database );
	}

	/**
	 * Static, so callers can run it with only a database handle and no migration object.
	 */
	public static void update_aol_settings( SqlDatabase database ) {
		// Replace host, port and ssl values
		new QueryBuilder( database )
				.from( "usedSettings" )
				.whereEquals( "protocol", ProtocolNames.PROTOCOL_POP3 )
				.whereEquals( "host", "incoming.verizon.net" )
				.set( "host", "pop.verizon.net" )
				.set( "port", ServerPorts.pop3sPort )
				.set( "ssl", true )
				.execute();

		// This second update is independent of the first. Rows that match neither protocol and
		// host pair are left unchanged.
		new QueryBuilder( database )
				.from( "usedSettings" )
				.whereEquals( "protocol", ProtocolNames.PROTOCOL_SMTP )
				.whereEquals( "host", "outgoing.verizon.net" )
				.set( "host", "smtp.verizon.net" )
				.set( "port", ServerPorts.smtpsPort )
				.set( "ssl", true )
				.execute();
	}
}
