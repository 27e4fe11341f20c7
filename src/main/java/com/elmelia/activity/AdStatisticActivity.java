/*
 * Shows the current ad statistics as formatted JSON in one scrolling text view. onCreate builds a
 * vertical layout, adds the text view and fills it once from AdStatistic.get(), so the text is a
 * snapshot taken when the screen is created.
 */
package com.elmelia.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnetor.ads.diagnostics.statistics.AdStatistic;
import app.reflect.LayoutBuilder;
import com.elmelia.helpers.ActivityHelper;
import com.elmelia.helpers.JsonFormatter;

import my.org.json.JSONException;

public class AdStatisticActivity extends MdActivity {

	private TextView statisticsView;

	@Override
	protected boolean isScrollable() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutBuilder layout = LayoutBuilder.create(new LinearLayout(this)).orientation(LinearLayout.VERTICAL);
		setContentView(layout.getView());

		statisticsView = new TextView(this);
		LayoutBuilder.add(layout, statisticsView).fillParent().scrollable(true).scrollbars(LayoutBuilder.SCROLLBARS_VERTICAL).padding(ActivityHelper.PADDING);
		// The movement method lets the text view itself scroll its content by touch.
		statisticsView.setMovementMethod(ScrollingMovementMethod.getInstance());

		statisticsView.setText(formatStatistic(AdStatistic.get()));
	}

	private String formatStatistic(AdStatistic statistic) {
		try {
			return JsonFormatter.format(ActivityHelper.toJson(statistic));
		} catch (JSONException e) {
			// Turns the checked JSON error into an unchecked one, so a failed conversion ends
			// onCreate with an exception.
			throw new RuntimeException(e);
		}
	}

}
