package com.jalnetor.filebrowser.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.background.task.BackgroundTask;
import app.background.task.HaltBackgroundTask;
import app.background.task.ImageTask;
import app.state.SharedState;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.filebrowser.utils.DensityUtils;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * One thread making the browser's thumbnails, newest request first; a halt goes first and drops the
 * waiting requests.
 */
public class BackgroundWorker extends Thread {
	private final PriorityBlockingQueue<BackgroundTask> queue = new PriorityBlockingQueue<BackgroundTask>(11,
			new BackgroundItemComparator());

	public BackgroundWorker() {
		super("FileBrowserWorker");
		setDaemon(true);
	}

	public void post(BackgroundTask task) {
		queue.add(task);
	}

	@Override
	public void run() {
		while (true) {
			BackgroundTask task;
			try {
				task = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			if (task instanceof HaltBackgroundTask) {
				queue.clear();
			} else if (task instanceof ImageTask) {
				makeThumbnail((ImageTask) task);
			}
		}
	}

	private void makeThumbnail(ImageTask task) {
		int size = DensityUtils.toPixels(48);
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(task.file.getPath(), bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = Math.max(1, Math.min(bounds.outWidth, bounds.outHeight) / size);
		Bitmap bitmap = null;
		try {
			Bitmap full = BitmapFactory.decodeFile(task.file.getPath(), options);
			if (full != null) {
				bitmap = Bitmap.createScaledBitmap(full, size, size, true);
			}
		} catch (OutOfMemoryError e) {
			Track.it(e);
		}
		SharedState.browserHelper.putThumbnail(task.file, bitmap);
		if (SharedState.browserHelper.isActive() && task.callback != null) {
			task.callback.onTaskFinished(task);
		}
	}
}
