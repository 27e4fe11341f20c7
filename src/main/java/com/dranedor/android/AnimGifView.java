/*
 * Downloads an animated GIF from a URL while the view is being built, then plays it by redrawing
 * itself without pause. The constructor decodes the whole stream into _movie, and any failure is
 * logged and leaves _movie null. onDraw draws nothing until _movie is set.
 */
package com.dranedor.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AnimGifView extends View {

  private static final String TAG = "AnimGifView" ;
  
  private Movie _movie;

  public AnimGifView(Context context, String imageUrl) {
    super(context);
    
    URL url = null;
	try {
		url = new URL( imageUrl );
	} catch (MalformedURLException e1) {
		Log.d( TAG, "MalformedURLException: " + e1 );
	}
	URLConnection conn = null;
	if ( url != null ) {
		try {
			conn = url.openConnection();
		} catch (IOException e1) {
			Log.d( TAG, "IOException: " + e1 );
		}
	}
  
	if ( conn != null ) {
		InputStream is = null;
		try {
			is = conn.getInputStream();
		} catch (IOException e1) {
			Log.d( TAG, "IOException: " + e1 );
		}
		
		if ( is != null ) {
			BufferedInputStream bis = new BufferedInputStream( is);
			// The mark limit is the reported content length, so the decoder can rewind the
			// buffered stream within that many bytes. URLConnection reports -1 when the length is
			// unknown.
			bis.mark(conn.getContentLength());
			
			_movie = Movie.decodeStream( bis );
			
			try {
				bis.close();
			} catch (IOException e) {
				Log.d( TAG, "IOException: " + e );
			}
			
		}
		
	}
	
	Log.d( TAG, "Success" );
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (_movie != null) {
    	long now = SystemClock.uptimeMillis();
		final int dur = Math.max(_movie.duration(), 1);
		// The frame time loops over the animation length. For example, an uptime of 12345 ms and a
		// duration of 1000 ms gives frame 345. Math.max above keeps a zero duration from dividing
		// by zero.
		final int pos = (int) (now % dur);
		_movie.setTime(pos);
		_movie.draw(canvas, 300, 50);
		// Requesting another draw at once keeps the animation running frame after frame.
		invalidate();
    }
  }
}
