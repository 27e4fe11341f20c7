/*
 * Turns a MotionEvent's action into the name of the matching MotionEvent constant. getActionCode
 * keeps only the low byte of the action, which strips the pointer index bits of multi-touch
 * actions. actionName then compares that code against the constants in a fixed order and throws
 * UnexpectedException when none of them matches.
 */
package com.jalnetor.commons.utils;

import static android.view.MotionEvent.*;

import android.view.MotionEvent;

import com.elmelia.UnexpectedException;

public class MotionEventUtils {
	private static final int ACTION_MASK_BYTE = 0xff;

	public static int getActionCode(MotionEvent me) {
		// E.g. a second finger going down reports pointer index 1 in bits 8–15 together with
		// action 5 (0x0105); masking leaves 5.
		return me.getAction() & ACTION_MASK_BYTE;
	}

	public static String actionName(MotionEvent me) {
		int action = getActionCode(me);

		// Some constants share a value, so the first matching check names the result; code 5 comes
		// back as ACTION_POINTER_1_DOWN, because that check comes before ACTION_POINTER_DOWN.
		if (action == ACTION_BUTTON_PRESS) {
			return "ACTION_BUTTON_PRESS";
		}

		if (action == ACTION_BUTTON_RELEASE) {
			return "ACTION_BUTTON_RELEASE";
		}

		if (action == ACTION_CANCEL) {
			return "ACTION_CANCEL";
		}

		if (action == ACTION_DOWN) {
			return "ACTION_DOWN";
		}

		if (action == ACTION_HOVER_ENTER) {
			return "ACTION_HOVER_ENTER";
		}

		if (action == ACTION_HOVER_EXIT) {
			return "ACTION_HOVER_EXIT";
		}

		if (action == ACTION_HOVER_MOVE) {
			return "ACTION_HOVER_MOVE";
		}

		if (action == ACTION_MASK) {
			return "ACTION_MASK";
		}

		if (action == ACTION_MOVE) {
			return "ACTION_MOVE";
		}

		if (action == ACTION_OUTSIDE) {
			return "ACTION_OUTSIDE";
		}

		if (action == ACTION_POINTER_1_DOWN) {
			return "ACTION_POINTER_1_DOWN";
		}

		if (action == ACTION_POINTER_1_UP) {
			return "ACTION_POINTER_1_UP";
		}

		if (action == ACTION_POINTER_2_DOWN) {
			return "ACTION_POINTER_2_DOWN";
		}

		if (action == ACTION_POINTER_2_UP) {
			return "ACTION_POINTER_2_UP";
		}

		if (action == ACTION_POINTER_3_DOWN) {
			return "ACTION_POINTER_3_DOWN";
		}

		if (action == ACTION_POINTER_3_UP) {
			return "ACTION_POINTER_3_UP";
		}

		if (action == ACTION_POINTER_DOWN) {
			return "ACTION_POINTER_DOWN";
		}

		if (action == ACTION_POINTER_ID_MASK) {
			return "ACTION_POINTER_ID_MASK";
		}

		if (action == ACTION_SCROLL) {
			return "ACTION_SCROLL";
		}

		if (action == ACTION_POINTER_ID_SHIFT) {
			return "ACTION_POINTER_ID_SHIFT";
		}

		if (action == ACTION_POINTER_INDEX_MASK) {
			return "ACTION_POINTER_INDEX_MASK";
		}

		if (action == ACTION_POINTER_INDEX_SHIFT) {
			return "ACTION_POINTER_INDEX_SHIFT";
		}

		if (action == ACTION_POINTER_UP) {
			return "ACTION_POINTER_UP";
		}

		if (action == ACTION_SCROLL) {
			return "ACTION_SCROLL";
		}

		if (action == ACTION_UP) {
			return "ACTION_UP";
		}

		throw new UnexpectedException(action);
	}
}
