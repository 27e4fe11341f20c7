// Stand-in for org.openintents.colorpicker.ColorPickerActivity (OI Color Picker, not served): a screen of color swatches; picking one returns it in "org.openintents.extra.COLOR", starting from the color it was given.
package org.openintents.colorpicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

public class ColorPickerActivity extends Activity {
	public static final String EXTRA_COLOR = "org.openintents.extra.COLOR";
	private static final int[] COLORS = { Color.BLACK, Color.DKGRAY, Color.GRAY, Color.LTGRAY, Color.WHITE, Color.RED,
			0xFFFF8800, Color.YELLOW, Color.GREEN, 0xFF008800, Color.CYAN, Color.BLUE, 0xFF000088, Color.MAGENTA,
			0xFF880088, 0xFF884400 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int current = getIntent().getIntExtra(EXTRA_COLOR, Color.BLACK);
		GridLayout grid = new GridLayout(this);
		grid.setColumnCount(4);
		int size = (int) (56 * getResources().getDisplayMetrics().density);
		for (final int color : COLORS) {
			View swatch = new View(this);
			swatch.setBackgroundColor(color);
			swatch.setSelected(color == current);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK, new Intent().putExtra(EXTRA_COLOR, color));
					finish();
				}
			});
			GridLayout.LayoutParams params = new GridLayout.LayoutParams();
			params.width = size;
			params.height = size;
			params.setMargins(8, 8, 8, 8);
			grid.addView(swatch, params);
		}
		setContentView(grid);
	}
}
