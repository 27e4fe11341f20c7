/*
 * Resolves a fixed set of icons from a theme. Each constructor reads the theme's Icons attributes
 * into the public *Res resource-id fields, then turns each id into a Drawable stored in the
 * matching *Icon field. Every Drawable comes from getDrawable, which looks it up in a static cache
 * keyed by resource id and optional tint color, and only creates, mutates and tints a new one on a
 * miss. Because all instances share the cache, two ThemeIcons built with the same resolved ids and
 * tint hand out the very same Drawable objects. All public fields are filled in the constructor
 * and not written again by this class.
 */
package com.elmelia;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

import app.collections.DoubleKeyMap;

import com.jalnetor.commons.utils.AndroidUtils;
import com.elmelia.library.R;
import com.elmelia.utils.AppUtils;

/**
 * Silences unused-member warnings for the many public fields this class itself never reads back.
 */
@SuppressWarnings("unused")
public class ThemeIcons {
	/**
	 * Resource ids resolved from the theme's Icons attributes. Each stays 0 when the theme does
	 * not define that attribute or the attribute does not hold a resource reference, since
	 * getResourceId is given 0 as the default.
	 */
	public int addRes;
	public int addBookmarkRes;
	public int addAccountRes;
	public int addFolderRes;
	public int removeRes;
	public int editRes;
	public int searchRes;
	public int spellRes;
	public int sendRes;
	public int refreshRes;
	public int filterRes;
	public int chooseFolderRes;
	public int composeRes;
	public int recoverRes;
	public int spamRes;
	public int moveRes;
	public int moveBetweenAccountsRes;
	public int deleteRes;
	public int markAsReadRes;
	public int markAsUnreadRes;
	public int setFlagRes;
	public int clearFlagRes;
	public int selectAllRes;
	public int filterAppliedRes;
	public int expanderGroupRes;
	public int languageRes;
	public int printRes;
	public int infoRes;
	public int importanceRes;
	public int upRes;
	public int downRes;
	public int fullscreenRes;
	public int replyRes;
	public int overflowRes;
	public int highlightRowsRes;
	public int clearFormattingRes;
	public int checkboxRes;
	public int checkboxPlacementRes;
	public int helpRes;
	public int lockRes;
	public int smallPaperClipRes;
	public int smallScheduleRes;
	public int icScheduleEditRes;
	public int flagRes;
	public int drawerRes;
	public int overflowSmallRes;
	public int nextRes;
	public int offlineFolderRes;
	public int subscribedFolderRes;
	/**
	 * The icSettings ids come from their own attributes, so a theme can map them to different
	 * resources than the action icons above without affecting those.
	 */
	public int icSettingsAboutRes;
	public int icSettingsAdvancedRes;
	public int icSettingsAntispamRes;
	public int icSettingsBackupRes;
	public int icSettingsComposeRes;
	public int icSettingsCopyrightRes;
	public int icSettingsEncryptionRes;
	public int icSettingsGeneralRes;
	public int icSettingsGlobalRes;
	public int icSettingsGroupRes;
	public int icSettingsLicensingRes;
	public int icSettingsMessagelistRes;
	public int icSettingsMessagescreenRes;
	public int icSettingsNotificationsRes;
	public int icSettingsPortRes;
	public int icSettingsPreloadRes;
	public int icSettingsTransparentRes;
	public int icSettingsFoldersRes;
	public int icSettingsDatabaseRes;
	public int icActionSaneboxRes;
	public int icPasswordHideRes;
	public int icPasswordShowRes;
	
	/**
	 * Drawables for the ids above, one per *Res field with the same stem. Each comes from the
	 * shared cache, so instances with an equal id and tint hold the same object, and a change one
	 * holder makes to it, such as its bounds or alpha, shows up for the others.
	 */
	public Drawable addIcon;
	public Drawable addBookmarkIcon;
	public Drawable addAccountIcon;
	public Drawable addFolderIcon;
	public Drawable removeIcon;
	public Drawable editIcon;
	public Drawable searchIcon;
	public Drawable spellIcon;
	public Drawable sendIcon;
	public Drawable refreshIcon;
	public Drawable filterIcon;
	public Drawable chooseFolderIcon;
	public Drawable composeIcon;
	public Drawable recoverIcon;
	public Drawable spamIcon;
	public Drawable moveIcon;
	public Drawable moveBetweenAccountsIcon;
	public Drawable deleteIcon;
	public Drawable markAsReadIcon;
	public Drawable markAsUnreadIcon;
	public Drawable setFlagIcon;
	public Drawable clearFlagIcon;
	public Drawable selectAllIcon;
	public Drawable filterAppliedIcon;
	public Drawable expanderGroupIcon;
	public Drawable languageIcon;
	public Drawable printIcon;
	public Drawable infoIcon;
	public Drawable importanceIcon;
	public Drawable upIcon;
	public Drawable downIcon;
	public Drawable fullscreenIcon;
	public Drawable replyIcon;
	public Drawable overflowIcon;
	public Drawable highlightRowsIcon;
	public Drawable clearFormattingIcon;
	public Drawable checkboxIcon;
	public Drawable checkboxPlacementIcon;
	public Drawable helpIcon;
	public Drawable lockIcon;
	public Drawable smallPaperClipIcon;
	public Drawable smallScheduleIcon;
	public Drawable icScheduleEditIcon;
	public Drawable flagIcon;
	public Drawable drawerIcon;
	public Drawable overflowSmallIcon;
	public Drawable nextIcon;
	public Drawable offlineFolderIcon;
	public Drawable subscribedFolderIcon;
	public Drawable icSettingsAboutIcon;
	public Drawable icSettingsAdvancedIcon;
	public Drawable icSettingsAntispamIcon;
	public Drawable icSettingsBackupIcon;
	public Drawable icSettingsComposeIcon;
	public Drawable icSettingsCopyrightIcon;
	public Drawable icSettingsEncryptionIcon;
	public Drawable icSettingsGeneralIcon;
	public Drawable icSettingsGlobalIcon;
	public Drawable icSettingsGroupIcon;
	public Drawable icSettingsLicensingIcon;
	public Drawable icSettingsMessagelistIcon;
	public Drawable icSettingsMessagescreenIcon;
	public Drawable icSettingsNotificationsIcon;
	public Drawable icSettingsPortIcon;
	public Drawable icSettingsPreloadIcon;
	public Drawable icSettingsTransparentIcon;
	public Drawable icSettingsFoldersIcon;
	public Drawable icSettingsDatabaseIcon;
	public Drawable icActionSaneboxIcon;
	public Drawable icPasswordHideIcon;
	public Drawable icPasswordShowIcon;

	/**
	 * Uses the context's current theme and no tint, ending in the two-argument theme constructor.
	 */
	public ThemeIcons(Context context) {
		this(context.getTheme());
	}

	/**
	 * Same as the theme form with a tint; passing null gives untinted drawables, which are cached
	 * separately from any tinted ones.
	 */
	public ThemeIcons(Context context, Integer tintColorOrNull) {
		this(context.getTheme(), tintColorOrNull);
	}

	/**
	 * Delegates with a null tint, so the icons keep their own colors and come from the untinted
	 * cache entries.
	 */
	public ThemeIcons(Resources.Theme theme) {
		this(theme, null);
	}

	/**
	 * Does all the loading: it reads every id while the TypedArray is open, then resolves the
	 * drawables. Both steps sit inside the try, so the array is recycled even if one of them
	 * throws.
	 */
	public ThemeIcons(Resources.Theme theme, Integer tintColorOrNull) {
		log("ctor() / tintColorOrNull = %s", tintColorOrNull);

		// Returns the values of the Icons attribute set as this theme resolves them; the array
		// must be recycled afterwards, which the finally block does.
		TypedArray t = theme.obtainStyledAttributes(R.styleable.Icons);

		try {
			// Each R.styleable.Icons_* index is a position in the Icons array obtained above, so
			// every read here must use an index from that same styleable.
			addRes = t.getResourceId(R.styleable.Icons_add, 0);
			// Only the add icon's id and drawable are logged, giving one sample per construction
			// rather than a line per icon.
			log("ctor() / add_resid = %s", addRes);
			addBookmarkRes = t.getResourceId(R.styleable.Icons_add_bookmark, 0);
			addAccountRes = t.getResourceId(R.styleable.Icons_add_account, 0);
			addFolderRes = t.getResourceId(R.styleable.Icons_add_folder, 0);
			removeRes = t.getResourceId(R.styleable.Icons_remove, 0);
			editRes = t.getResourceId(R.styleable.Icons_edit, 0);
			searchRes = t.getResourceId(R.styleable.Icons_search, 0);
			spellRes = t.getResourceId(R.styleable.Icons_spell, 0);
			sendRes = t.getResourceId(R.styleable.Icons_send, 0);
			refreshRes = t.getResourceId(R.styleable.Icons_refresh, 0);
			filterRes = t.getResourceId(R.styleable.Icons_filter, 0);
			chooseFolderRes = t.getResourceId(R.styleable.Icons_choose_folder, 0);
			composeRes = t.getResourceId(R.styleable.Icons_compose, 0);
			recoverRes = t.getResourceId(R.styleable.Icons_recover, 0);
			spamRes = t.getResourceId(R.styleable.Icons_spam, 0);
			moveRes = t.getResourceId(R.styleable.Icons_move, 0);
			moveBetweenAccountsRes = t.getResourceId(R.styleable.Icons_move_between_accounts, 0);
			deleteRes = t.getResourceId(R.styleable.Icons_delete, 0);
			markAsReadRes = t.getResourceId(R.styleable.Icons_mark_as_read, 0);
			markAsUnreadRes = t.getResourceId(R.styleable.Icons_mark_as_unread, 0);
			setFlagRes = t.getResourceId(R.styleable.Icons_set_flag, 0);
			clearFlagRes = t.getResourceId(R.styleable.Icons_clear_flag, 0);
			selectAllRes = t.getResourceId(R.styleable.Icons_select_all, 0);
			filterAppliedRes = t.getResourceId(R.styleable.Icons_filter_applied, 0);
			expanderGroupRes = t.getResourceId(R.styleable.Icons_expander_group, 0);
			languageRes = t.getResourceId(R.styleable.Icons_language, 0);
			printRes = t.getResourceId(R.styleable.Icons_print, 0);
			infoRes = t.getResourceId(R.styleable.Icons_info, 0);
			importanceRes = t.getResourceId(R.styleable.Icons_importance, 0);
			upRes = t.getResourceId(R.styleable.Icons_up, 0);
			downRes = t.getResourceId(R.styleable.Icons_down, 0);
			fullscreenRes = t.getResourceId(R.styleable.Icons_fullscreen, 0);
			replyRes = t.getResourceId(R.styleable.Icons_reply, 0);
			overflowRes = t.getResourceId(R.styleable.Icons_overflow, 0);
			highlightRowsRes = t.getResourceId(R.styleable.Icons_highlight_rows, 0);
			clearFormattingRes = t.getResourceId(R.styleable.Icons_clear_formatting, 0);
			checkboxRes = t.getResourceId(R.styleable.Icons_checkbox, 0);
			checkboxPlacementRes = t.getResourceId(R.styleable.Icons_checkbox_placement, 0);
			helpRes = t.getResourceId(R.styleable.Icons_help, 0);
			lockRes = t.getResourceId(R.styleable.Icons_lock, 0);
			smallPaperClipRes = t.getResourceId(R.styleable.Icons_small_paper_clip, 0);
			smallScheduleRes = t.getResourceId(R.styleable.Icons_small_schedule, 0);
			icScheduleEditRes = t.getResourceId(R.styleable.Icons_ic_schedule_edit, 0);
			flagRes = t.getResourceId(R.styleable.Icons_flag, 0);
			drawerRes = t.getResourceId(R.styleable.Icons_drawer, 0);
			overflowSmallRes = t.getResourceId(R.styleable.Icons_overflow_small, 0);
			nextRes = t.getResourceId(R.styleable.Icons_next, 0);
			offlineFolderRes = t.getResourceId(R.styleable.Icons_offline_folder, 0);
			subscribedFolderRes = t.getResourceId(R.styleable.Icons_subscribed_folder, 0);
			icSettingsAboutRes = t.getResourceId(R.styleable.Icons_ic_settings_about, 0);
			icSettingsAdvancedRes = t.getResourceId(R.styleable.Icons_ic_settings_advanced, 0);
			icSettingsAntispamRes = t.getResourceId(R.styleable.Icons_ic_settings_antispam, 0);
			icSettingsBackupRes = t.getResourceId(R.styleable.Icons_ic_settings_backup, 0);
			icSettingsComposeRes = t.getResourceId(R.styleable.Icons_ic_settings_compose, 0);
			icSettingsCopyrightRes = t.getResourceId(R.styleable.Icons_ic_settings_copyright, 0);
			icSettingsEncryptionRes = t.getResourceId(R.styleable.Icons_ic_settings_encryption, 0);
			icSettingsGeneralRes = t.getResourceId(R.styleable.Icons_ic_settings_general, 0);
			icSettingsGlobalRes = t.getResourceId(R.styleable.Icons_ic_settings_global, 0);
			icSettingsGroupRes = t.getResourceId(R.styleable.Icons_ic_settings_group, 0);
			icSettingsLicensingRes = t.getResourceId(R.styleable.Icons_ic_settings_licensing, 0);
			icSettingsMessagelistRes = t.getResourceId(R.styleable.Icons_ic_settings_messagelist, 0);
			icSettingsMessagescreenRes = t.getResourceId(R.styleable.Icons_ic_settings_messagescreen, 0);
			icSettingsNotificationsRes = t.getResourceId(R.styleable.Icons_ic_settings_notifications, 0);
			icSettingsPortRes = t.getResourceId(R.styleable.Icons_ic_settings_port, 0);
			icSettingsPreloadRes = t.getResourceId(R.styleable.Icons_ic_settings_preload, 0);
			icSettingsTransparentRes = t.getResourceId(R.styleable.Icons_ic_settings_transparent, 0);
			icSettingsFoldersRes = t.getResourceId(R.styleable.Icons_ic_settings_folders, 0);
			icSettingsDatabaseRes = t.getResourceId(R.styleable.Icons_ic_settings_database, 0);
			icActionSaneboxRes = t.getResourceId(R.styleable.Icons_ic_action_sanebox, 0);
			icPasswordHideRes = t.getResourceId(R.styleable.Icons_ic_password_hide, 0);
			// To add an icon, declare the attribute in the Icons styleable, then add a *Res field,
			// a read in this list, an *Icon field and a matching getDrawable call below; skipping
			// the read leaves the id at 0.
			icPasswordShowRes = t.getResourceId(R.styleable.Icons_ic_password_show, 0);

			// Drawables are built only after all ids are read. Each call goes through the shared
			// cache, so a second ThemeIcons with the same resolved ids and tint creates no new
			// drawables.
			addIcon = getDrawable(addRes, tintColorOrNull);
			log("ctor() / add = %s", addIcon);
			addBookmarkIcon = getDrawable(addBookmarkRes, tintColorOrNull);
			addAccountIcon = getDrawable(addAccountRes, tintColorOrNull);
			addFolderIcon = getDrawable(addFolderRes, tintColorOrNull);
			removeIcon = getDrawable(removeRes, tintColorOrNull);
			editIcon = getDrawable(editRes, tintColorOrNull);
			searchIcon = getDrawable(searchRes, tintColorOrNull);
			spellIcon = getDrawable(spellRes, tintColorOrNull);
			sendIcon = getDrawable(sendRes, tintColorOrNull);
			refreshIcon = getDrawable(refreshRes, tintColorOrNull);
			filterIcon = getDrawable(filterRes, tintColorOrNull);
			chooseFolderIcon = getDrawable(chooseFolderRes, tintColorOrNull);
			composeIcon = getDrawable(composeRes, tintColorOrNull);
			recoverIcon = getDrawable(recoverRes, tintColorOrNull);
			spamIcon = getDrawable(spamRes, tintColorOrNull);
			moveIcon = getDrawable(moveRes, tintColorOrNull);
			moveBetweenAccountsIcon = getDrawable(moveBetweenAccountsRes, tintColorOrNull);
			deleteIcon = getDrawable(deleteRes, tintColorOrNull);
			markAsReadIcon = getDrawable(markAsReadRes, tintColorOrNull);
			markAsUnreadIcon = getDrawable(markAsUnreadRes, tintColorOrNull);
			setFlagIcon = getDrawable(setFlagRes, tintColorOrNull);
			clearFlagIcon = getDrawable(clearFlagRes, tintColorOrNull);
			selectAllIcon = getDrawable(selectAllRes, tintColorOrNull);
			filterAppliedIcon = getDrawable(filterAppliedRes, tintColorOrNull);
			expanderGroupIcon = getDrawable(expanderGroupRes, tintColorOrNull);
			languageIcon = getDrawable(languageRes, tintColorOrNull);
			printIcon = getDrawable(printRes, tintColorOrNull);
			infoIcon = getDrawable(infoRes, tintColorOrNull);
			importanceIcon = getDrawable(importanceRes, tintColorOrNull);
			upIcon = getDrawable(upRes, tintColorOrNull);
			downIcon = getDrawable(downRes, tintColorOrNull);
			fullscreenIcon = getDrawable(fullscreenRes, tintColorOrNull);
			replyIcon = getDrawable(replyRes, tintColorOrNull);
			overflowIcon = getDrawable(overflowRes, tintColorOrNull);
			highlightRowsIcon = getDrawable(highlightRowsRes, tintColorOrNull);
			clearFormattingIcon = getDrawable(clearFormattingRes, tintColorOrNull);
			checkboxIcon = getDrawable(checkboxRes, tintColorOrNull);
			checkboxPlacementIcon = getDrawable(checkboxPlacementRes, tintColorOrNull);
			helpIcon = getDrawable(helpRes, tintColorOrNull);
			lockIcon = getDrawable(lockRes, tintColorOrNull);
			smallPaperClipIcon = getDrawable(smallPaperClipRes, tintColorOrNull);
			smallScheduleIcon = getDrawable(smallScheduleRes, tintColorOrNull);
			icScheduleEditIcon = getDrawable(icScheduleEditRes, tintColorOrNull);
			flagIcon = getDrawable(flagRes, tintColorOrNull);
			drawerIcon = getDrawable(drawerRes, tintColorOrNull);
			overflowSmallIcon = getDrawable(overflowSmallRes, tintColorOrNull);
			nextIcon = getDrawable(nextRes, tintColorOrNull);
			offlineFolderIcon = getDrawable(offlineFolderRes, tintColorOrNull);
			subscribedFolderIcon = getDrawable(subscribedFolderRes, tintColorOrNull);
			// The settings icons get the same tint as all the others; a caller who needs them
			// untinted has to build a separate ThemeIcons with a null tint.
			icSettingsAboutIcon = getDrawable(icSettingsAboutRes, tintColorOrNull);
			icSettingsAdvancedIcon = getDrawable(icSettingsAdvancedRes, tintColorOrNull);
			icSettingsAntispamIcon = getDrawable(icSettingsAntispamRes, tintColorOrNull);
			icSettingsBackupIcon = getDrawable(icSettingsBackupRes, tintColorOrNull);
			icSettingsComposeIcon = getDrawable(icSettingsComposeRes, tintColorOrNull);
			icSettingsCopyrightIcon = getDrawable(icSettingsCopyrightRes, tintColorOrNull);
			icSettingsEncryptionIcon = getDrawable(icSettingsEncryptionRes, tintColorOrNull);
			icSettingsGeneralIcon = getDrawable(icSettingsGeneralRes, tintColorOrNull);
			icSettingsGlobalIcon = getDrawable(icSettingsGlobalRes, tintColorOrNull);
			icSettingsGroupIcon = getDrawable(icSettingsGroupRes, tintColorOrNull);
			icSettingsLicensingIcon = getDrawable(icSettingsLicensingRes, tintColorOrNull);
			icSettingsMessagelistIcon = getDrawable(icSettingsMessagelistRes, tintColorOrNull);
			icSettingsMessagescreenIcon = getDrawable(icSettingsMessagescreenRes, tintColorOrNull);
			icSettingsNotificationsIcon = getDrawable(icSettingsNotificationsRes, tintColorOrNull);
			icSettingsPortIcon = getDrawable(icSettingsPortRes, tintColorOrNull);
			icSettingsPreloadIcon = getDrawable(icSettingsPreloadRes, tintColorOrNull);
			icSettingsTransparentIcon = getDrawable(icSettingsTransparentRes, tintColorOrNull);
			icSettingsFoldersIcon = getDrawable(icSettingsFoldersRes, tintColorOrNull);
			icSettingsDatabaseIcon = getDrawable(icSettingsDatabaseRes, tintColorOrNull);
			icActionSaneboxIcon = getDrawable(icActionSaneboxRes, tintColorOrNull);
			icPasswordHideIcon = getDrawable(icPasswordHideRes, tintColorOrNull);
			icPasswordShowIcon = getDrawable(icPasswordShowRes, tintColorOrNull);
		} finally {
			// Recycling in finally returns the TypedArray to the framework even when a lookup
			// throws, and the array must not be read after this.
			t.recycle();
		}
	}

	/**
	 * Builds the copy that gets cached. Drawables load by id through AndroidUtils rather than
	 * through the theme passed to the constructor, and mutate gives the copy its own state, so
	 * tinting it does not change other drawables loaded from the same resource.
	 */
	private Drawable createTintedDrawable(int iconId, Integer tintColorOrNull) {
		Drawable t = AndroidUtils.getDrawableById(iconId).mutate();
		// A null tint keeps the drawable's own colors; any non-null value, 0 included, is unboxed
		// and applied as the tint.
		boolean useTint = tintColorOrNull != null;
		if (useTint) {
			DrawableCompat.setTint(t, tintColorOrNull);
		}
		return t;
	}

	// Shared cache of drawables keyed by resource id and tint color.
	private static DoubleKeyMap<Integer, Integer, Drawable> drawableCache = AppUtils.createHolder();

	/**
	 * Returns the cached drawable for this id and tint, creating and storing it on the first
	 * request. For example, getDrawable(addRes, null) called twice returns one object, while
	 * getDrawable(addRes, someColor) is a separate entry with its own drawable.
	 */
	public Drawable getDrawable(int iconId, Integer tintColorOrNull) {
		// Locking the static cache makes the lookup and the insert one step, so two threads asking
		// for the same key cannot each create and store a drawable.
		synchronized (drawableCache) {
			Drawable t = drawableCache.get(iconId, tintColorOrNull);
			// A miss builds the drawable while still holding the lock, so other threads that need
			// any icon wait until it is loaded.
			if (t == null) {
				t = createTintedDrawable(iconId, tintColorOrNull);
				// Stores the new drawable with the same id and tint pair used for the lookup
				// above.
				drawableCache.put3(iconId, tintColorOrNull, t);
			}
			return t;
		}
	}

	/**
	 * Sends constructor diagnostics to DebugLog.buffer with a [DR] prefix, passing the format and
	 * arguments through unchanged.
	 */
	private void log(String format, Object... args) {
		DebugLog.buffer.log("[DR] " + format, args);
	}
}
