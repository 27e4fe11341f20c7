package com.elmelia.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.AvatarDrawables;
import com.elmelia.Converter;
import com.elmelia.autocompletion.ContactPhotoCache;
import com.elmelia.poc.MessageRecord;
import com.elmelia.rules.RuleContent;
import com.elmelia.eventing.EventBus2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.mail.Message;
import javax.mail.MessagingException;

/**
 * Helpers of the contact and avatar views.
 */
public class MailUtils {
	private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

	private static int dp(int dp) {
		return (int) (dp * DENSITY + 0.5f);
	}

	/**
	 * The usual gap between stacked views, 8 dp in pixels.
	 */
	public static final int GAP = dp(8);

	/**
	 * A 40 dp circle in the given color with the letter in white.
	 */
	public static Shape getLetterShape(String letter, int color) {
		int r = dp(20);
		return new AvatarDrawables.CircleTextShape(r, r, r, color, letter, dp(20), Color.WHITE);
	}

	/**
	 * The circle drawn over a checked avatar.
	 */
	public static Shape getBadgeShape() {
		return new AvatarDrawables.CircleRadiusShape(dp(20), 0xff0a74ff);
	}

	/**
	 * The bitmap cut to a circle.
	 */
	public static Drawable makeCircleDrawable(Bitmap bitmap) {
		ShapeDrawable d = new ShapeDrawable(new OvalShape());
		d.getPaint().setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		d.setIntrinsicWidth(bitmap.getWidth());
		d.setIntrinsicHeight(bitmap.getHeight());
		return d;
	}

	/**
	 * The upper-cased first letter of the address, or "?" for an empty one.
	 */
	public static String getInitial(String email) {
		if (email == null || email.trim().length() == 0) {
			return "?";
		}
		return email.trim().substring(0, 1).toUpperCase();
	}

	public static Bitmap getContactPicture() {
		return AppUtils.getContactPicture();
	}

	/**
	 * The shared photo cache; runnable runs now and after every photo change while eventBus is
	 * kept.
	 */
	public static ContactPhotoCache getAutocompletion(EventBus2 eventBus, Runnable runnable) {
		ContactPhotoCache cache = ContactPhotoCache.getInstance();
		cache.runOnEvent(eventBus, runnable);
		return cache;
	}

	public static <K, O> Map<K, O> indexBy2(List<O> items, Converter<O, K> keyGetter) {
		return AppUtils.indexBy2(items, keyGetter);
	}

	public static List<Message> listOf(Message[] messages) {
		return new ArrayList<Message>(Arrays.asList(messages));
	}

	public static void logFormatted(String tag, String source, String pattern, Object... args) {
		Track.me(tag, "[" + source + "] " + pattern, args);
	}
	/**
	 * Gives the view the theme's window background color, so it covers what lies under it.
	 */
	public static void applyBackground(android.view.View view) {
		android.content.res.TypedArray a = view.getContext().obtainStyledAttributes(new int[] { android.R.attr.colorBackground });
		try {
			view.setBackgroundColor(a.getColor(0, Color.WHITE));
		} finally {
			a.recycle();
		}
	}

	public static java.util.Set<String> lookupAddresses(String address) {
		return AppUtils.lookupAddresses(address);
	}

	/**
	 * Tells the folder listeners the folder of the account changed, as AppUtils.showMessage.
	 */
	public static void showMessage(String account, String folder) {
		AppUtils.showMessage(account, folder);
	}

	public static void applyRules(String email, List<RuleContent> assignments, List<MessageRecord> messages)
			throws MessagingException {
		AppUtils.applyRules(email, assignments, messages);
	}
}
