/*
 * Logs a view tree through Track, one line per attribute, with nesting shown by leading spaces.
 * dump logs the view's header, then its id, padding and LinearLayout orientation, then its size,
 * margins and RelativeLayout rules, and finally recurses into each child of a ViewGroup. The
 * indent string is static, so every instance and every nested call share it; each increase sits in
 * a try whose finally undoes it, so an exception midway still leaves the indent where it started.
 */
package com.jalnetor.commons.diagnostics;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.Utils;

public class ViewHierarchyLogger {

	private static String indentUnit = "  ";
	private static String indent = "";
	/**
	 * Resolved once per logger, at construction, and used only to turn ids into resource names.
	 */
	private Resources resources = Utils.getResources();

	/**
	 * With a starting indent I, the header is logged at I, the section titles at I+2 and their
	 * entries at I+3, after which the indent is back to I. Children then start at I+1, one unit
	 * deeper than their parent.
	 */
	public void dump(View v) {
		// The view goes in as an argument, not as the format, so percent signs in its text are not
		// read as format specifiers.
		log("%s", v);
		increaseIndent();
		try {
			increaseIndent();
			try {

				log("attributes:");
				increaseIndent();
				try {

					// A view without an id reports -1, which resourceName prints as is instead of
					// looking it up.
					log("id = %s", resourceName(v.getId()));
					log("paddingLeft = %s",
							LayoutConstantNames.layoutSizeName(v.getPaddingLeft()));
					log("paddingTop = %s",
							LayoutConstantNames.layoutSizeName(v.getPaddingTop()));
					log("paddingRight = %s",
							LayoutConstantNames.layoutSizeName(v.getPaddingRight()));
					log("paddingBottom = %s",
							LayoutConstantNames.layoutSizeName(v.getPaddingBottom()));

					if (v instanceof LinearLayout) {
						LinearLayout l = Utils.cast(v);
						log("orientation = %s",
								LayoutConstantNames.orientationName(l.getOrientation()));
					} else
						if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
						}

				} finally {
					decreaseIndent();
				}

				log("layout params:");
				increaseIndent();
				try {

					ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
					// A view may have no layout params, in which case width and height are
					// skipped.
					if (layoutParams != null) {
						log("width = %s", LayoutConstantNames.layoutSizeName(layoutParams.width));
						log("height = %s", LayoutConstantNames.layoutSizeName(layoutParams.height));
					}

					// Only LinearLayout and RelativeLayout params get their margins logged; other
					// params types stop after width and height.
					if (v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
						LinearLayout.LayoutParams lp = Utils.cast(v.getLayoutParams());

						log("leftMargin = %s",
								LayoutConstantNames.layoutSizeName(lp.leftMargin));
						log("topMargin = %s",
								LayoutConstantNames.layoutSizeName(lp.topMargin));
						log("rightMargin = %s",
								LayoutConstantNames.layoutSizeName(lp.rightMargin));
						log("bottomMargin = %s",
								LayoutConstantNames.layoutSizeName(lp.bottomMargin));

						log("gravity = %s",
								LayoutConstantNames.gravityName(lp.gravity));
						log("weight = %s", lp.weight);

					} else
						if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
							RelativeLayout.LayoutParams lp = Utils.cast(v.getLayoutParams());

							log("leftMargin = %s",
									LayoutConstantNames.layoutSizeName(lp.leftMargin));
							log("topMargin = %s",
									LayoutConstantNames.layoutSizeName(lp.topMargin));
							log("rightMargin = %s",
									LayoutConstantNames.layoutSizeName(lp.rightMargin));
							log("bottomMargin = %s",
									LayoutConstantNames.layoutSizeName(lp.bottomMargin));

							log("alignWithParent = %s", lp.alignWithParent);
							dumpRules(lp);
						}

				} finally {
					decreaseIndent();
				}
				log("");

			} finally {
				decreaseIndent();
			}
		} finally {
			decreaseIndent();
		}

		// Children are visited depth-first in index order, one call frame per tree level.
		if (v instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) v;
			increaseIndent();
			try {
				int count = vg.getChildCount();
				for (int i = 0; i < count; i++)
					dump(vg.getChildAt(i));
			} finally {
				decreaseIndent();
			}
		}
	}

	private void dumpRules(RelativeLayout.LayoutParams lp) {
		int[] rules = lp.getRules();

		logRuleIfUnset(rules, RelativeLayout.ALIGN_PARENT_BOTTOM, "ALIGN_PARENT_BOTTOM");
		logRuleIfUnset(rules, RelativeLayout.ALIGN_PARENT_LEFT, "ALIGN_PARENT_LEFT");
		logRuleIfUnset(rules, RelativeLayout.ALIGN_PARENT_RIGHT, "ALIGN_PARENT_RIGHT");
		logRuleIfUnset(rules, RelativeLayout.ALIGN_PARENT_TOP, "ALIGN_PARENT_TOP");

		logRuleIfUnset(rules, RelativeLayout.ALIGN_PARENT_START, "ALIGN_PARENT_START");
		logRuleIfUnset(rules, RelativeLayout.ALIGN_PARENT_END, "ALIGN_PARENT_END");

		logRuleIfUnset(rules, RelativeLayout.CENTER_HORIZONTAL, "CENTER_HORIZONTAL");
		logRuleIfUnset(rules, RelativeLayout.CENTER_IN_PARENT, "CENTER_IN_PARENT");
		logRuleIfUnset(rules, RelativeLayout.CENTER_VERTICAL, "CENTER_VERTICAL");

		logRuleTarget(rules, RelativeLayout.LEFT_OF, "LEFT_OF");
		logRuleTarget(rules, RelativeLayout.RIGHT_OF, "RIGHT_OF");
		logRuleTarget(rules, RelativeLayout.ABOVE, "ABOVE");
		logRuleTarget(rules, RelativeLayout.BELOW, "BELOW");

		logRuleTarget(rules, RelativeLayout.END_OF, "END_OF");
		logRuleTarget(rules, RelativeLayout.START_OF, "START_OF");

		logRuleTarget(rules, RelativeLayout.ALIGN_BASELINE, "ALIGN_BASELINE");
		logRuleTarget(rules, RelativeLayout.ALIGN_BOTTOM, "ALIGN_BOTTOM");
		logRuleTarget(rules, RelativeLayout.ALIGN_END, "ALIGN_END");
		logRuleTarget(rules, RelativeLayout.ALIGN_LEFT, "ALIGN_LEFT");
		logRuleTarget(rules, RelativeLayout.ALIGN_RIGHT, "ALIGN_RIGHT");
		logRuleTarget(rules, RelativeLayout.ALIGN_START, "ALIGN_START");
		logRuleTarget(rules, RelativeLayout.ALIGN_TOP, "ALIGN_TOP");
	}

	private void logRuleTarget(int[] rules, int id, String name) {
		// Zero means the rule is unset; any other value is the anchor's id, or -1 for a verb set
		// to true, which resourceName prints as "-1".
		int rule = rules[id];
		if (rule != 0)
			log("%s: %s", name, resourceName(rule));
	}

	// A boolean verb holds RelativeLayout.TRUE (-1) when it is set.
	private void logRuleIfUnset(int[] rules, int idRule, String rule) {
		if (rules[idRule] == -1)
			log("%s", rule);
	}

	/**
	 * Unknown ids do not throw; the lookup error's message is returned in place of a name so the
	 * dump carries on.
	 */
	private String resourceName(int id) {
		if (id == -1)
			return "" + id;
		try {
			return resources.getResourceName(id);
		} catch (Resources.NotFoundException e) {
			return Utils.getErrorMessage(e);
		}
	}

	private static String increaseIndent() {
		return indent = Utils.concat(indent, indentUnit);
	}

	private static String decreaseIndent() {
		return indent = Utils.removeSuffix(indent, indentUnit);
	}

	/**
	 * The indent is prefixed to the format string, and Track.me fills in the arguments.
	 */
	private void log(String s, Object... args) {
		Track.me("ViewHierarchy", indent + s, args);
	}
}
