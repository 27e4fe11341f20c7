package com.jalnetor.layout;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.reflect.IdGenerator;
import app.reflect.ViewBuilder;

/**
 * The fluent view builder (app.reflect.ViewBuilder) under the name its users here know. Every
 * builder it hands back is a Layouts, so chains keep their type.
 */
public class Layouts extends ViewBuilder {

	public Layouts(View view) {
		super(view);
	}

	private static Layouts as(ViewBuilder b) {
		return b == null || b instanceof Layouts ? (Layouts) b : new Layouts(b.getView());
	}

	public static Layouts wrap(View view) {
		return new Layouts(view);
	}

	public static Layouts unwrap(ViewBuilder builder) {
		return as(ViewBuilder.unwrap(builder));
	}

	public static Layouts addViewAt(ViewGroup parent, int index, View view) {
		return as(ViewBuilder.addViewAt(parent, index, view));
	}

	public static Layouts addView(ViewGroup parent, View view) {
		return as(ViewBuilder.addView(parent, view));
	}

	public static Layouts addView2(ViewGroup parent, View view) {
		return as(ViewBuilder.addView2(parent, view));
	}

	public static Layouts addChildView(ViewBuilder parent, View view) {
		return as(ViewBuilder.addChildView(parent, view));
	}

	@Override
	public Layouts setTextStyle(int typeface) {
		ViewBuilder b = super.setTextStyle(typeface);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setVisibilityCode(int visibility) {
		ViewBuilder b = super.setVisibilityCode(visibility);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts show() {
		ViewBuilder b = super.show();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts hide() {
		ViewBuilder b = super.hide();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setWidthOnly(int value) {
		ViewBuilder b = super.setWidthOnly(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setGravity2(int gravity) {
		ViewBuilder b = super.setGravity2(gravity);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts wrapWidthFillHeight() {
		ViewBuilder b = super.wrapWidthFillHeight();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setHeight(int value) {
		ViewBuilder b = super.setHeight(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts wrapContent() {
		ViewBuilder b = super.wrapContent();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setWeight(float weight) {
		ViewBuilder b = super.setWeight(weight);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setHeightPx(int value) {
		ViewBuilder b = super.setHeightPx(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts wrapWidthFillHeightDefault() {
		ViewBuilder b = super.wrapWidthFillHeightDefault();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setHint(CharSequence value) {
		ViewBuilder b = super.setHint(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setSquareSize(int value) {
		ViewBuilder b = super.setSquareSize(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setWidth(int value) {
		ViewBuilder b = super.setWidth(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setId(int id) {
		ViewBuilder b = super.setId(id);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts wrapContentDefault() {
		ViewBuilder b = super.wrapContentDefault();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setIdFrom(IdGenerator generator) {
		ViewBuilder b = super.setIdFrom(generator);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setInvisible() {
		ViewBuilder b = super.setInvisible();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setLayoutGravity(int gravity) {
		ViewBuilder b = super.setLayoutGravity(gravity);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setMargins(int value) {
		ViewBuilder b = super.setMargins(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setMarginsRect(Rect margins) {
		ViewBuilder b = super.setMarginsRect(margins);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setMarginBottom(int value) {
		ViewBuilder b = super.setMarginBottom(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setMarginLeft(int value) {
		ViewBuilder b = super.setMarginLeft(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setMarginRight(int value) {
		ViewBuilder b = super.setMarginRight(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setMarginTop(int value) {
		ViewBuilder b = super.setMarginTop(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setMinimumHeight(int value) {
		ViewBuilder b = super.setMinimumHeight(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setMinimumWidth(int value) {
		ViewBuilder b = super.setMinimumWidth(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setOnClickListener(View.OnClickListener listener) {
		ViewBuilder b = super.setOnClickListener(listener);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts addRule(int verb) {
		ViewBuilder b = super.addRule(verb);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setOrientation2(int value) {
		ViewBuilder b = super.setOrientation2(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts addRuleWithValue(int value, int anchor) {
		ViewBuilder b = super.addRuleWithValue(value, anchor);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setPadding(int amount) {
		ViewBuilder b = super.setPadding(amount);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts addRuleTo(int verb, View anchor) {
		ViewBuilder b = super.addRuleTo(verb, anchor);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setPaddingAll(int left, int top, int right, int bottom) {
		ViewBuilder b = super.setPaddingAll(left, top, right, bottom);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts addRuleToView(int verb, ViewBuilder anchor) {
		ViewBuilder b = super.addRuleToView(verb, anchor);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setPaddingBottom(int value) {
		ViewBuilder b = super.setPaddingBottom(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts alignWithParent() {
		ViewBuilder b = super.alignWithParent();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setPaddingLeft(int value) {
		ViewBuilder b = super.setPaddingLeft(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setPaddingRight(int value) {
		ViewBuilder b = super.setPaddingRight(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setBackground(Drawable value) {
		ViewBuilder b = super.setBackground(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setPaddingTop(int value) {
		ViewBuilder b = super.setPaddingTop(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setBackgroundColor(int color) {
		ViewBuilder b = super.setBackgroundColor(color);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setBackgroundResource(int id) {
		ViewBuilder b = super.setBackgroundResource(id);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setScaleType2(ImageView.ScaleType value) {
		ViewBuilder b = super.setScaleType2(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setChecked2(boolean value) {
		ViewBuilder b = super.setChecked2(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setHorizontallyScrolling2(boolean value) {
		ViewBuilder b = super.setHorizontallyScrolling2(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setScrollBars(int value) {
		ViewBuilder b = super.setScrollBars(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setSingleLine(boolean value) {
		ViewBuilder b = super.setSingleLine(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setEllipsize(TextUtils.TruncateAt style) {
		ViewBuilder b = super.setEllipsize(style);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setSize(int value) {
		ViewBuilder b = super.setSize(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts clearEllipsize() {
		ViewBuilder b = super.clearEllipsize();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setImageResource2(int id) {
		ViewBuilder b = super.setImageResource2(id);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setEnabled(boolean enabled) {
		ViewBuilder b = super.setEnabled(enabled);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setImageDrawable2(Drawable drawable) {
		ViewBuilder b = super.setImageDrawable2(drawable);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts fillBoth() {
		ViewBuilder b = super.fillBoth();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setTag(Object tag) {
		ViewBuilder b = super.setTag(tag);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts fillWidthWrapHeight() {
		ViewBuilder b = super.fillWidthWrapHeight();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setText(int resId) {
		ViewBuilder b = super.setText(resId);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts fillBothDefault() {
		ViewBuilder b = super.fillBothDefault();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setTextValue(CharSequence value) {
		ViewBuilder b = super.setTextValue(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts findChild(int id) {
		ViewBuilder b = super.findChild(id);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setTextColor(int color) {
		ViewBuilder b = super.setTextColor(color);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setFocusable(boolean focusable) {
		ViewBuilder b = super.setFocusable(focusable);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setTextColorList(ColorStateList colors) {
		ViewBuilder b = super.setTextColorList(colors);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts fillWidthWrapHeightDefault() {
		ViewBuilder b = super.fillWidthWrapHeightDefault();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setTextSizePx(int size) {
		ViewBuilder b = super.setTextSizePx(size);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts getChildAt2(int index) {
		ViewBuilder b = super.getChildAt2(index);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setTextSizeDip(int dip) {
		ViewBuilder b = super.setTextSizeDip(dip);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setTextSizeSp(int sp) {
		ViewBuilder b = super.setTextSizeSp(sp);
		return b == this ? this : as(b);
	}

	public static Layouts of(View view) {
		return as(ViewBuilder.of(view));
	}

	public static Layouts add(ViewBuilder parent, View view) {
		return as(ViewBuilder.add(parent, view));
	}

	public static Layouts addChild(ViewBuilder parent, View view) {
		return as(ViewBuilder.addChild(parent, view));
	}

	public static Layouts child(ViewBuilder parent, View view) {
		return as(ViewBuilder.child(parent, view));
	}

	public static Layouts addTo(ViewGroup parent, View view) {
		return as(ViewBuilder.addTo(parent, view));
	}

	@Override
	public Layouts id(int id) {
		ViewBuilder b = super.id(id);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts width(int value) {
		ViewBuilder b = super.width(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts height(int value) {
		ViewBuilder b = super.height(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts matchParent() {
		ViewBuilder b = super.matchParent();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts weight(float weight) {
		ViewBuilder b = super.weight(weight);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts orientation(int orientation) {
		ViewBuilder b = super.orientation(orientation);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setOrientation(int orientation) {
		ViewBuilder b = super.setOrientation(orientation);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setGravity(int gravity) {
		ViewBuilder b = super.setGravity(gravity);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts paddingLeft(int value) {
		ViewBuilder b = super.paddingLeft(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts paddingTop(int value) {
		ViewBuilder b = super.paddingTop(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts paddingRight(int value) {
		ViewBuilder b = super.paddingRight(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts paddingBottom(int value) {
		ViewBuilder b = super.paddingBottom(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts text(CharSequence value) {
		ViewBuilder b = super.text(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts textColor(int color) {
		ViewBuilder b = super.textColor(color);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts textSize(int sp) {
		ViewBuilder b = super.textSize(sp);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts clickable(boolean clickable) {
		ViewBuilder b = super.clickable(clickable);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setImageDrawable(Drawable drawable) {
		ViewBuilder b = super.setImageDrawable(drawable);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts setScaleType(ImageView.ScaleType value) {
		ViewBuilder b = super.setScaleType(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts fill() {
		ViewBuilder b = super.fill();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts matchWidth() {
		ViewBuilder b = super.matchWidth();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts padding(int amount) {
		ViewBuilder b = super.padding(amount);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts backgroundColor(int color) {
		ViewBuilder b = super.backgroundColor(color);
		return b == this ? this : as(b);
	}

	public static Layouts create(View view) {
		return new Layouts(view);
	}

	@Override
	public Layouts fillParent() {
		ViewBuilder b = super.fillParent();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts fillWidth() {
		ViewBuilder b = super.fillWidth();
		return b == this ? this : as(b);
	}

	@Override
	public Layouts gravity(int gravity) {
		ViewBuilder b = super.gravity(gravity);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts marginTop(int value) {
		ViewBuilder b = super.marginTop(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts onClick(View.OnClickListener listener) {
		ViewBuilder b = super.onClick(listener);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts checked(boolean value) {
		ViewBuilder b = super.checked(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts background(Drawable value) {
		ViewBuilder b = super.background(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts scaleType(ImageView.ScaleType value) {
		ViewBuilder b = super.scaleType(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts scrollbars(int value) {
		ViewBuilder b = super.scrollbars(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts scrollable(boolean value) {
		ViewBuilder b = super.scrollable(value);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts drawableRight(int drawableId) {
		ViewBuilder b = super.drawableRight(drawableId);
		return b == this ? this : as(b);
	}

	public static Layouts add(ViewGroup parent, View view) {
		return as(ViewBuilder.add(parent, view));
	}

	public static Layouts addView2(ViewBuilder parent, View view) {
		return as(ViewBuilder.addView2(parent, view));
	}

	@Override
	public Layouts backgroundResource(int id) {
		ViewBuilder b = super.backgroundResource(id);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts clickListener(View.OnClickListener listener) {
		ViewBuilder b = super.clickListener(listener);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts image(Drawable drawable) {
		ViewBuilder b = super.image(drawable);
		return b == this ? this : as(b);
	}

	@Override
	public Layouts margin(int value) {
		ViewBuilder b = super.margin(value);
		return b == this ? this : as(b);
	}

	public static Layouts addTo(ViewBuilder parent, View view) {
		return as(ViewBuilder.addTo(parent, view));
	}

}
