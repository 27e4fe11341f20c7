package app.reflect;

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
 * builder it hands back is a LayoutBuilder, so chains keep their type.
 */
public class LayoutBuilder extends ViewBuilder {

    public LayoutBuilder(View view) {
        super(view);
    }

    private static LayoutBuilder as(ViewBuilder b) {
        return b == null || b instanceof LayoutBuilder ? (LayoutBuilder) b : new LayoutBuilder(b.getView());
    }

    public static LayoutBuilder wrap(View view) {
        return new LayoutBuilder(view);
    }

    public static LayoutBuilder unwrap(ViewBuilder builder) {
        return as(ViewBuilder.unwrap(builder));
    }

    public static LayoutBuilder addViewAt(ViewGroup parent, int index, View view) {
        return as(ViewBuilder.addViewAt(parent, index, view));
    }

    public static LayoutBuilder addView(ViewGroup parent, View view) {
        return as(ViewBuilder.addView(parent, view));
    }

    public static LayoutBuilder addView2(ViewGroup parent, View view) {
        return as(ViewBuilder.addView2(parent, view));
    }

    public static LayoutBuilder addChildView(ViewBuilder parent, View view) {
        return as(ViewBuilder.addChildView(parent, view));
    }

    @Override
    public LayoutBuilder setTextStyle(int typeface) {
        ViewBuilder b = super.setTextStyle(typeface);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setVisibilityCode(int visibility) {
        ViewBuilder b = super.setVisibilityCode(visibility);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder show() {
        ViewBuilder b = super.show();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder hide() {
        ViewBuilder b = super.hide();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setWidthOnly(int value) {
        ViewBuilder b = super.setWidthOnly(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setGravity2(int gravity) {
        ViewBuilder b = super.setGravity2(gravity);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder wrapWidthFillHeight() {
        ViewBuilder b = super.wrapWidthFillHeight();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setHeight(int value) {
        ViewBuilder b = super.setHeight(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder wrapContent() {
        ViewBuilder b = super.wrapContent();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setWeight(float weight) {
        ViewBuilder b = super.setWeight(weight);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setHeightPx(int value) {
        ViewBuilder b = super.setHeightPx(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder wrapWidthFillHeightDefault() {
        ViewBuilder b = super.wrapWidthFillHeightDefault();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setHint(CharSequence value) {
        ViewBuilder b = super.setHint(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setSquareSize(int value) {
        ViewBuilder b = super.setSquareSize(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setWidth(int value) {
        ViewBuilder b = super.setWidth(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setId(int id) {
        ViewBuilder b = super.setId(id);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder wrapContentDefault() {
        ViewBuilder b = super.wrapContentDefault();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setIdFrom(IdGenerator generator) {
        ViewBuilder b = super.setIdFrom(generator);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setInvisible() {
        ViewBuilder b = super.setInvisible();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setLayoutGravity(int gravity) {
        ViewBuilder b = super.setLayoutGravity(gravity);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setMargins(int value) {
        ViewBuilder b = super.setMargins(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setMarginsRect(Rect margins) {
        ViewBuilder b = super.setMarginsRect(margins);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setMarginBottom(int value) {
        ViewBuilder b = super.setMarginBottom(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setMarginLeft(int value) {
        ViewBuilder b = super.setMarginLeft(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setMarginRight(int value) {
        ViewBuilder b = super.setMarginRight(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setMarginTop(int value) {
        ViewBuilder b = super.setMarginTop(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setMinimumHeight(int value) {
        ViewBuilder b = super.setMinimumHeight(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setMinimumWidth(int value) {
        ViewBuilder b = super.setMinimumWidth(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setOnClickListener(View.OnClickListener listener) {
        ViewBuilder b = super.setOnClickListener(listener);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder addRule(int verb) {
        ViewBuilder b = super.addRule(verb);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setOrientation2(int value) {
        ViewBuilder b = super.setOrientation2(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder addRuleWithValue(int value, int anchor) {
        ViewBuilder b = super.addRuleWithValue(value, anchor);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setPadding(int amount) {
        ViewBuilder b = super.setPadding(amount);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder addRuleTo(int verb, View anchor) {
        ViewBuilder b = super.addRuleTo(verb, anchor);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setPaddingAll(int left, int top, int right, int bottom) {
        ViewBuilder b = super.setPaddingAll(left, top, right, bottom);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder addRuleToView(int verb, ViewBuilder anchor) {
        ViewBuilder b = super.addRuleToView(verb, anchor);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setPaddingBottom(int value) {
        ViewBuilder b = super.setPaddingBottom(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder alignWithParent() {
        ViewBuilder b = super.alignWithParent();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setPaddingLeft(int value) {
        ViewBuilder b = super.setPaddingLeft(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setPaddingRight(int value) {
        ViewBuilder b = super.setPaddingRight(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setBackground(Drawable value) {
        ViewBuilder b = super.setBackground(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setPaddingTop(int value) {
        ViewBuilder b = super.setPaddingTop(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setBackgroundColor(int color) {
        ViewBuilder b = super.setBackgroundColor(color);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setBackgroundResource(int id) {
        ViewBuilder b = super.setBackgroundResource(id);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setScaleType2(ImageView.ScaleType value) {
        ViewBuilder b = super.setScaleType2(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setChecked2(boolean value) {
        ViewBuilder b = super.setChecked2(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setHorizontallyScrolling2(boolean value) {
        ViewBuilder b = super.setHorizontallyScrolling2(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setScrollBars(int value) {
        ViewBuilder b = super.setScrollBars(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setSingleLine(boolean value) {
        ViewBuilder b = super.setSingleLine(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setEllipsize(TextUtils.TruncateAt style) {
        ViewBuilder b = super.setEllipsize(style);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setSize(int value) {
        ViewBuilder b = super.setSize(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder clearEllipsize() {
        ViewBuilder b = super.clearEllipsize();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setImageResource2(int id) {
        ViewBuilder b = super.setImageResource2(id);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setEnabled(boolean enabled) {
        ViewBuilder b = super.setEnabled(enabled);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setImageDrawable2(Drawable drawable) {
        ViewBuilder b = super.setImageDrawable2(drawable);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder fillBoth() {
        ViewBuilder b = super.fillBoth();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setTag(Object tag) {
        ViewBuilder b = super.setTag(tag);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder fillWidthWrapHeight() {
        ViewBuilder b = super.fillWidthWrapHeight();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setText(int resId) {
        ViewBuilder b = super.setText(resId);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder fillBothDefault() {
        ViewBuilder b = super.fillBothDefault();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setTextValue(CharSequence value) {
        ViewBuilder b = super.setTextValue(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder findChild(int id) {
        ViewBuilder b = super.findChild(id);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setTextColor(int color) {
        ViewBuilder b = super.setTextColor(color);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setFocusable(boolean focusable) {
        ViewBuilder b = super.setFocusable(focusable);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setTextColorList(ColorStateList colors) {
        ViewBuilder b = super.setTextColorList(colors);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder fillWidthWrapHeightDefault() {
        ViewBuilder b = super.fillWidthWrapHeightDefault();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setTextSizePx(int size) {
        ViewBuilder b = super.setTextSizePx(size);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder getChildAt2(int index) {
        ViewBuilder b = super.getChildAt2(index);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setTextSizeDip(int dip) {
        ViewBuilder b = super.setTextSizeDip(dip);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setTextSizeSp(int sp) {
        ViewBuilder b = super.setTextSizeSp(sp);
        return b == this ? this : as(b);
    }

    public static LayoutBuilder of(View view) {
        return as(ViewBuilder.of(view));
    }

    public static LayoutBuilder add(ViewBuilder parent, View view) {
        return as(ViewBuilder.add(parent, view));
    }

    public static LayoutBuilder addChild(ViewBuilder parent, View view) {
        return as(ViewBuilder.addChild(parent, view));
    }

    public static LayoutBuilder child(ViewBuilder parent, View view) {
        return as(ViewBuilder.child(parent, view));
    }

    public static LayoutBuilder addTo(ViewGroup parent, View view) {
        return as(ViewBuilder.addTo(parent, view));
    }

    @Override
    public LayoutBuilder id(int id) {
        ViewBuilder b = super.id(id);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder width(int value) {
        ViewBuilder b = super.width(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder height(int value) {
        ViewBuilder b = super.height(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder matchParent() {
        ViewBuilder b = super.matchParent();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder weight(float weight) {
        ViewBuilder b = super.weight(weight);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder orientation(int orientation) {
        ViewBuilder b = super.orientation(orientation);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setOrientation(int orientation) {
        ViewBuilder b = super.setOrientation(orientation);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setGravity(int gravity) {
        ViewBuilder b = super.setGravity(gravity);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder paddingLeft(int value) {
        ViewBuilder b = super.paddingLeft(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder paddingTop(int value) {
        ViewBuilder b = super.paddingTop(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder paddingRight(int value) {
        ViewBuilder b = super.paddingRight(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder paddingBottom(int value) {
        ViewBuilder b = super.paddingBottom(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder text(CharSequence value) {
        ViewBuilder b = super.text(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder textColor(int color) {
        ViewBuilder b = super.textColor(color);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder textSize(int sp) {
        ViewBuilder b = super.textSize(sp);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder clickable(boolean clickable) {
        ViewBuilder b = super.clickable(clickable);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setImageDrawable(Drawable drawable) {
        ViewBuilder b = super.setImageDrawable(drawable);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder setScaleType(ImageView.ScaleType value) {
        ViewBuilder b = super.setScaleType(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder fill() {
        ViewBuilder b = super.fill();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder matchWidth() {
        ViewBuilder b = super.matchWidth();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder padding(int amount) {
        ViewBuilder b = super.padding(amount);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder backgroundColor(int color) {
        ViewBuilder b = super.backgroundColor(color);
        return b == this ? this : as(b);
    }

    public static LayoutBuilder create(View view) {
        return new LayoutBuilder(view);
    }

    @Override
    public LayoutBuilder fillParent() {
        ViewBuilder b = super.fillParent();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder fillWidth() {
        ViewBuilder b = super.fillWidth();
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder gravity(int gravity) {
        ViewBuilder b = super.gravity(gravity);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder marginTop(int value) {
        ViewBuilder b = super.marginTop(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder onClick(View.OnClickListener listener) {
        ViewBuilder b = super.onClick(listener);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder checked(boolean value) {
        ViewBuilder b = super.checked(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder background(Drawable value) {
        ViewBuilder b = super.background(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder scaleType(ImageView.ScaleType value) {
        ViewBuilder b = super.scaleType(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder scrollbars(int value) {
        ViewBuilder b = super.scrollbars(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder scrollable(boolean value) {
        ViewBuilder b = super.scrollable(value);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder drawableRight(int drawableId) {
        ViewBuilder b = super.drawableRight(drawableId);
        return b == this ? this : as(b);
    }

    public static LayoutBuilder add(ViewGroup parent, View view) {
        return as(ViewBuilder.add(parent, view));
    }

    public static LayoutBuilder addView2(ViewBuilder parent, View view) {
        return as(ViewBuilder.addView2(parent, view));
    }

    @Override
    public LayoutBuilder backgroundResource(int id) {
        ViewBuilder b = super.backgroundResource(id);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder clickListener(View.OnClickListener listener) {
        ViewBuilder b = super.clickListener(listener);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder image(Drawable drawable) {
        ViewBuilder b = super.image(drawable);
        return b == this ? this : as(b);
    }

    @Override
    public LayoutBuilder margin(int value) {
        ViewBuilder b = super.margin(value);
        return b == this ? this : as(b);
    }

    public static LayoutBuilder addTo(ViewBuilder parent, View view) {
        return as(ViewBuilder.addTo(parent, view));
    }

}
