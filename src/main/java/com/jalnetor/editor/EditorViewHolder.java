package com.jalnetor.editor;

import android.view.View;

/**
 * The editor toolbar's views. The format buttons must be set and Checkable; the scroll view, its
 * indicators and the undo and redo buttons may stay null.
 */
public class EditorViewHolder {
	public MyHorizontalScrollView scrollView;
	public View leftIndicator;
	public View rightIndicator;

	public View boldButton;
	public View italicButton;
	public View underlineButton;
	public View strikeButton;
	public View superscriptButton;
	public View subscriptButton;
	public View typefaceButton;
	public View bulletsButton;
	public View fontSizeButton;
	public View textColorButton;
	public View backgroundColorButton;
	public View smileyButton;
	public View imageButton;
	public View clearFormattingButton;
	public View undoButton;
	public View redoButton;
}
