/*
 * Base for background attachment preloading. Subclasses implement run3 and share the helpers here
 * for debug logging, the age cutoff, and progress reporting through the event bus resolved at
 * construction.
 */
package com.elmelia.content.attachments;

import app.events.IntPairEvent;
import com.jalnetor.commons.dependency.DependencyLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.pub.commons.flags.BreakFlag;
import com.elmelia.models.Attachment2;
import com.elmelia.preferences.Preferences;
import com.elmelia.second.MailSession;
import com.elmelia.view.attachments.AttachmentProgressListener;
import holders.Holder;

import java.io.File;
import java.util.Date;

public abstract class PreloadTask {
	protected IntPairEvent eventBus;
	protected MailSession listener3;

	public abstract void run3( BreakFlag breakFlag ) throws Exception;

	/**
	 * Adapter that passes an already built argument array on to the varargs logger.
	 */
	static void log( String format, Object[] args ) {
		logDebug( format, args );
	}

	private static void logDebug( String format, Object... args ) {
		String source = "Attachments";
		if ( Track.isDisabled( source ) ) {
			return;
		}
		Track.me( source, "[XPreloadTask] " + format, args );
	}

	public PreloadTask() {
		eventBus = DependencyLocator.getInstance3( IntPairEvent.class );
	}

	/**
	 * Progress starts from the bytes already in file. With size 1000 and an empty file, step is 10
	 * and the first threshold is 10. An onCopy(25) raises transferred to 25, fires one event and
	 * moves the threshold only to 20, so later calls keep firing until it catches up. When size is
	 * -1, step is 0 and every call notifies.
	 */
	protected OnCopyProgress createProgress( final Attachment2 attachment, File file ) {
		final Holder<Long> transferred = new Holder<Long>( file.length() );

		final int total = attachment.size;
		final int step = total == -1 ? 0 : total / 100;
		final Holder<Long> threshold = new Holder<Long>( transferred.value + step );

		OnCopyProgress progress = new OnCopyProgress() {
			@Override
			public void onCopy( long copied ) {
				PreloadTask.log( "onProgress, %s, %s of %s", new Object[] { attachment.fileName, transferred.value, total } );
				transferred.value += copied;
				// notify listeners roughly once per percent
				if ( transferred.value >= threshold.value ) {
					threshold.value += step;
					eventBus.forType( AttachmentProgressListener.class ).onOpenPosition( attachment, transferred.value, total );
				}
			}
		};

		// The zero-byte call logs the start and sends a first event if the threshold is already
		// met, as it always is when step is 0.
		progress.onCopy( 0 );
		return progress;
	}

	protected Date getCutoffDate() {
		return DateUtils.certainDaysEarlier( Preferences.getCopy().attachmentsDaysToKeep );
	}

	public void setListener( MailSession mailSession ) {
		listener3 = mailSession;
	}
}
