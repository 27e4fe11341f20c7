package com.elmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elmelia.activity.FilesystemSchemeMigrationActivity;
import com.elmelia.activity.account.AccountSetupTest;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.jalnetor.commons.paths.StorageLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * An install from before the v3 storage layout: its database exists, its files are in the v2
 * layout and its layout version is gone (the program's own simulate marker drops the version file).
 * The start's layout check then records layout 2 with a migration pending, the messages screen sends
 * to the migration screen, and Continue moves the files into the v3 base directory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.elmelia.AppCore" })
public class StorageMigrationTest {

	@Test
	public void nextStartFindsLegacyLayoutAndMigrationMovesItsFiles() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals(3, StorageLayout.getVersion());
		new File(app.getExternalFilesDir(null), "simulate-v2-filesystem-migration.txt").createNewFile();
		File old = new File(StorageLayout.FilesV2Layout.getFilesPath(), "attachments/note.txt");
		old.getParentFile().mkdirs();
		Files.write(old.toPath(), "kept".getBytes(StandardCharsets.UTF_8));

		// The start's layout check (AppCore.initialize).
		StorageLayout.loadVersion();
		assertEquals(2, StorageLayout.getVersion());
		assertTrue(StorageLayout.migrationPending);

		shadowOf(app).grantPermissions(PermissionUtils.requiredPermissions);
		Activity host = Robolectric.buildActivity(MessagesHostActivity.class).create().get();
		assertTrue(host.isFinishing());
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(FilesystemSchemeMigrationActivity.class.getName(), next.getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(FilesystemSchemeMigrationActivity.class, next).setup().get();
		List<Button> buttons = visibleButtons(screen.getWindow().getDecorView(), new ArrayList<>());
		assertEquals(1, buttons.size());
		assertEquals(Strings.continueLabel(), buttons.get(0).getText().toString());
		AccountSetupTest.tapScrolled(buttons.get(0));

		long end = System.currentTimeMillis() + 20000;
		while (!buttonsAre(screen, Strings.restartLabel())) {
			assertTrue("migration did not finish", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		File moved = new File(StorageLayout.BaseV3Layout.getBaseDir(), "files_v2/attachments/note.txt");
		assertEquals("kept", new String(Files.readAllBytes(moved.toPath()), StandardCharsets.UTF_8));
		assertFalse(old.exists());
		assertTrue(texts(screen.getWindow().getDecorView(), new StringBuilder()).toString().contains("PROGRESS: Successfully finished"));
	}

	private static boolean buttonsAre(Activity screen, String label) {
		List<Button> buttons = visibleButtons(screen.getWindow().getDecorView(), new ArrayList<>());
		return buttons.size() == 1 && label.equals(buttons.get(0).getText().toString());
	}

	private static List<Button> visibleButtons(View view, List<Button> acc) {
		if (view.getVisibility() != View.VISIBLE) {
			return acc;
		}
		if (view instanceof Button) {
			acc.add((Button) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				visibleButtons(((ViewGroup) view).getChildAt(i), acc);
			}
		}
		return acc;
	}

	private static StringBuilder texts(View view, StringBuilder acc) {
		if (view instanceof TextView) {
			acc.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), acc);
			}
		}
		return acc;
	}
}

