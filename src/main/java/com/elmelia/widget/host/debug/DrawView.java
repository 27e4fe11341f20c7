/*
 * A debug view that paints, once in its constructor, an airplane drawable scaled to fill a 200 by
 * 200 ARGB bitmap, a short black line and ten rows of the word test. onDraw only copies that
 * bitmap to the view's top-left corner, so the picture never changes after construction.
 */
package com.elmelia.widget.host.debug;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.elmelia.library.R;

public class DrawView extends View {

	Paint paint = new Paint();

	private Drawable airplaneDrawable = null;

	private Bitmap bitmap;

	public DrawView(Context context) {
		super(context);
		paint.setColor(Color.BLACK);

		if (airplaneDrawable == null)
			airplaneDrawable = context.getResources().getDrawable(R.drawable.notification_airplane);

		if (bitmap == null)
			bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);

		airplaneDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());

		airplaneDrawable.draw(canvas);
		canvas.drawLine(0, 0, 50, 50, paint);

		Rect bounds = new Rect();
		paint.getTextBounds("test", 0, "test".length(), bounds);
		for (int i = 0; i < 10; i++) {
			// Row i starts 10 pixels further right and one text height lower: row 0 at x 10, y 60,
			// row 1 at x 20, y 60 plus one height.
			canvas.drawText("test", 10 + i * 10, 60 + bounds.height() * i, paint);
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

}
