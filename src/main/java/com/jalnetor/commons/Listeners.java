/*
 * Shared do-nothing implementations of common listener and callback types, plus empty arrays and
 * an empty list, for passing where a callback or value is required but no action is wanted. As
 * interface fields they are public, static and final, created once and shared by all users.
 */
package com.jalnetor.commons;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.AppUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public interface Listeners {


	public static interface DialogListeners {
        DialogInterface.OnClickListener EMPTY_DIALOG_CLICK = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };


    }

	Runnable EMPTY_RUNNABLE = new Runnable() {
		@Override
		public void run() {
		}
	};

	View.OnClickListener EMPTY_CLICK = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	View.OnLongClickListener EMPTY_LONG_CLICK = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			// Reports the long click as not consumed.
			return false;
		}
	};

	OnCopyProgress EMPTY_COPY_PROGRESS = new OnCopyProgress() {
		@Override
		public void onCopy(long bytesCopied) {
		}
	};

	BreakFlag NO_BREAK = new BreakFlag() {
		@Override
		public boolean fired() {
			// Never fires, so loops that poll it run to completion.
			return false;
		}
	};

	/**
	 * Discards every byte written.
	 */
	OutputStream NULL_OUTPUT = new OutputStream() {
		@Override
		public void write(int oneByte) throws IOException {
		}
	};

	byte[] EMPTY_BYTES = new byte[0];
	String[] EMPTY_STRINGS = new String[0];
	List<String> EMPTY_LIST = AppUtils.emptyList();
	AdapterView.OnItemClickListener EMPTY_ITEM_CLICK = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
}
