/*
 * Settings screen that shows the user's stored preferences and writes each change back through the
 * shared Preferences object. onCreate loads that object, binds the preference widgets from the XML
 * resource, and wires the pickers. Each change handler then follows the same path: update the
 * field, save, and refresh the summaries. Sound, colour and cache location are chosen in picker
 * helpers that call back into the handle methods. Changes to the cache location or size also fire
 * an offline-cache event on the global bus.
 */
package com.elmelia.preferences;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.elmelia.CheckBoxDialog;
import com.elmelia.CrashReport;
import com.elmelia.GlobalEventBus;
import com.elmelia.R;
import com.elmelia.activity.ErrorActivity;
import com.elmelia.database.IDbFactory;
import com.elmelia.dependency.Ioc;
import com.elmelia.diag.GcTracker;
import com.elmelia.diag.Track;
import com.elmelia.eventing.EventBusClient;
import com.elmelia.offlinecache.OfflineCacheLocation;
import com.elmelia.offlinecache.OfflineCacheUtils;
import com.elmelia.offlinecache.events.OnOfflineCachePrefsChange;
import com.elmelia.utils.DialogUtils;
import com.elmelia.utils.ViewUtils;

public class MainPreferencesActivity extends PreferenceActivity {
	/**
	 * Holds the widget references that bindView fills in.
	 */
	private ViewControls _view = new ViewControls();
	private Preferences _preferences;
	/**
	 * The picker helpers are built when the activity is constructed; their callbacks are only
	 * attached in onCreate.
	 */
	private RingtonePicker _ringtonePicker = new RingtonePicker(this);
	private ColorPicker _colorPicker = new ColorPicker(this, false);
	private CacheLocationPicker _locationPicker = new CacheLocationPicker(this);
	private EventBusClient _bus;
	private IDbFactory _dbFactory;
	
	public MainPreferencesActivity() {
		GcTracker.onCtor(this);
	}
	
	public static void start(Context context) {
		Intent activity = new Intent(context, MainPreferencesActivity.class);
		context.startActivity(activity);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before the try block, so a failure in the setup below cannot stop it from
        // running.
        CrashReport.showIfAny(this);
        // If any setup step throws, ErrorActivity is shown instead, and fields assigned after the
        // failing step stay null.
        try {
            _bus = new EventBusClient(Ioc.get(GlobalEventBus.class));
        	_dbFactory = Ioc.get(IDbFactory.class);
            addPreferencesFromResource(R.layout.prefs_main);
            // Must come before bindView, which reads this object to seed the widgets and register
            // listeners.
            _preferences = Preferences.get();
            bindView();
            _ringtonePicker.setOnRingtonePickedListener(new OnRingtonePickedListener() {
				@Override
				public void onRingtonePicked(Uri pickedUri) {
					handleRingtonePicked(pickedUri);
				}
			});
            _colorPicker.setOnColorPickedListener(new OnColorPickedListener() {
				@Override
				public void onColorPicked(Integer color) {
					handleColorPicked(color);
				}
			});
            _locationPicker.setListener(new OnLocationPickedListener() {
				@Override
				public void onLocationPicked(OfflineCacheLocation location) {
					handleLocationPicked(location);
				}
			});
        }
        catch (Exception ex) {
            ErrorActivity.start(this, ex);
        }
    }
    
    /**
     * Order matters here: look up every widget first, then seed its value from _preferences, then
     * attach the listeners, then fill the summaries. The keys must match those in prefs_main, or
     * the casts get null and the setValue calls below throw.
     */
    private void bindView() {
    	this._view.fontSize = (ListPreference)this.findPreference("font_size");
    	this._view.zebra = (CheckBoxPreference)this.findPreference("zebra");
    	this._view.signature = (EditTextPreference)this.findPreference("signature");
    	this._view.confirmDelete = (CheckBoxPreference)this.findPreference("confirm_delete");
    	this._view.autoSaveDrafts = (CheckBoxPreference)this.findPreference("auto_save_drafts");
    	this._view.autoShowCcBcc = (CheckBoxPreference)this.findPreference("auto_show_cc_bcc");
    	this._view.autoShowWebImages = (CheckBoxPreference)this.findPreference("auto_show_web_images");
    	this._view.rules = (Preference)this.findPreference("rules");
    	this._view.notification_sound = (Preference)this.findPreference("notification_sound");
    	this._view.notification_color = (Preference)this.findPreference("notification_color");
    	this._view.stayAwake = (Preference)this.findPreference("stay_awake");
    	this._view.cacheLocation = (Preference)this.findPreference("cache_location");
    	this._view.cacheMaxSize = (Preference)this.findPreference("cache_max_size");
    	this._view.compactDatabase = (Preference)this.findPreference("compact_database");
    	
    	// ListPreference stores its values as strings, so the int is converted, for example 14
    	// becomes "14".
    	this._view.fontSize.setValue(_preferences.fontSize + "");
    	this._view.zebra.setChecked(_preferences.enableZebraPattern);
    	this._view.signature.setText(_preferences.defaultSignature);
    	this._view.confirmDelete.setChecked(_preferences.confirmDelete);
    	this._view.autoSaveDrafts.setChecked(_preferences.autoSaveDrafts);
    	this._view.autoShowCcBcc.setChecked(_preferences.autoShowCcBcc);
    	this._view.autoShowWebImages.setChecked(_preferences.autoShowWebImages);
    	
    	this._view.fontSize.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				String value = (String)newValue;
				// Parses the selected entry back to an int. An entry value that is not numeric
				// throws NumberFormatException here.
				_preferences.fontSize = Integer.parseInt(value);
				_preferences.save();

				updateSummaries();
				// Returning true lets the widget accept and show the new value.
				return true;
			}
		});
    	
    	this._view.zebra.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				_preferences.enableZebraPattern = (Boolean)newValue;
				_preferences.save();
				
				updateSummaries();
				return true;
			}
		});
    	
    	this._view.signature.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				_preferences.defaultSignature = (String)newValue;
				_preferences.save();
				
				updateSummaries();
				return true;
			}
		});
    	
    	this._view.confirmDelete.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				_preferences.confirmDelete = (Boolean)newValue;
				_preferences.save();
				
				updateSummaries();
				return true;
			}
		});
    	
    	this._view.autoSaveDrafts.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				_preferences.autoSaveDrafts = (Boolean)newValue;
				_preferences.save();
				
				updateSummaries();
				return true;
			}
		});
    	
    	this._view.autoShowCcBcc.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				_preferences.autoShowCcBcc = (Boolean)newValue;
				_preferences.save();
				
				updateSummaries();
				return true;
			}
		});

    	this._view.autoShowWebImages.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				_preferences.autoShowWebImages = (Boolean)newValue;
				_preferences.save();
				
				updateSummaries();
				return true;
			}
		});
    	this._view.stayAwake.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// A new dialog is built on each click, and its checkbox starts from the current
				// stored value.
				final CheckBoxDialog dialog = new CheckBoxDialog(MainPreferencesActivity.this);
				dialog.setTitle("Sleep mode management");
				dialog.setText("Prevent sleep mode");
				dialog.setChecked(_preferences.stayAwake);
				dialog.setNote("*  In order to receive notifications while your " +
						"phone is sleeping, the CPU must be running. " +
						"Setting this option to true can possibly cause " +
						"significant drain on your battery, but will ensure " +
						"you will always be notified of new mail. Please be " +
						"sure you really want to turn this setting on.");
				
				// Only the positive button saves the setting. Dismissing the dialog in any other
				// way leaves stayAwake unchanged.
				dialog.setPositiveOnClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						_preferences.stayAwake = dialog.isChecked();
						_preferences.save();
						updateSummaries();
					}
				});
				dialog.show();
				
				return true;
			}
		});
    	this._view.rules.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				RulesListActivity.start(getApplicationContext());
				return true;
			}
		});
    	this._view.notification_sound.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The current URI is passed as the starting selection. The result comes back
				// through onActivityResult and then handleRingtonePicked.
				_ringtonePicker.pickRingtone(_preferences.soundUri);
				return true;
			}
		});
    	this._view.notification_color.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				_colorPicker.pickColor(_preferences.ledColor);
				return true;
			}
		});
    	this._view.cacheLocation.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				_locationPicker.pickLocation(_preferences.cacheLocation);
				return true;
			}
		});
    	this._view.cacheMaxSize.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// A new picker is made on each click. Its onChange override sends the chosen size
				// to handleMaxSizeChange.
				CacheMaxSizePicker picker = new CacheMaxSizePicker(MainPreferencesActivity.this) {
					@Override
					protected void onChange(int maxSize) {
						handleMaxSizeChange(maxSize);
					}
				};
				int maxSize = _preferences.cacheMaxSize;
				picker.pick(maxSize);
				return true;
			}
		});
    	this._view.compactDatabase.setOnPreferenceClickListener(new OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				compactDatabase();
				return true;
			}
		});
    	
    	updateSummaries();
    }
    
    /**
     * Used as the menu item id, and as the switch label in onOptionsItemSelected.
     */
    private static final int NotificationChannels = 0;
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, NotificationChannels, 0, "Notification Channels").setIcon(R.drawable.ic_menu_notifications);
    	return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case NotificationChannels:
        	NotificationChannelsDialog dialog = new NotificationChannelsDialog(getContext());
        	dialog.show();
            return true;
		default:
			// Every item, known or not, is reported as handled.
			return true;
        }
    }
    
    /**
     * Rebuilds every summary from _preferences, so each handler calls it after saving. For
     * example, a cacheMaxSize of 50 shows as "50 MB". The sound, colour and rules entries get no
     * summary here.
     */
    private void updateSummaries() {
    	this._view.fontSize.setSummary("" + _preferences.fontSize);
    	this._view.signature.setSummary(_preferences.defaultSignature);
    	this._view.zebra.setSummary(onOff(_preferences.enableZebraPattern));
    	this._view.confirmDelete.setSummary(onOff(_preferences.confirmDelete));
    	this._view.autoSaveDrafts.setSummary(onOff(_preferences.autoSaveDrafts));
    	this._view.autoShowCcBcc.setSummary(onOff(_preferences.autoShowCcBcc));
    	this._view.autoShowWebImages.setSummary(onOff(_preferences.autoShowWebImages));
    	this._view.cacheLocation.setSummary(OfflineCacheUtils.toString(_preferences.cacheLocation));
    	this._view.cacheMaxSize.setSummary(_preferences.cacheMaxSize + " MB");
    	this._view.stayAwake.setSummary(yesNo(_preferences.stayAwake));
    }
    
    private String onOff(boolean value) {
    	return ViewUtils.onOff(value);
    }
    
    private String yesNo(boolean value) {
    	return ViewUtils.yesNo(value);
    }
    
    private Context getContext() {
    	return this;
    }
    
	private void handleRingtonePicked(Uri pickedUri) {
		// Both "nothing picked" and the system default ringtone are stored as null, so only an
		// explicit non-default choice keeps a URI string.
		if (pickedUri == null || RingtoneManager.isDefault(pickedUri)) {
			this._preferences.soundUri = null;
		}
		else {
			this._preferences.soundUri = pickedUri.toString();
		}
		this._preferences.save();
		updateSummaries();
	}
	
	private void handleColorPicked(Integer color) {
		// The color may be null because the listener passes an Integer.
		this._preferences.ledColor = color;
		this._preferences.save();
		updateSummaries();
	}
	
	private void handleLocationPicked(OfflineCacheLocation location) {
		this._preferences.cacheLocation = location;
		this._preferences.save();
		
		updateSummaries();
		
		Track.it("[Prefs editor] onChange (location)", "Cache");
		// The event is fired only after the save and the summary refresh.
		_bus.fire(OnOfflineCachePrefsChange.class).onChange();
	}

	private void handleMaxSizeChange(int maxSize) {
		this._preferences.cacheMaxSize = maxSize;
		this._preferences.save();
		
		updateSummaries();
		
		Track.it("[Prefs editor] onChange (maxSize)", "Cache");
		_bus.fire(OnOfflineCachePrefsChange.class).onChange();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the ringtone picker is given activity results here.
		_ringtonePicker.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Asks for confirmation first. The cancel callback is empty, so declining does nothing.
	 */
	private void compactDatabase() {
		Runnable onOk = new Runnable() {
			@Override
			public void run() {
				doCompactDatabase();
			}
		};
		Runnable onCancel = new Runnable() {
			@Override
			public void run() {
			}
		};
		DialogUtils.ask(this, "Compact database", "You are about to compact your database. This operation may take some time. Are you sure you want to continue?",
				onOk, onCancel);
	}
	
	private void doCompactDatabase() {
		try {
			// SQLite VACUUM rebuilds the database file. It runs synchronously inside the confirm
			// callback, and any failure opens ErrorActivity.
			_dbFactory.open().execSQL("VACUUM");
		}
		catch (Exception ex) {
			ErrorActivity.start(this, ex);
		}
	}
    
    /**
     * Plain holder for the preference widgets. Every field is null until bindView runs.
     */
    static class ViewControls {
    	public ListPreference fontSize;
    	public CheckBoxPreference zebra;
    	public EditTextPreference signature;
    	public CheckBoxPreference confirmDelete;
		public CheckBoxPreference autoSaveDrafts;
		public CheckBoxPreference autoShowCcBcc;
		public CheckBoxPreference autoShowWebImages;
		public Preference rules;
		public Preference notification_sound;
		public Preference notification_color;
		public Preference stayAwake;
		public Preference cacheLocation;
		public Preference cacheMaxSize;
		public Preference compactDatabase;
    }
}
