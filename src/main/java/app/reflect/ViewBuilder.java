/*
 * Wraps one Android view in a chainable helper: most setters change the view or its cached layout
 * params and return the same builder, so calls can be strung together. The constructor picks out
 * the text view and each kind of layout params the view has at that moment. Every later width,
 * height, weight, margin and rule call edits that cached params object in place. The static
 * helpers attach a child to its parent first and wrap it afterwards, so the cached params are the
 * ones the parent supplied. Many short-named methods near the end just forward to the longer-named
 * ones.
 */
package app.reflect;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jalnetor.commons.utils.AppUtils;
import com.elmelia.UnexpectedException;

public class ViewBuilder {
  /**
   * Size sentinels (MATCH_PARENT is -1, WRAP_CONTENT is -2) that setWidth and setHeightPx accept
   * alongside pixel sizes.
   */
  public static final int MATCH_PARENT = LinearLayout.LayoutParams.MATCH_PARENT;
  public static final int WRAP_CONTENT = LinearLayout.LayoutParams.WRAP_CONTENT;

  public static final int NO_GRAVITY = Gravity.NO_GRAVITY;

  public static final int RIGHT_OF_RULE = RelativeLayout.RIGHT_OF;
  public static final int LEFT_OF_RULE = RelativeLayout.LEFT_OF;
  public static final int ABOVE = RelativeLayout.ABOVE;
  public static final int ALIGN_BASELINE = RelativeLayout.ALIGN_BASELINE;
  public static final int ALIGN_BOTTOM = RelativeLayout.ALIGN_BOTTOM;
  public static final int ALIGN_LEFT = RelativeLayout.ALIGN_LEFT;
  public static final int ALIGN_PARENT_BOTTOM = RelativeLayout.ALIGN_PARENT_BOTTOM;
  public static final int ALIGN_PARENT_LEFT = RelativeLayout.ALIGN_PARENT_LEFT;
  public static final int ALIGN_PARENT_RIGHT = RelativeLayout.ALIGN_PARENT_RIGHT;
  public static final int ALIGN_PARENT_TOP = RelativeLayout.ALIGN_PARENT_TOP;
  public static final int ALIGN_RIGHT = RelativeLayout.ALIGN_RIGHT;
  public static final int ALIGN_TOP = RelativeLayout.ALIGN_TOP;
  public static final int BELOW = RelativeLayout.BELOW;
  public static final int CENTER_HORIZONTAL = RelativeLayout.CENTER_HORIZONTAL;
  public static final int CENTER_IN_PARENT = RelativeLayout.CENTER_IN_PARENT;
  public static final int CENTER_VERTICAL = RelativeLayout.CENTER_VERTICAL;

  public static final int GONE = View.GONE;
  public static final int INVISIBLE = View.INVISIBLE;
  public static final int VISIBLE = View.VISIBLE;

  /**
   * Aliases of the two rule constants above, giving the same RelativeLayout verbs.
   */
  public static final int RIGHT_OF = RIGHT_OF_RULE;
  public static final int LEFT_OF = LEFT_OF_RULE;

  public static final int SCROLLBARS_VERTICAL = 0x00000200; // View.SCROLLBARS_VERTICAL, hidden in the SDK
  public static final int SCROLLBARS_HORIZONTAL = 0x00000100; // View.SCROLLBARS_HORIZONTAL, hidden in the SDK

  /**
   * Used only as a bit mask on the application flags; 1024 * 1024 * 4 is the single bit 1 << 22.
   */
  private static final int FLAG_LARGE_HEAP = 1024 * 1024 * 4;
  private static final int JELLY_BEAN_MR1_SDK = 17;

  /**
   * The wrapped view, set once by the constructor.
   */
  private View view;
  /**
   * The same object as view when that is a TextView, otherwise null; the text setters that use it
   * need a TextView.
   */
  private TextView textView;
  /**
   * Cached from the view's layout params at construction, and each is non-null only if the params
   * are of that type. viewGroupParams is set whenever the view has any params at all. If the
   * view's params are replaced later, these fields still point at the old object.
   */
  private LinearLayout.LayoutParams linearParams;
  private RelativeLayout.LayoutParams relativeParams;
  private ViewGroup.MarginLayoutParams marginParams;
  private ViewGroup.LayoutParams viewGroupParams;

  /**
   * True when every bit of FLAG_LARGE_HEAP is set in the application flags; because the mask is
   * one bit, that means the bit is on.
   */
  public static boolean isLargeHeap(Context context) {
    return (context.getApplicationInfo().flags & FLAG_LARGE_HEAP) == FLAG_LARGE_HEAP;
  }

  /**
   * True when the target SDK is below 17 or isLargeHeap is false. For example, target 16 gives
   * true whatever the flags are, and target 30 gives true only if the flag bit is clear.
   */
  public static boolean targetsLegacySdk(Context context) {
    int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
    return targetSdkVersion < JELLY_BEAN_MR1_SDK || !isLargeHeap(context);
  }

  /**
   * Wraps without attaching anything; a view with no layout params yet leaves every cached params
   * field null, so the size, margin and rule setters on this builder cannot be used.
   */
  public static ViewBuilder wrap(View view) {
    return new ViewBuilder(view);
  }

  public static ViewBuilder unwrap(ViewBuilder builder) {
    return builder;
  }

  /**
   * Inserts the view at index in the parent's child list before wrapping, so the builder caches
   * the params the parent assigned; addView throws IllegalStateException if the view already has a
   * parent.
   */
  public static ViewBuilder addViewAt(ViewGroup parent, int index, View view) {
    parent.addView(view, index);
    return wrap(view);
  }

  public static ViewBuilder addView(ViewGroup parent, View view) {
    return addView2(parent, view);
  }

  public static ViewBuilder addView2(ViewGroup parent, View view) {
    // Attach before wrapping: when the view has no params, ViewGroup.addView gives it the parent's
    // default params. Under a LinearLayout, for example, that is LinearLayout.LayoutParams, which
    // setWeight then needs.
    parent.addView(view);
    return wrap(view);
  }

  public static ViewBuilder addChildView(ViewBuilder parent, View view) {
    // The unchecked cast in getView makes the parent builder's view a ViewGroup here; a parent
    // that is not a group throws ClassCastException.
    ViewGroup viewGroup = parent.getView();
    viewGroup.addView(view);
    return wrap(view);
  }

  public ViewBuilder(View view) {
    this.view = view;

    if (view instanceof TextView) {
      this.textView = (TextView) view;
    }
    // Read once: a later setLayoutParams on the view is not seen by this builder, and a null
    // result leaves all four cached params null.
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params instanceof RelativeLayout.LayoutParams) {
      this.relativeParams = AppUtils.castUnchecked(params);
    }
    if (params instanceof LinearLayout.LayoutParams) {
      this.linearParams = AppUtils.castUnchecked(params);
    }
    // Always true for non-null params, so viewGroupParams is what the width and height setters
    // rely on.
    if (params instanceof ViewGroup.LayoutParams) {
      this.viewGroupParams = AppUtils.castUnchecked(params);
    }
    // Also true for LinearLayout and RelativeLayout params, which both extend MarginLayoutParams,
    // so the margin setters work with those parents.
    if (params instanceof ViewGroup.MarginLayoutParams) {
      this.marginParams = AppUtils.castUnchecked(params);
    }
  }

  public Context getContext() {
    return view.getContext();
  }

  /**
   * Casts directly, so a view that is not a TextView throws ClassCastException. The null typeface
   * lets TextView choose the default family in the given style, such as Typeface.BOLD.
   */
  public ViewBuilder setTextStyle(int typeface) {
    TextView tv = (TextView) view;
    tv.setTypeface(null, typeface);
    return this;
  }

  public int getId() {
    return view.getId();
  }

  /**
   * Unchecked cast: the type is checked only where the caller stores the result, so a wrong TView
   * shows up there as a ClassCastException.
   */
  public <TView extends View> TView getView() {
    return (TView) view;
  }

  public <T> T getTag() {
    return AppUtils.getViewTag(view);
  }

  public <TView extends ViewGroup> TView getViewGroup() {
    return (TView) view;
  }

  /**
   * Needs a TextView, since textView is null otherwise.
   */
  public CharSequence getText() {
    return textView.getText();
  }

  /**
   * Takes VISIBLE, INVISIBLE or GONE.
   */
  public ViewBuilder setVisibilityCode(int visibility) {
    view.setVisibility(visibility);
    return this;
  }

  public int getVisibility() {
    return view.getVisibility();
  }

  public ViewBuilder show() {
    setVisibilityCode(VISIBLE);
    return this;
  }

  public ViewBuilder hide() {
    // GONE, unlike setInvisible, also gives up the view's space in the layout.
    setVisibilityCode(GONE);
    return this;
  }

  public ViewBuilder setWidthOnly(int value) {
    return setWidth(value);
  }

  /**
   * Dispatches on the view's class because each of these types sets gravity separately; the
   * TextView branch also covers subclasses such as Button and EditText. Any other view throws
   * UnexpectedException carrying the view.
   */
  public ViewBuilder setGravity2(int gravity) {
    if (view instanceof TextView) {
      TextView tv = (TextView) view;
      tv.setGravity(gravity);
    } else if (view instanceof LinearLayout) {
      LinearLayout layout = (LinearLayout) view;
      layout.setGravity(gravity);
    } else if (view instanceof RelativeLayout) {
      RelativeLayout layout = (RelativeLayout) view;
      layout.setGravity(gravity);
    } else {
      throw new UnexpectedException(view);
    }

    return this;
  }

  public ViewBuilder wrapWidthFillHeight() {
    return setWidth(WRAP_CONTENT).setHeightPx(MATCH_PARENT);
  }

  public ViewBuilder setHeight(int value) {
    return setHeightPx(value);
  }

  public ViewBuilder wrapContent() {
    return setWidth(WRAP_CONTENT).setHeightPx(WRAP_CONTENT);
  }

  /**
   * Needs LinearLayout params; the weight shares out leftover space among siblings in a
   * LinearLayout parent.
   */
  public ViewBuilder setWeight(float weight) {
    this.linearParams.weight = weight;
    return this;
  }

  /**
   * The value is pixels or a MATCH_PARENT/WRAP_CONTENT sentinel. It is written to the cached
   * params only, and nothing here calls setLayoutParams or requestLayout.
   */
  public ViewBuilder setHeightPx(int value) {
    this.viewGroupParams.height = value;
    return this;
  }

  public ViewBuilder wrapWidthFillHeightDefault() {
    return wrapWidthFillHeight();
  }

  /**
   * Unlike the other text setters, this checks textView first and throws UnexpectedException
   * instead of dereferencing null.
   */
  public ViewBuilder setHint(CharSequence value) {
    if (textView == null) {
      throw new UnexpectedException();
    }
    textView.setHint(value);
    return this;
  }

  /**
   * Sets width and height to the same value, as setSize also does.
   */
  public ViewBuilder setSquareSize(int value) {
    setWidth(value);
    setHeightPx(value);
    return this;
  }

  public int getViewId() {
    return view.getId();
  }

  public ViewBuilder setWidth(int value) {
    this.viewGroupParams.width = value;
    return this;
  }

  public ViewBuilder setId(int id) {
    view.setId(id);
    return this;
  }

  public ViewBuilder wrapContentDefault() {
    return wrapContent();
  }

  /**
   * Uses up one id per call, so two builders given the same generator get consecutive ids, such as
   * 100 and then 101.
   */
  public ViewBuilder setIdFrom(IdGenerator generator) {
    setId(generator.nextId());
    return this;
  }

  public ViewBuilder setInvisible() {
    setVisibilityCode(INVISIBLE);
    return this;
  }

  /**
   * Reads the view's current params rather than the cache and supports only DrawerLayout and
   * LinearLayout params. Any other kind, or null, throws UnexpectedException.
   */
  public ViewBuilder setLayoutGravity(int gravity) {
    ViewGroup.LayoutParams params = view.getLayoutParams();
    if (params instanceof DrawerLayout.LayoutParams) {
      DrawerLayout.LayoutParams p = (DrawerLayout.LayoutParams) params;
      p.gravity = gravity;
    } else if (params instanceof LinearLayout.LayoutParams) {
      LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) params;
      p.gravity = gravity;
    } else {
      throw new UnexpectedException(params);
    }
    return this;
  }

  /**
   * Returns a new Rect copied from the margins; editing it leaves the view alone, so pass it to
   * setMarginsRect to apply changes.
   */
  public Rect getMargins() {
    Rect margins = new Rect();
    margins.left = marginParams.leftMargin;
    margins.top = marginParams.topMargin;
    margins.right = marginParams.rightMargin;
    margins.bottom = marginParams.bottomMargin;
    return margins;
  }

  /**
   * Needs MarginLayoutParams, and sets all four sides to the same value.
   */
  public ViewBuilder setMargins(int value) {
    this.marginParams.leftMargin = value;
    this.marginParams.topMargin = value;
    this.marginParams.rightMargin = value;
    this.marginParams.bottomMargin = value;
    return this;
  }

  public ViewBuilder setMarginsRect(Rect margins) {
    this.marginParams.leftMargin = margins.left;
    this.marginParams.topMargin = margins.top;
    this.marginParams.rightMargin = margins.right;
    this.marginParams.bottomMargin = margins.bottom;
    return this;
  }

  public ViewBuilder setMarginBottom(int value) {
    this.marginParams.bottomMargin = value;
    return this;
  }

  public ViewBuilder setMarginLeft(int value) {
    this.marginParams.leftMargin = value;
    return this;
  }

  public ViewBuilder setMarginRight(int value) {
    this.marginParams.rightMargin = value;
    return this;
  }

  public ViewBuilder setMarginTop(int value) {
    this.marginParams.topMargin = value;
    return this;
  }

  public ViewBuilder setMinimumHeight(int value) {
    view.setMinimumHeight(value);
    return this;
  }

  public ViewBuilder setMinimumWidth(int value) {
    view.setMinimumWidth(value);
    return this;
  }

  public ViewBuilder setOnClickListener(View.OnClickListener listener) {
    view.setOnClickListener(listener);
    return this;
  }

  /**
   * Needs RelativeLayout params; this one-argument form is for rules that have no anchor, such as
   * CENTER_IN_PARENT or ALIGN_PARENT_TOP.
   */
  public ViewBuilder addRule(int verb) {
    relativeParams.addRule(verb);
    return this;
  }

  public ViewBuilder setOrientation2(int value) {
    LinearLayout viewGroup = (LinearLayout) view;
    viewGroup.setOrientation(value);
    return this;
  }

  /**
   * The second argument is the anchor view's id, as in addRule(BELOW, anchorId).
   */
  public ViewBuilder addRuleWithValue(int value, int anchor) {
    relativeParams.addRule(value, anchor);
    return this;
  }

  public ViewBuilder setPadding(int amount) {
    view.setPadding(amount, amount, amount, amount);
    return this;
  }

  /**
   * Reads the anchor's id at this moment, so setId on the anchor must come first; changing that id
   * later does not update the rule.
   */
  public ViewBuilder addRuleTo(int verb, View anchor) {
    relativeParams.addRule(verb, anchor.getId());
    return this;
  }

  public ViewBuilder setPaddingAll(int left, int top, int right, int bottom) {
    this.view.setPadding(left, top, right, bottom);
    return this;
  }

  public ViewBuilder addRuleToView(int verb, ViewBuilder anchor) {
    relativeParams.addRule(verb, anchor.getViewId());
    return this;
  }

  /**
   * Reads back the other three sides so only the bottom changes. For example, padding 4,4,4,4
   * followed by setPaddingBottom(10) gives 4,4,4,10; the left, right and top setters work the same
   * way.
   */
  public ViewBuilder setPaddingBottom(int value) {
    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), value);
    return this;
  }

  /**
   * With this flag set, RelativeLayout uses the parent as the anchor when an anchor view is GONE.
   */
  public ViewBuilder alignWithParent() {
    this.relativeParams.alignWithParent = true;
    return this;
  }

  public ViewBuilder setPaddingLeft(int value) {
    view.setPadding(value, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    return this;
  }

  /**
   * Returns void, so this call ends a chain.
   */
  public void setAutoLinkMask(int mask) {
    this.textView.setAutoLinkMask(mask);
  }

  public ViewBuilder setPaddingRight(int value) {
    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), value, view.getPaddingBottom());
    return this;
  }

  public ViewBuilder setBackground(Drawable value) {
    this.view.setBackgroundDrawable(value);
    return this;
  }

  public ViewBuilder setPaddingTop(int value) {
    view.setPadding(view.getPaddingLeft(), value, view.getPaddingRight(), view.getPaddingBottom());
    return this;
  }

  public ViewBuilder setBackgroundColor(int color) {
    view.setBackgroundColor(color);
    return this;
  }

  /**
   * Returns the cached RelativeLayout params, or null when the view's params are of another type.
   */
  public RelativeLayout.LayoutParams getLayoutParams() {
    return this.relativeParams;
  }

  public ViewBuilder setBackgroundResource(int id) {
    view.setBackgroundResource(id);
    return this;
  }

  public ViewBuilder setScaleType2(ImageView.ScaleType value) {
    ImageView imageView = (ImageView) view;
    imageView.setScaleType(value);
    return this;
  }

  public ViewBuilder setChecked2(boolean value) {
    Checkable checked = (Checkable) view;
    checked.setChecked(value);
    return this;
  }

  public ViewBuilder setHorizontallyScrolling2(boolean value) {
    TextView tv = (TextView) view;
    tv.setHorizontallyScrolling(value);
    return this;
  }

  public void setDivider2(Drawable divider) {
    ListView listView = (ListView) view;
    listView.setDivider(divider);
  }

  /**
   * Each axis is enabled only if its bit is in the mask: 0x300 enables both, 0x200 enables only
   * vertical, and 0 disables both.
   */
  public ViewBuilder setScrollBars(int value) {
    view.setVerticalScrollBarEnabled((value & SCROLLBARS_VERTICAL) != 0);
    view.setHorizontalScrollBarEnabled((value & SCROLLBARS_HORIZONTAL) != 0);
    return this;
  }

  public void setDividerHeight2(int height) {
    ListView listView = (ListView) view;
    listView.setDividerHeight(height);
  }

  public ViewBuilder setSingleLine(boolean value) {
    this.textView.setSingleLine(value);
    return this;
  }

  public ViewBuilder setEllipsize(TextUtils.TruncateAt style) {
    this.textView.setEllipsize(style);
    return this;
  }

  /**
   * Same as setSquareSize.
   */
  public ViewBuilder setSize(int value) {
    setWidth(value);
    setHeightPx(value);
    return this;
  }

  /**
   * A null TruncateAt turns ellipsizing off.
   */
  public ViewBuilder clearEllipsize() {
    setEllipsize(null);
    return this;
  }

  public ViewBuilder setImageResource2(int id) {
    ImageView imageView = (ImageView) view;
    imageView.setImageResource(id);
    return this;
  }

  public ViewBuilder setEnabled(boolean enabled) {
    view.setEnabled(enabled);
    return this;
  }

  public ViewBuilder setImageDrawable2(Drawable drawable) {
    ImageView imageView = (ImageView) view;
    imageView.setImageDrawable(drawable);
    return this;
  }

  public ViewBuilder fillBoth() {
    return setWidth(MATCH_PARENT).setHeightPx(MATCH_PARENT);
  }

  public ViewBuilder setTag(Object tag) {
    this.view.setTag(tag);
    return this;
  }

  public ViewBuilder fillWidthWrapHeight() {
    return setWidth(MATCH_PARENT).setHeightPx(WRAP_CONTENT);
  }

  public ViewBuilder setText(int resId) {
    this.textView.setText(resId);
    return this;
  }

  public ViewBuilder fillBothDefault() {
    return fillBoth();
  }

  public ViewBuilder setTextValue(CharSequence value) {
    this.textView.setText(value);
    return this;
  }

  /**
   * ViewGroup.findViewById searches the whole subtree, including this view itself. A null result
   * is returned as is rather than wrapped, because wrap needs a view.
   */
  public ViewBuilder findChild(int id) {
    ViewGroup parent = (ViewGroup) view;
    View child = parent.findViewById(id);
    if (child == null) {
      return null;
    } else {
      return wrap(child);
    }
  }

  public ViewBuilder setTextColor(int color) {
    this.textView.setTextColor(color);
    return this;
  }

  public ViewBuilder setFocusable(boolean focusable) {
    view.setFocusable(focusable);
    return this;
  }

  public ViewBuilder setTextColorList(ColorStateList colors) {
    this.textView.setTextColor(colors);
    return this;
  }

  public ViewBuilder fillWidthWrapHeightDefault() {
    return fillWidthWrapHeight();
  }

  /**
   * The three size setters use different units: this one takes pixels, the next takes
   * density-independent pixels, and the last takes scaled pixels, which also follow the user's
   * font scale.
   */
  public ViewBuilder setTextSizePx(int size) {
    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    return this;
  }

  /**
   * The index must be in range, because getChildAt returns null otherwise and the constructor then
   * dereferences it.
   */
  public ViewBuilder getChildAt2(int index) {
    ViewGroup parent = (ViewGroup) view;
    return wrap(parent.getChildAt(index));
  }

  public ViewBuilder setTextSizeDip(int dip) {
    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dip);
    return this;
  }

  public int getChildCount2() {
    ViewGroup viewGroup = getViewGroup();
    return viewGroup.getChildCount();
  }

  public ViewBuilder setTextSizeSp(int sp) {
    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    return this;
  }

  // Short names used by the screens built in code.

  public static ViewBuilder of(View view) {
    return wrap(view);
  }

  /**
   * add, addChild, child and the builder-parent forms of addTo and addView2 all end in
   * addChildView.
   */
  public static ViewBuilder add(ViewBuilder parent, View view) {
    return addChildView(parent, view);
  }

  public static ViewBuilder addChild(ViewBuilder parent, View view) {
    return addChildView(parent, view);
  }

  public static ViewBuilder child(ViewBuilder parent, View view) {
    return addChildView(parent, view);
  }

  public static ViewBuilder addTo(ViewGroup parent, View view) {
    return addView2(parent, view);
  }

  /**
   * Ends a chain and returns the same view the builder wraps.
   */
  public <TView extends View> TView build() {
    return getView();
  }

  public ViewBuilder id(int id) {
    return setId(id);
  }

  public ViewBuilder width(int value) {
    return setWidth(value);
  }

  public ViewBuilder height(int value) {
    return setHeightPx(value);
  }

  public ViewBuilder matchParent() {
    return fillBoth();
  }

  public ViewBuilder weight(float weight) {
    return setWeight(weight);
  }

  public ViewBuilder orientation(int orientation) {
    return setOrientation2(orientation);
  }

  public ViewBuilder setOrientation(int orientation) {
    return setOrientation2(orientation);
  }

  public ViewBuilder setGravity(int gravity) {
    return setGravity2(gravity);
  }

  public ViewBuilder paddingLeft(int value) {
    return setPaddingLeft(value);
  }

  public ViewBuilder paddingTop(int value) {
    return setPaddingTop(value);
  }

  public ViewBuilder paddingRight(int value) {
    return setPaddingRight(value);
  }

  public ViewBuilder paddingBottom(int value) {
    return setPaddingBottom(value);
  }

  public ViewBuilder text(CharSequence value) {
    return setTextValue(value);
  }

  public ViewBuilder textColor(int color) {
    return setTextColor(color);
  }

  /**
   * The size is in scaled pixels (sp).
   */
  public ViewBuilder textSize(int sp) {
    return setTextSizeSp(sp);
  }

  public ViewBuilder clickable(boolean clickable) {
    // The local variable shadows the field but holds the same view.
    View view = getView();
    view.setClickable(clickable);
    return this;
  }

  public ViewBuilder setImageDrawable(Drawable drawable) {
    return setImageDrawable2(drawable);
  }

  public ViewBuilder setScaleType(ImageView.ScaleType value) {
    return setScaleType2(value);
  }

  public <TView extends View> TView view() {
    return getView();
  }

  public ViewBuilder fill() {
    return fillBoth();
  }

  public ViewBuilder matchWidth() {
    return setWidth(MATCH_PARENT);
  }

  public ViewBuilder padding(int amount) {
    return setPadding(amount);
  }

  public ViewBuilder backgroundColor(int color) {
    return setBackgroundColor(color);
  }

  public static ViewBuilder create(View view) {
    return wrap(view);
  }

  public Context context() {
    return view.getContext();
  }

  public <TGroup extends ViewGroup> TGroup group() {
    // An unchecked cast, like getViewGroup.
    return AppUtils.castUnchecked(view);
  }

  public int visibility() {
    return view.getVisibility();
  }

  public ViewBuilder fillParent() {
    return fillBoth();
  }

  public ViewBuilder fillWidth() {
    return setWidth(MATCH_PARENT);
  }

  public ViewBuilder gravity(int gravity) {
    return setGravity(gravity);
  }

  public ViewBuilder marginTop(int value) {
    return setMarginTop(value);
  }

  public ViewBuilder onClick(View.OnClickListener listener) {
    return setOnClickListener(listener);
  }

  public ViewBuilder checked(boolean value) {
    return setChecked2(value);
  }

  public ViewBuilder background(Drawable value) {
    return setBackground(value);
  }

  public ViewBuilder scaleType(ImageView.ScaleType value) {
    return setScaleType2(value);
  }

  public ViewBuilder scrollbars(int value) {
    return setScrollBars(value);
  }

  /**
   * Whether the view scrolls its content vertically (a text view's own scrolling).
   */
  public ViewBuilder scrollable(boolean value) {
    // Scrolling needs both the scrollbar and a movement method: ScrollingMovementMethod lets touch
    // scroll the text, and null removes it when scrolling is turned off.
    textView.setVerticalScrollBarEnabled(value);
    textView.setMovementMethod(value ? android.text.method.ScrollingMovementMethod.getInstance() : null);
    return this;
  }

  /**
   * Shows the drawable at the end of the text view.
   */
  public ViewBuilder drawableRight(int drawableId) {
    // A container (the list's location title) takes the drawable on its first text.
    TextView target = textView != null ? textView : firstText(view);
    // A resource id of 0 means none, so any left, top or bottom drawable is cleared. If neither
    // the view nor its subtree holds a TextView, target is null here.
    target.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
    return this;
  }

  /**
   * Depth-first, pre-order search that returns the first TextView reached, or null if there is
   * none; the instanceof test in the loop stops at leaves that are not groups.
   */
  private static TextView firstText(View view) {
    if (view instanceof TextView) {
      return (TextView) view;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      TextView found = firstText(((ViewGroup) view).getChildAt(i));
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /**
   * Overload of add for a plain ViewGroup parent; the compiler chooses between the add overloads
   * by the parent's declared type.
   */
  public static ViewBuilder add(ViewGroup parent, View view) {
    return addView2(parent, view);
  }

  public static ViewBuilder addView2(ViewBuilder parent, View view) {
    return addChildView(parent, view);
  }

  public ViewBuilder backgroundResource(int id) {
    return setBackgroundResource(id);
  }

  public ViewBuilder clickListener(View.OnClickListener listener) {
    return setOnClickListener(listener);
  }

  public ViewBuilder image(Drawable drawable) {
    return setImageDrawable2(drawable);
  }

  public ViewBuilder margin(int value) {
    return setMargins(value);
  }

  public static ViewBuilder addTo(ViewBuilder parent, View view) {
    return addChildView(parent, view);
  }
}
