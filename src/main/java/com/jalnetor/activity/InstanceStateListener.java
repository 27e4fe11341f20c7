package com.jalnetor.activity;

import android.app.Activity;
import android.os.Bundle;

public interface InstanceStateListener {
	void onSave(Activity activity, Bundle outState);
}
