package com.jalnetor.editor;

import android.content.Context;
import android.content.DialogInterface;

import com.jalnetor.commonslibrary.R;

/**
 * Shows a palette as a grid. The listener hears only a pick, not a dialog closed without one.
 */
public class ColorPicker {
	public static void show(Context context, ColorPalette palette, SelectionState selection, final ColorPickListener listener) {
		final GridDialog dialog = new GridDialog(context, R.layout.editor_colors_grid, new ColorGridAdapter(context, palette));
		dialog.setSelection(selection);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface di) {
				Integer color = (Integer) dialog.getSelectedItem();
				if (color != null) {
					listener.onColorPicked(color);
				}
			}
		});
		dialog.show();
	}
}
