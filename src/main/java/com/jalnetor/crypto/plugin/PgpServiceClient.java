/*
 * Makes one blocking request to the encryption plugin's bound service on each call. call binds
 * with an explicit intent and waits on a latch until a connection callback fires. It then
 * serializes the request into a Bundle stamped with protocol version 4 and runs execute on the
 * remote binder. The reply is checked for the same version and for a reported error before
 * ResponseParser turns it into a Message2, and once binding succeeds the service is unbound on
 * every exit. Logging goes through Track under the Crypto category and, for MSG_GetPgpSigners,
 * lists receivers and signer identities.
 */
package com.jalnetor.crypto.plugin;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import app.pgp.errors.ExceptionInfo;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.commons.utils.PackageUtils;
import com.jalnetor.pgp.entities.CryptoIdentity;
import com.jalnetor.pgp.entities.SmimeSigner;
import com.jalnetor.pgp.svc.messages.MSG_GetPgpSigners;
import com.jalnetor.pgp.svc.messages.Message2;
import com.jalnetor.pgp.svc.messages.MessageRegistry;
import com.elmelia.Strings;
import responses.ResponseParser;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class PgpServiceClient implements PgpServiceCaller {

	/**
	 * Only MSG_GetPgpSigners messages are printed; any other type, or null, logs nothing.
	 */
	private void logMessage(Message2 msg) {
		if (msg instanceof MSG_GetPgpSigners) {

			MSG_GetPgpSigners m_request = (MSG_GetPgpSigners) msg;

			log("%s", m_request);

			log("Receivers:");
			List<String> names = m_request.names;
			if (names != null) {
				for (String name : names) {
					log("  %s", name);
					log("  --");
				}
			}

			log("Signers:");
			List<CryptoIdentity> identities = m_request.identities;
			if (identities != null) {
				for (CryptoIdentity i : identities) {
					// A null identity is logged as "null" instead of being dereferenced.
					if (i == null) {
						log("  %s", i);
					} else {
						log("  %s", i.isDefault);
						log("  %s", i.creationTime);
						log("  %s", i.keyId);
						log("  %s", i.name);
						log("  %s", i.email);
					}

					log("  --");
				}
			}
		}
	}

	private void logExchange(Message2 in, Message2 out) {
		log("IN:");
		logMessage(in);

		log("OUT:");
		logMessage(out);
	}

	private String getPluginVersion() {
		PackageInfo info = PackageUtils.getPackageInfo("com.jalnetor.crypto.plugin");
		// Null when PackageUtils finds no package info for the plugin; PgpServiceException then
		// carries null as the version.
		if (info == null) {
			return null;
		}
		return info.versionName;
	}

	private static void log(String format, Object... arg) {
		// Returning before String.format skips the formatting work when the category is off.
		if (Track.isDisabled("Crypto")) {
			return;
		}
		Track.me("Crypto", "Client, %s", String.format(format, arg));
	}

	@Override
	public Message2 call(Message2 msg) throws Exception {
		log("Call. %s", msg);

		@SuppressWarnings("unchecked")
		final RemotePgpService[] service = new RemotePgpService[] { null };

		Context context = AppUtils.getContext();

		// Either callback counts it down once; a disconnect leaves service[0] null, which the
		// check after the wait turns into an exception.
		final CountDownLatch latch = new CountDownLatch(1);

		log("Binding...");
		ServiceConnection sc = new ServiceConnection() {

			public void onServiceConnected(ComponentName name, IBinder binder) {
				service[0] = RemotePgpService.Stub.asInterface(binder);
				latch.countDown();
			}

			public void onServiceDisconnected(ComponentName name) {
				latch.countDown();
			}
		};

		Intent service1 = new Intent("com.jalnetor.crypto.plugin.START_SERVICE");
		// Setting the package makes the intent explicit, so only the plugin's package can answer
		// it.
		service1.setPackage("com.jalnetor.crypto.plugin");

		if (!context.bindService(service1, sc, Context.BIND_AUTO_CREATE)) {
			context.unbindService(sc);
			throw new CanNotBindToService(Strings.keepText("Can't bind to Acme Encryption Plugin."));
		}

		try {
			// The wait ends only when a callback counts the latch down; ServiceConnection
			// callbacks arrive on the main thread, so waiting on that thread would hold them back.
			AppUtils.awaitUninterruptibly(latch);

			if (service[0] == null) {
				log("Call. Failed to bind.");
				throw new RuntimeException(Strings.keepText("Failed to bind to PGP service"));
			}

			log("Bound.");

			Bundle in = MessageRegistry.serialize(msg);

			// protocol version expected on both sides
			in.putInt("0", 4);

			log("Call the service.");
			Bundle out = service[0].execute(in);
			log("The serice call completed.");

			// Lets Parcelable values in the reply be unmarshalled with the class loader that
			// loaded SmimeSigner, so classes from this app can be found while reading it.
			out.setClassLoader(SmimeSigner.class.getClassLoader());
			// Bundle.getInt returns 0 for a missing key, so a plugin that sends no version fails
			// here with version 0, and one that sends 3 fails with 3.
			int version = out.getInt("0");
			if (version != 4) {
				log("Versions mismatch: expected = %s, was = %s", 4, version);
				throw new WrongCryptoPluginVersion(version);
			}

			// Checked after the version, so an error reply from an incompatible plugin surfaces as
			// a version mismatch.
			ExceptionInfo error = ExceptionInfo.fromBundle(out);
			if (error != null) {
				log("Service reported an error. %s", error.className);
				Track.me("StackTrace", error.details);
				// getPluginVersion runs only here, so its package lookup happens only on errors.
				throw new PgpServiceException(error, getPluginVersion());
			}

			Message2 response = ResponseParser.parse(out);

			log("Out: %s", response);

			// The request and the response each print in detail only when they are
			// MSG_GetPgpSigners.
			logExchange(msg, response);
			return response;
		} finally {
			// Runs on every exit from the try, including the null-service and version failures,
			// and releases the binding made above.
			context.unbindService(sc);
		}
	}
}
