package com.jalnetor.layout;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.reflect.IdGenerator;

/**
 * The fluent view builder (app.reflect.ViewBuilder) under the name its users here know. Every
 * builder it hands back is a ViewBuilder, so chains keep their type.
 */
public class ViewBuilder extends app.reflect.ViewBuilder {

	public ViewBuilder(View view) {
		super(view);
	}

	private static ViewBuilder as(app.reflect.ViewBuilder b) {
		return b == null || b instanceof ViewBuilder ? (ViewBuilder) b : new ViewBuilder(b.getView());
	}

	public static ViewBuilder wrap(View view) {
		return new ViewBuilder(view);
	}

	public static ViewBuilder unwrap(app.reflect.ViewBuilder builder) {
		return as(app.reflect.ViewBuilder.unwrap(builder));
	}

	public static ViewBuilder addViewAt(ViewGroup parent, int index, View view) {
		return as(app.reflect.ViewBuilder.addViewAt(parent, index, view));
	}

	public static ViewBuilder addView(ViewGroup parent, View view) {
		return as(app.reflect.ViewBuilder.addView(parent, view));
	}

	public static ViewBuilder addView2(ViewGroup parent, View view) {
		return as(app.reflect.ViewBuilder.addView2(parent, view));
	}

	public static ViewBuilder addChildView(app.reflect.ViewBuilder parent, View view) {
		return as(app.reflect.ViewBuilder.addChildView(parent, view));
	}

	@Override
	public ViewBuilder setTextStyle(int typeface) {
		app.reflect.ViewBuilder b = super.setTextStyle(typeface);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setVisibilityCode(int visibility) {
		app.reflect.ViewBuilder b = super.setVisibilityCode(visibility);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder show() {
		app.reflect.ViewBuilder b = super.show();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder hide() {
		app.reflect.ViewBuilder b = super.hide();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setWidthOnly(int value) {
		app.reflect.ViewBuilder b = super.setWidthOnly(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setGravity2(int gravity) {
		app.reflect.ViewBuilder b = super.setGravity2(gravity);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder wrapWidthFillHeight() {
		app.reflect.ViewBuilder b = super.wrapWidthFillHeight();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setHeight(int value) {
		app.reflect.ViewBuilder b = super.setHeight(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder wrapContent() {
		app.reflect.ViewBuilder b = super.wrapContent();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setWeight(float weight) {
		app.reflect.ViewBuilder b = super.setWeight(weight);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setHeightPx(int value) {
		app.reflect.ViewBuilder b = super.setHeightPx(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder wrapWidthFillHeightDefault() {
		app.reflect.ViewBuilder b = super.wrapWidthFillHeightDefault();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setHint(CharSequence value) {
		app.reflect.ViewBuilder b = super.setHint(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setSquareSize(int value) {
		app.reflect.ViewBuilder b = super.setSquareSize(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setWidth(int value) {
		app.reflect.ViewBuilder b = super.setWidth(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setId(int id) {
		app.reflect.ViewBuilder b = super.setId(id);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder wrapContentDefault() {
		app.reflect.ViewBuilder b = super.wrapContentDefault();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setIdFrom(IdGenerator generator) {
		app.reflect.ViewBuilder b = super.setIdFrom(generator);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setInvisible() {
		app.reflect.ViewBuilder b = super.setInvisible();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setLayoutGravity(int gravity) {
		app.reflect.ViewBuilder b = super.setLayoutGravity(gravity);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setMargins(int value) {
		app.reflect.ViewBuilder b = super.setMargins(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setMarginsRect(Rect margins) {
		app.reflect.ViewBuilder b = super.setMarginsRect(margins);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setMarginBottom(int value) {
		app.reflect.ViewBuilder b = super.setMarginBottom(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setMarginLeft(int value) {
		app.reflect.ViewBuilder b = super.setMarginLeft(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setMarginRight(int value) {
		app.reflect.ViewBuilder b = super.setMarginRight(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setMarginTop(int value) {
		app.reflect.ViewBuilder b = super.setMarginTop(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setMinimumHeight(int value) {
		app.reflect.ViewBuilder b = super.setMinimumHeight(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setMinimumWidth(int value) {
		app.reflect.ViewBuilder b = super.setMinimumWidth(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setOnClickListener(View.OnClickListener listener) {
		app.reflect.ViewBuilder b = super.setOnClickListener(listener);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder addRule(int verb) {
		app.reflect.ViewBuilder b = super.addRule(verb);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setOrientation2(int value) {
		app.reflect.ViewBuilder b = super.setOrientation2(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder addRuleWithValue(int value, int anchor) {
		app.reflect.ViewBuilder b = super.addRuleWithValue(value, anchor);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setPadding(int amount) {
		app.reflect.ViewBuilder b = super.setPadding(amount);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder addRuleTo(int verb, View anchor) {
		app.reflect.ViewBuilder b = super.addRuleTo(verb, anchor);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setPaddingAll(int left, int top, int right, int bottom) {
		app.reflect.ViewBuilder b = super.setPaddingAll(left, top, right, bottom);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder addRuleToView(int verb, app.reflect.ViewBuilder anchor) {
		app.reflect.ViewBuilder b = super.addRuleToView(verb, anchor);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setPaddingBottom(int value) {
		app.reflect.ViewBuilder b = super.setPaddingBottom(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder alignWithParent() {
		app.reflect.ViewBuilder b = super.alignWithParent();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setPaddingLeft(int value) {
		app.reflect.ViewBuilder b = super.setPaddingLeft(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setPaddingRight(int value) {
		app.reflect.ViewBuilder b = super.setPaddingRight(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setBackground(Drawable value) {
		app.reflect.ViewBuilder b = super.setBackground(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setPaddingTop(int value) {
		app.reflect.ViewBuilder b = super.setPaddingTop(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setBackgroundColor(int color) {
		app.reflect.ViewBuilder b = super.setBackgroundColor(color);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setBackgroundResource(int id) {
		app.reflect.ViewBuilder b = super.setBackgroundResource(id);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setScaleType2(ImageView.ScaleType value) {
		app.reflect.ViewBuilder b = super.setScaleType2(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setChecked2(boolean value) {
		app.reflect.ViewBuilder b = super.setChecked2(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setHorizontallyScrolling2(boolean value) {
		app.reflect.ViewBuilder b = super.setHorizontallyScrolling2(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setScrollBars(int value) {
		app.reflect.ViewBuilder b = super.setScrollBars(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setSingleLine(boolean value) {
		app.reflect.ViewBuilder b = super.setSingleLine(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setEllipsize(TextUtils.TruncateAt style) {
		app.reflect.ViewBuilder b = super.setEllipsize(style);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setSize(int value) {
		app.reflect.ViewBuilder b = super.setSize(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder clearEllipsize() {
		app.reflect.ViewBuilder b = super.clearEllipsize();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setImageResource2(int id) {
		app.reflect.ViewBuilder b = super.setImageResource2(id);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setEnabled(boolean enabled) {
		app.reflect.ViewBuilder b = super.setEnabled(enabled);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setImageDrawable2(Drawable drawable) {
		app.reflect.ViewBuilder b = super.setImageDrawable2(drawable);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder fillBoth() {
		app.reflect.ViewBuilder b = super.fillBoth();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setTag(Object tag) {
		app.reflect.ViewBuilder b = super.setTag(tag);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder fillWidthWrapHeight() {
		app.reflect.ViewBuilder b = super.fillWidthWrapHeight();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setText(int resId) {
		app.reflect.ViewBuilder b = super.setText(resId);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder fillBothDefault() {
		app.reflect.ViewBuilder b = super.fillBothDefault();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setTextValue(CharSequence value) {
		app.reflect.ViewBuilder b = super.setTextValue(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder findChild(int id) {
		app.reflect.ViewBuilder b = super.findChild(id);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setTextColor(int color) {
		app.reflect.ViewBuilder b = super.setTextColor(color);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setFocusable(boolean focusable) {
		app.reflect.ViewBuilder b = super.setFocusable(focusable);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setTextColorList(ColorStateList colors) {
		app.reflect.ViewBuilder b = super.setTextColorList(colors);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder fillWidthWrapHeightDefault() {
		app.reflect.ViewBuilder b = super.fillWidthWrapHeightDefault();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setTextSizePx(int size) {
		app.reflect.ViewBuilder b = super.setTextSizePx(size);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder getChildAt2(int index) {
		app.reflect.ViewBuilder b = super.getChildAt2(index);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setTextSizeDip(int dip) {
		app.reflect.ViewBuilder b = super.setTextSizeDip(dip);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setTextSizeSp(int sp) {
		app.reflect.ViewBuilder b = super.setTextSizeSp(sp);
		return b == this ? this : as(b);
	}

	public static ViewBuilder of(View view) {
		return as(app.reflect.ViewBuilder.of(view));
	}

	public static ViewBuilder add(app.reflect.ViewBuilder parent, View view) {
		return as(app.reflect.ViewBuilder.add(parent, view));
	}

	public static ViewBuilder addChild(app.reflect.ViewBuilder parent, View view) {
		return as(app.reflect.ViewBuilder.addChild(parent, view));
	}

	public static ViewBuilder child(app.reflect.ViewBuilder parent, View view) {
		return as(app.reflect.ViewBuilder.child(parent, view));
	}

	public static ViewBuilder addTo(ViewGroup parent, View view) {
		return as(app.reflect.ViewBuilder.addTo(parent, view));
	}

	@Override
	public ViewBuilder id(int id) {
		app.reflect.ViewBuilder b = super.id(id);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder width(int value) {
		app.reflect.ViewBuilder b = super.width(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder height(int value) {
		app.reflect.ViewBuilder b = super.height(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder matchParent() {
		app.reflect.ViewBuilder b = super.matchParent();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder weight(float weight) {
		app.reflect.ViewBuilder b = super.weight(weight);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder orientation(int orientation) {
		app.reflect.ViewBuilder b = super.orientation(orientation);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setOrientation(int orientation) {
		app.reflect.ViewBuilder b = super.setOrientation(orientation);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setGravity(int gravity) {
		app.reflect.ViewBuilder b = super.setGravity(gravity);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder paddingLeft(int value) {
		app.reflect.ViewBuilder b = super.paddingLeft(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder paddingTop(int value) {
		app.reflect.ViewBuilder b = super.paddingTop(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder paddingRight(int value) {
		app.reflect.ViewBuilder b = super.paddingRight(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder paddingBottom(int value) {
		app.reflect.ViewBuilder b = super.paddingBottom(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder text(CharSequence value) {
		app.reflect.ViewBuilder b = super.text(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder textColor(int color) {
		app.reflect.ViewBuilder b = super.textColor(color);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder textSize(int sp) {
		app.reflect.ViewBuilder b = super.textSize(sp);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder clickable(boolean clickable) {
		app.reflect.ViewBuilder b = super.clickable(clickable);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setImageDrawable(Drawable drawable) {
		app.reflect.ViewBuilder b = super.setImageDrawable(drawable);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder setScaleType(ImageView.ScaleType value) {
		app.reflect.ViewBuilder b = super.setScaleType(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder fill() {
		app.reflect.ViewBuilder b = super.fill();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder matchWidth() {
		app.reflect.ViewBuilder b = super.matchWidth();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder padding(int amount) {
		app.reflect.ViewBuilder b = super.padding(amount);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder backgroundColor(int color) {
		app.reflect.ViewBuilder b = super.backgroundColor(color);
		return b == this ? this : as(b);
	}

	public static ViewBuilder create(View view) {
		return new ViewBuilder(view);
	}

	@Override
	public ViewBuilder fillParent() {
		app.reflect.ViewBuilder b = super.fillParent();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder fillWidth() {
		app.reflect.ViewBuilder b = super.fillWidth();
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder gravity(int gravity) {
		app.reflect.ViewBuilder b = super.gravity(gravity);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder marginTop(int value) {
		app.reflect.ViewBuilder b = super.marginTop(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder onClick(View.OnClickListener listener) {
		app.reflect.ViewBuilder b = super.onClick(listener);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder checked(boolean value) {
		app.reflect.ViewBuilder b = super.checked(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder background(Drawable value) {
		app.reflect.ViewBuilder b = super.background(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder scaleType(ImageView.ScaleType value) {
		app.reflect.ViewBuilder b = super.scaleType(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder scrollbars(int value) {
		app.reflect.ViewBuilder b = super.scrollbars(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder scrollable(boolean value) {
		app.reflect.ViewBuilder b = super.scrollable(value);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder drawableRight(int drawableId) {
		app.reflect.ViewBuilder b = super.drawableRight(drawableId);
		return b == this ? this : as(b);
	}

	public static ViewBuilder add(ViewGroup parent, View view) {
		return as(app.reflect.ViewBuilder.add(parent, view));
	}

	public static ViewBuilder addView2(app.reflect.ViewBuilder parent, View view) {
		return as(app.reflect.ViewBuilder.addView2(parent, view));
	}

	@Override
	public ViewBuilder backgroundResource(int id) {
		app.reflect.ViewBuilder b = super.backgroundResource(id);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder clickListener(View.OnClickListener listener) {
		app.reflect.ViewBuilder b = super.clickListener(listener);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder image(Drawable drawable) {
		app.reflect.ViewBuilder b = super.image(drawable);
		return b == this ? this : as(b);
	}

	@Override
	public ViewBuilder margin(int value) {
		app.reflect.ViewBuilder b = super.margin(value);
		return b == this ? this : as(b);
	}

	public static ViewBuilder addTo(app.reflect.ViewBuilder parent, View view) {
		return as(app.reflect.ViewBuilder.addTo(parent, view));
	}

}
