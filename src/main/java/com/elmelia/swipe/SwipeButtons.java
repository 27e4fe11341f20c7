/*
 * Builds swipe-row action buttons: a vertical container with a centred icon over a single-line
 * caption, plus the layered drawables those icons use. createScaledIcon decodes and resizes a
 * bitmap, then createButtonBackground stacks a selected/unselected picture under a pressed-state
 * highlight circle. createMaskedShape gives a shape drawable that draws a translucent disc with
 * another shape knocked out of its centre, rendering that bitmap once per size. The view path runs
 * createView → createIconButton → createButton → buildButtonLayout, which appends the views to the
 * given ViewBuilder and returns the container.
 */
package com.elmelia.swipe;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.util.StateSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.commons.Listeners;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;
import com.elmelia.AvatarDrawables;

import app.reflect.ViewBuilder;

public class SwipeButtons {
	/**
	 * Pixel sizes fixed once at class load: paddingSmall separates icon and caption, and twice
	 * paddingLarge is both the icon edge and the highlight circle's diameter.
	 */
	private static final int paddingSmall = DpUtils.dpToPx(8);
	private static final int paddingLarge = DpUtils.dpToPx(16);

	private View createIconButton(ViewBuilder vb, int handleWidth, int resIdInitial, int resIdSelected, Object tag, View.OnClickListener ocl) {
		Drawable icon = createSizedIcon(resIdInitial, resIdSelected);
		return createButton(vb, handleWidth, icon, resIdSelected, tag, ocl);
	}

	public static LayerDrawable createSizedIcon(int resIdInitial, int resIdSelected) {
		// Icons made here are paddingLarge * 2 pixels square, for example 32 dp once converted,
		// matching the pressed highlight circle.
		return createScaledIcon(resIdInitial, resIdSelected, paddingLarge * 2);
	}

	public static LayerDrawable createScaledIcon(int resIdInitial, int resIdSelected, int iconSize) {
		Resources res = AndroidUtils.getResources2();
		Bitmap bm = BitmapFactory.decodeResource(res, resIdInitial);
		// The decoded bitmap is stretched to a square iconSize by iconSize with filtering,
		// whatever its own aspect ratio, and centre gravity keeps it unscaled in the middle of
		// larger bounds.
		bm = Bitmap.createScaledBitmap(bm, iconSize, iconSize, true);
		BitmapDrawable icon = new BitmapDrawable(res, bm);
		icon.setGravity(Gravity.CENTER);
		return createButtonBackground(icon, resIdSelected);
	}

	public static LayerDrawable createButtonBackground(Drawable icon, int resIdSelected) {
		// Highlight shown while pressed: a half-transparent white circle of radius paddingLarge,
		// given intrinsic size 2 * paddingLarge so it matches the icon square.
		ShapeDrawable selected = new ShapeDrawable(new AvatarDrawables.CircleShape(0x80ffffff, paddingLarge));
		selected.setIntrinsicHeight(paddingLarge * 2);
		selected.setIntrinsicWidth(paddingLarge * 2);

		// Shape icons get the same intrinsic size; a ShapeDrawable has no size of its own and
		// would otherwise measure by its bounds alone.
		if (icon instanceof ShapeDrawable) {
			ShapeDrawable s = (ShapeDrawable) icon;
			s.setIntrinsicHeight(paddingLarge * 2);
			s.setIntrinsicWidth(paddingLarge * 2);
		}

		// Without a selected resource the icon itself is shown when selected
		Drawable handled = resIdSelected != -1 ? AndroidUtils.getDrawableById(resIdSelected) : icon;

		// Handled
		StateListDrawable handledBackground = new StateListDrawable();
		// The selected entry is added before the wildcard because a StateListDrawable uses the
		// first matching entry, and the wildcard matches every state.
		handledBackground.addState(new int[]{android.R.attr.state_selected}, handled);
		handledBackground.addState(StateSet.WILD_CARD, icon);

		// Pressed
		StateListDrawable pressedBackground = new StateListDrawable();
		pressedBackground.addState(new int[]{android.R.attr.state_pressed}, selected);
		// When not pressed the top layer is fully transparent, so only the icon layer shows.
		pressedBackground.addState(StateSet.WILD_CARD, new ColorDrawable(0x00000000));

		// The first array element is drawn first, so the pressed highlight paints over the icon.
		return new LayerDrawable(AndroidUtils.arrayOf(handledBackground, pressedBackground));
	}

	public static Drawable createSelectableDrawable(Context context, int initialRes, int selectedRes) {
		Resources resources = context.getResources();
		return createSelector(
				context,
				resources.getDrawable(initialRes),
				resources.getDrawable(selectedRes)
		);
	}

	public static Drawable createSelector(Context context, Drawable initial, Drawable selected) {
		StateListDrawable sl = new StateListDrawable();

		sl.addState(new int[]{android.R.attr.state_selected}, selected);
		sl.addState(StateSet.WILD_CARD, initial);

		return sl;
	}

	public static ShapeDrawable createMaskedShape(final Shape mask) {
		return new ShapeDrawable(new Shape() {
			private float lastWidth;
			private float lastHeight;
			private Bitmap maskBitmap;

			// The disc fills the smaller dimension; the mask shape is then drawn only inside a
			// centred square whose side is 0.6 of the width, e.g. width 40 gives side 24 spanning
			// 8 to 32.
			private Bitmap renderMask(int width, int height, Shape mask) {
				Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(b);
				AvatarDrawables.drawCircle(c, width / 2, height / 2, Math.min(width, height) / 2, 0xccffffff, true);

				Paint p = new Paint();
				// XOR makes the shape combine with the disc instead of painting over it, so
				// overlapping pixels lose opacity and the shape shows as a cut-out.
				p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
				float r = 0.6f * (float) width;
				float x0 = (width - r) / 2;
				float y0 = (height - r) / 2;
				c.clipRect(new RectF(x0, y0, x0 + r, y0 + r));
				mask.draw(c, p);
				return b;
			}

			@Override
			public void draw(Canvas canvas, Paint paint) {
				float width = getWidth();
				float height = getHeight();

				// The bitmap is rebuilt only when the shape's size changes; repeated draws at one
				// size reuse it.
				if (lastWidth != width || lastHeight != height) {
					lastWidth = width;
					lastHeight = height;
					// A zero or negative size leaves no bitmap, so nothing is drawn until the
					// shape has real dimensions.
					maskBitmap = (int) width > 0 && (int) height > 0
							? renderMask((int) getWidth(), (int) getHeight(), mask) : null;
				}
				if (maskBitmap != null) {
					canvas.drawBitmap(maskBitmap, 0, 0, paint);
				}
			}
		});
	}

	public View createDefaultView(ViewBuilder vb, int handleWidth, int resIdInitial) {
		// -1 means no separate selected resource, so createButtonBackground shows the plain icon
		// in the selected state too.
		int resIdSelected = -1;
		return createView(vb, handleWidth, resIdInitial, resIdSelected);
	}

	public View createView(ViewBuilder vb, int handleWidth, int resIdInitial, int resIdSelected) {
		return createIconButton(vb, handleWidth, resIdInitial, resIdSelected, null, Listeners.EMPTY_CLICK);
	}

	public View createButton(ViewBuilder vb, int width, Drawable icon, int selectedTextColor, Object tag, View.OnClickListener clickListener) {
		// The caption is null, so the text view is added but carries no text.
		return buildButtonLayout(vb, width, icon, null, selectedTextColor, tag, clickListener);
	}

	public View buildButtonLayout(ViewBuilder vb, int width, Drawable icon, String message, int textColor, Object tag, View.OnClickListener clickListener) {
		// Container
		Context context = vb.getContext();
		// vb is reassigned to the new container's builder so the image and text views below are
		// added inside it; -2 is the WRAP_CONTENT value.
		vb = ViewBuilder.addChildView(vb, new LinearLayout(context))
				.setOrientation2(LinearLayout.VERTICAL)
				.setWidth(width)
				.setHeightPx(-2)
				.setOnClickListener(clickListener)
				.setTag(tag)
		;

		// Icon image
		ViewBuilder imageView = ViewBuilder.addChildView(vb, new ImageView(context));
		imageView.setWidth(width);
		imageView.setHeightPx(-2);
		// CENTER keeps the icon at its intrinsic size, centred in the full-width image view.
		imageView.setScaleType2(ImageView.ScaleType.CENTER);
		imageView.setImageDrawable2(icon);

		// Text
		ViewBuilder textView = ViewBuilder.addChildView(vb, new TextView(context));
		textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		textView.setHeightPx(-2);
		textView.setTextSizeDip(12);
		textView.setTextValue(message);
		textView.setSingleLine(true);
		textView.setGravity2(Gravity.CENTER_HORIZONTAL);
		textView.setTextColor(textColor);
		textView.setMarginTop(paddingSmall);

		// Returns the container rather than its children, with the click listener and tag set on
		// it.
		return vb.getView();
	}
}
