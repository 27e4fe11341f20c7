/*
 * A RelativeLayout that changes no behaviour: its constructors mirror RelativeLayout's. Each
 * overridden attach, draw, layout, measure, animation and visibility callback passes a label to
 * the empty track method and then calls the superclass. Tracing comes before super in each
 * override, so any hook placed in track would see the state before the callback does its work.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class PullToRefreshRelativeLayout extends RelativeLayout {
  public PullToRefreshRelativeLayout(Context context) {
    super(context);
  }

  public PullToRefreshRelativeLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PullToRefreshRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Forwards to a RelativeLayout constructor that exists only from API 21, which the annotation
   * records.
   */
  @RequiresApi(api = 21)
  public PullToRefreshRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  // No-op hook for lifecycle tracing.
  private static void track(String format, Object... params) {
  }

  @Override
  protected void onAnimationEnd() {
    track("onAnimationEnd");
    super.onAnimationEnd();
  }

  @Override
  protected void onAnimationStart() {
    track("onAnimationStart");
    super.onAnimationStart();
  }

  @Override
  protected void onAttachedToWindow() {
    track("onAttachedToWindow");
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    track("onDetachedFromWindow");
    super.onDetachedFromWindow();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    track("onDraw");
    super.onDraw(canvas);
  }

  @Override
  public void onDrawForeground(Canvas canvas) {
    track("onDrawForeground");
    super.onDrawForeground(canvas);
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    track("onLayout");
    super.onLayout(changed, l, t, r, b);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    track("onMeasure");
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    // The int argument is boxed into the varargs array even though track ignores it.
    track("onVisibilityChanged(%s)", visibility);
    super.onVisibilityChanged(changedView, visibility);
  }

  @Override
  protected void onWindowVisibilityChanged(int visibility) {
    track("onWindowVisibilityChanged(%s)", visibility);
    super.onWindowVisibilityChanged(visibility);
  }

  @Override
  public void setVisibility(int visibility) {
    // Arguments are evaluated before super runs, so getVisibility() here gives the old value and
    // visibility gives the new one.
    track("setVisibility(%s -> %s)", getVisibility(), visibility);
    super.setVisibility(visibility);
  }
}
