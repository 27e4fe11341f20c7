/*
 * Builds Android drawables and custom Shape subclasses: state-list backgrounds that swap colours
 * or shapes on focused, pressed or selected state, plus Shape.draw implementations for circles,
 * dot rows, arrows, stars, badges, crosses and framed rectangles. Factories call one another, so
 * many public entry points end in createStateDrawable, createSelectableDrawable or
 * createOverlayDrawable. Shapes share the static helpers drawCircle, drawPolygon, drawSpokes,
 * drawOutlinedPath and drawTriangle, and point-array helpers that scale, centre and offset
 * float[][] vertices in place before pathFromPointArray turns them into a Path. drawCircle,
 * drawCircleInRect and drawOutlinedPath allocate their own Paint, while helpers that take a Paint
 * set fields on it, and only drawSpokes restores what it changed. Triangles are rendered through
 * an offscreen bitmap that is drawn at the canvas origin.
 */
package com.elmelia;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.Shape;
import android.text.TextPaint;
import android.util.StateSet;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.AndroidUtils;
import com.jalnetor.commons.utils.DpUtils;

import java.util.List;

public class AvatarDrawables {

  private static final int MODE_ON = 1;
  private static final int MODE_OFF = 0;

  /**
   * Arguments are forwarded in the order GradientShape's constructor takes them, endColor before
   * startColor; the gradient runs from x = 0 to x = width and is clamped beyond it.
   */
  public static Drawable createGradientShapeDrawable(int width, int endColor, int startColor) {
    return new ShapeDrawable(new GradientShape(width, endColor, startColor));
  }

  /**
   * StateListDrawable uses the first entry whose state set matches, so a view that is both focused
   * and pressed shows focusedColor; the WILD_CARD entry last makes every other state transparent.
   */
  public static Drawable createFocusPressDrawable(int focusedColor, int pressedColor) {
    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(focusedColor));
    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
    stateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
    return stateListDrawable;
  }

  public static Drawable createDefaultPressDrawable() {
    // The same colour is passed for focused and pressed, so the two states look identical.
    return createFocusPressDrawable(0x9933B5E5, 0x9933B5E5);
  }

  /**
   * The padding is reported to the view as content padding through the ShapeDrawable;
   * PaddedCircleShape's one-argument constructor uses the same DpUtils.dp(12) value as the size of
   * the triangle it draws.
   */
  public static Drawable createPaddedCircleDrawable(int bg) {
    ShapeDrawable d = new ShapeDrawable(new PaddedCircleShape(bg));
    int dp = DpUtils.dp(12);
    d.setPadding(dp, dp, dp, dp);
    return d;
  }

  public static Drawable createRoundedButtonDrawable(int color) {
    // Selected state shows a dp(6)-high bottom bar, every other state a dp(2)-high bar, both with
    // dp(16) padding on all sides.
    return createSelectableDrawable(color, DpUtils.dp(6), DpUtils.dp(2), DpUtils.dp(16));
  }

  /**
   * Selectable bar at the bottom of the bounds: {@code sizePressed} tall when selected, {@code sizeUp} tall
   * otherwise.
   */
  public static Drawable createTwoToneDrawable(int color, int sizePressed, int sizeUp) {
    // Padding is fixed here; only the two bar heights come from the caller.
    int dp = DpUtils.dp(16);
    return createSelectableDrawable(color, sizePressed, sizeUp, dp);
  }

  /**
   * Two ShapeDrawables are needed because each wraps a BottomBarShape with its own height, and dp
   * is padding in pixels applied to both. The selected entry is added first so it wins; an empty
   * state array matches any state set, so every non-selected state shows d2.
   */
  public static Drawable createSelectableDrawable(int color, int sizePressed, int sizeUp, int dp) {
    ShapeDrawable d = new ShapeDrawable(new BottomBarShape(color, sizePressed));
    d.setPadding(dp, dp, dp, dp);

    ShapeDrawable d2 = new ShapeDrawable(new BottomBarShape(color, sizeUp));
    d2.setPadding(dp, dp, dp, dp);

    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, d);
    stateListDrawable.addState(new int[]{}, d2);
    stateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
    return stateListDrawable;
  }

  /**
   * true fills the disc; false strokes only the outline with the Paint's default stroke width,
   * which Android draws as a hairline.
   */
  public static void drawCircle(Canvas canvas, int cx, int cy, int radius, int color, boolean fillOrStroke) {
    Paint p = new Paint();
    p.setColor(color);
    p.setAntiAlias(true);
    if (fillOrStroke) {
      p.setStyle(Paint.Style.FILL);
    } else {
      p.setStyle(Paint.Style.STROKE);
    }
    canvas.drawCircle(cx, cy, radius, p);
  }

  /**
   * centerX and centerY use integer division on width and height, so an odd size rounds the centre
   * toward left and top; Rect(0,0,5,5) gives centre (2,2).
   */
  public static void drawCircleInRect(Canvas canvas, Rect r, int radius, int color, boolean fillOrStroke) {
    Paint p = new Paint();
    p.setColor(color);
    p.setAntiAlias(true);
    if (fillOrStroke) {
      p.setStyle(Paint.Style.FILL);
    } else {
      p.setStyle(Paint.Style.STROKE);
    }
    int cx = centerX(r);
    float cy = centerY(r);
    canvas.drawCircle(cx, cy, radius, p);
  }

  /**
   * Stacks three dots vertically, centred in the canvas clip bounds rather than in a shape size,
   * and sets colour, style and anti-aliasing on the caller's Paint. The stack is 6*radius + 2*dist
   * tall and cy0 is its top edge. Example: clip height 40, radius 3, dist 4 gives a 26-high stack,
   * cy0 = 7 and centres at 10, 20 and 30.
   */
  public static void drawThreeDots(Canvas canvas, Paint p, int radius, int dist, int color) {
    p.setColor(color);
    p.setAntiAlias(true);
    p.setStyle(Paint.Style.FILL);

    Rect r = canvas.getClipBounds();

    int w = r.width();
    int h = r.height();

    int cx = r.left + w / 2;
    int cy0 = r.top + (h - radius * 2 * 3 - dist * 2) / 2;
    for (int i = 0; i < 3; i++) {
      int cy = cy0 + radius + (radius * 2 + dist) * i;
      canvas.drawCircle(cx, cy, radius, p);
    }
  }

  /**
   * Fills first and strokes second so the outline colour stays on top of the fill; neither Paint
   * sets anti-aliasing, and the stroke Paint keeps the default hairline width.
   */
  public static void drawOutlinedPath(Canvas canvas, Path path, int circleColor, int fillColor) {
    Paint p2 = new Paint();
    p2.setStyle(Paint.Style.FILL);
    p2.setColor(fillColor);
    canvas.drawPath(path, p2);

    Paint p = new Paint();
    p.setStyle(Paint.Style.STROKE);
    p.setColor(circleColor);
    canvas.drawPath(path, p);
  }

  /**
   * Fills a full-width band dy high along the bottom of the shape's size; the Paint passed in by
   * ShapeDrawable is ignored. A dy greater than the height makes the band reach above y = 0.
   */
  public static class BottomBarShape extends Shape {
    private int color;
    private int dy;

    public BottomBarShape(int color, int dy) {
      this.color = color;
      this.dy = dy;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      int w = (int) getWidth();
      int h = (int) getHeight();

      Paint p = new Paint();
      p.setColor(color);

      int x0 = 0;
      int y0 = h - dy;

      RectF r = new RectF(x0, y0, x0 + w, h);
      canvas.drawRect(r, p);
    }
  }

  /**
   * draw hands colour and radius to drawTriangle, so it paints a right triangle whose right-angle
   * corner sits just inside the bottom-right corner (w, h), with radius used as the triangle's leg
   * length.
   */
  public static class PaddedCircleShape extends Shape {

    private int color;
    private int radius;

    public PaddedCircleShape(int bg) {
      this.color = bg;
      radius = DpUtils.dp(12);
    }

    public PaddedCircleShape(int bg, int radius) {
      this.color = bg;
      this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      float w = getWidth();
      float h = getHeight();

      drawTriangle(canvas, w, h, radius, color);
    }

  }

  /**
   * radius is resolved on every draw: 0 means half the smaller side, a negative value means that
   * half size minus its magnitude, and a positive value is used as given.
   */
  public static class CircleShape extends Shape {

    private int color;
    private int radius;

    public CircleShape(int bg, int radius) {
      this.color = bg;
      this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      float w = getWidth();
      float h = getHeight();

      int r = resolveRadius(this, radius);

      drawCircle(canvas, (int) w / 2, (int) h / 2, r, color, true);
    }

  }

  /**
   * The radius is recomputed from the current size on each draw, so the circle always fits the
   * smaller side; centre and radius are truncated to ints.
   */
  public static Drawable createCircleShapeDrawable(final int color) {

    Shape shape = new Shape() {
      @Override
      public void draw(Canvas canvas, Paint paint) {
        float w = getWidth();
        float h = getHeight();

        int ir = (int) (Math.min(w, h) / 2);
        drawCircle(canvas, (int) (w / 2), (int) (h / 2), ir, color, true);
      }
    };

    return new ShapeDrawable(shape);

  }

  public static Drawable createDefaultFocusDrawable() {
    // Same layout as createFocusPressDrawable with separate colours, c0 for focus and c1 for
    // press; c1 equals the colour createDefaultPressDrawable uses.
    int c0 = 0x4D33B5E5;
    int c1 = 0x9933B5E5;

    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(c0));
    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(c1));
    stateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));

    return stateListDrawable;
  }

  /**
   * Array order is z-order: the first drawable is drawn first, at the bottom.
   */
  public static LayerDrawable createLayerDrawable(Drawable... ll) {
    return new LayerDrawable(ll);
  }

  public static Drawable createPressOverlayDrawable(Drawable drawable) {
    return createOverlayDrawable(drawable, createDefaultPressDrawable());
  }

  /**
   * overlay is the second layer, so it is drawn over drawable and shares its bounds.
   */
  public static Drawable createOverlayDrawable(Drawable drawable, Drawable overlay) {
    return createLayerDrawable(drawable, overlay);
  }

  public static Drawable withPressOverlay(Drawable drawable) {
    return createPressOverlayDrawable(drawable);
  }

  /**
   * overlay drawn on top of base.
   */
  public static Drawable layerOver(Drawable overlay, Drawable base) {
    // Arguments are in the reverse order of createOverlayDrawable, but both put base underneath.
    return createOverlayDrawable(base, overlay);
  }

  /**
   * A colour state list with the pressed colour while pressed and the normal colour otherwise.
   */
  public static android.content.res.ColorStateList colorList(int normal, int pressed) {
    // ColorStateList takes the first matching spec, so the empty spec placed last catches every
    // non-pressed state.
    return new android.content.res.ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[0] },
        new int[] { pressed, normal });
  }

  /**
   * Tints the drawable by state and returns it.
   */
  public static Drawable withTint(Drawable drawable, android.content.res.ColorStateList tint) {
    // Drawable.setTintList is available from API 21; the same instance is returned so the call can
    // be chained.
    drawable.setTintList(tint);
    return drawable;
  }

  /**
   * Focused shows a circle in circleColor, pressed a circle in fill, and anything else is
   * transparent; the extra locals are plain aliases of the two drawables.
   */
  public static Drawable createStateCircleDrawable(int circleColor, int fill) {
    Drawable the = createCircleShapeDrawable(circleColor);
    Drawable ffill = createCircleShapeDrawable(fill);
    Drawable themm = the;
    Drawable ffillmm = ffill;
    return createStateDrawable(themm, ffillmm);
  }

  /**
   * Example: for a 40x30 shape the half size is 15, so radius 0 gives 15, radius -4 gives 11 and
   * radius 8 stays 8. A negative offset larger than the half size yields a negative radius.
   */
  public static int resolveRadius(Shape shape, int radius) {
    int halfSize;
    if (radius <= 0) {
      if (radius == 0) {
        // zero -> use the full half size
        halfSize = getHalfSize(shape);
        radius = halfSize;
      } else {
        // negative -> offset from the half size
        int r = -radius;
        int halfSizemm = getHalfSize(shape);
        radius = halfSizemm - r;
      }

    }
    return radius;
  }

  /**
   * The cast truncates toward zero: a 25-wide, 40-high shape gives 12.
   */
  public static int getHalfSize(Shape shape) {
    float w = shape.getWidth();
    float h = shape.getHeight();
    return (int) (Math.min(w, h) / 2);
  }

  /**
   * Focused shows drawable, pressed shows accent and other states are transparent; a view both
   * focused and pressed matches the focused entry first.
   */
  public static Drawable createStateDrawable(Drawable drawable, Drawable accent) {
    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[]{android.R.attr.state_focused}, drawable);
    stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, accent);
    stateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));

    return stateListDrawable;
  }

  /**
   * draw renders a three-sided polygon inscribed in the resolved radius, with outline and fill in
   * the same colour. getRadius reports half the smaller side, which equals the radius draw uses
   * only when the stored radius is 0.
   */
  public static class CircleRadiusShape extends Shape {

    private int radius;
    private int color;

    public CircleRadiusShape(int radius, int color) {
      this.radius = radius;
      this.color = color;
    }

    public int getRadius() {
      float w = getWidth();
      float h = getHeight();
      return (int) (Math.min(w, h) / 2);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      int resolvedRadius = AvatarDrawables.resolveRadius(this, radius);
      float cx = getWidth() / 2;
      float cy = getHeight() / 2;
      int circleColor = color;
      int fillColor = color;
      drawPolygon(canvas, paint, cx, cy, resolvedRadius, 3, circleColor, fillColor);
    }

  }

  /**
   * Draws a filled circle at the fixed (cx, cy) given at construction, not at the shape's centre,
   * then bold, anti-aliased text horizontally centred on cx through Paint.Align.CENTER.
   */
  public static class CircleTextShape extends Shape {

    private int radius;
    private int color;
    private String text;
    private int textSize;
    private int textColor;
    private int cx;
    private int cy;

    public CircleTextShape(int r, int cx, int cy, int color, String text, int textSize, int textColor) {
      radius = r;
      this.color = color;
      this.text = text;
      this.textSize = textSize;
      this.textColor = textColor;
      this.cx = cx;
      this.cy = cy;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      drawCircle(canvas, cx, cy, radius, color, true);

      int dx = cx;
      int dy = cy;

      Paint textPaint = new TextPaint();
      textPaint.setColor(textColor);
      textPaint.setTextSize(textSize);
      textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
      textPaint.setTextAlign(Paint.Align.CENTER);
      textPaint.setAntiAlias(true);

      Rect r = new Rect();
      String text;
      text = this.text;
      // The measured glyph box is used only for its height; the baseline is moved down by half of
      // it (integer division) so the text box sits roughly centred on cy. Example: a box 10 high
      // puts the baseline at cy + 5.
      textPaint.getTextBounds(text, 0, AndroidUtils.lengthOfSequence(text), r);
      {
        float textX = dx;
        float textY = dy;
        textY += r.height() / 2;
        text = this.text;
        canvas.drawText(text, textX, textY, textPaint);
      }
    }

  }

  /**
   * Focused shows circleColor and pressed shows fillColor as flat rectangles filling the bounds.
   */
  public static Drawable createColorStateDrawable(int circleColor, int fillColor) {
    Drawable the = new ColorDrawable(circleColor);
    Drawable ffill = new ColorDrawable(fillColor);
    return createStateDrawable(the, ffill);
  }

  /**
   * Both circles resolve radius through resolveRadius, so 0 and negative values are measured from
   * the drawable's current size.
   */
  public static Drawable createSizedStateDrawable(int circleColor, int fillColor, int radius) {
    Drawable the = createSizedCircleDrawable(circleColor, radius);
    Drawable ffill = createSizedCircleDrawable(fillColor, radius);
    return createStateDrawable(the, ffill);
  }

  /**
   * Vertex i lies at angle 2πi/n measured clockwise from straight up: x = cx + r·sin and y = cy −
   * r·cos, since screen y grows downward. For n = 3, r = 10 at (0,0): (0,-10), (8.66,5) and
   * (-8.66,5). The path is left open, so the fill closes it implicitly while the stroke does not
   * draw the edge back to the first vertex. The stroke width set on paint is not used by
   * drawOutlinedPath, which makes its own Paints.
   */
  public static void drawPolygon(Canvas canvas, Paint paint, float cx, float cy, float radius, int sides, int circleColor, int fillColor) {
    paint.setAntiAlias(true);
    paint.setStrokeWidth(DpUtils.dp(2));
    Path path = new Path();
    int n = sides;
    for (int i = 0; i < n; i++) {
      double angle = 2 * Math.PI * i / n;
      double s = Math.sin(angle);
      double c = Math.cos(angle);
      float x = (float) (radius * s) + cx;
      float y = (float) (radius * c) * -1 + cy;

      if (i == 0) {
        path.moveTo(x, y);
      } else {
        path.lineTo(x, y);
      }
    }

    drawOutlinedPath(canvas, path, circleColor, fillColor);
  }

  /**
   * Spokes start at the centre and follow the same clockwise-from-up angles as drawPolygon's
   * vertices. The caller's style, anti-alias flag and stroke width are saved and restored, so
   * paint comes back as it was; its colour is never touched.
   */
  public static void drawSpokes(Canvas canvas, Paint paint, float cx, float cy, float radius, int sides) {
    double angle;
    double s;
    double c;
    Style ss = paint.getStyle();
    boolean isAntiAlias = paint.isAntiAlias();
    float strokeWidth = paint.getStrokeWidth();
    paint.setStyle(Style.FILL_AND_STROKE);
    paint.setAntiAlias(true);
    paint.setStrokeWidth(DpUtils.dp(2));
    for (int i = 0; i < sides; i++) {
      angle = 2 * Math.PI * i / sides;
      s = Math.sin(angle);
      c = Math.cos(angle);
      float x0 = cx;
      float y0 = cy;
      float x1 = (float) (radius * s) + cx;
      float y1 = (float) (radius * c) * -1 + cy;
      canvas.drawLine(x0, y0, x1, y1, paint);
    }
    paint.setStyle(ss);
    paint.setAntiAlias(isAntiAlias);
    paint.setStrokeWidth(strokeWidth);
  }

  /**
   * The right-angle corner is inset to (x − dp(2), y − dp(2)) and both legs, size − dp(2) long,
   * run left and up. If dp(2) is 4 px, with x = y = 100 and size 30, the corners are (96,96),
   * (70,96) and (96,70). Clipping to the same path before filling limits the fill to the triangle.
   * Because x and y are also the offscreen bitmap's size and the bitmap is drawn at the canvas
   * origin, they must be positive.
   */
  private static void drawClippedTriangle(Canvas canvas, final float x, final float y, final int size, final int bg) {
    CanvasDrawer drawer = new CanvasDrawer() {

      @Override
      public void draw(Canvas bmpCanvas) {
        int aa = DpUtils.dp(2);
        float xc = x - aa;
        float yc = y - aa;
        float side;
        int s = size - aa;
        side = s;
        Path path = new Path();
        path.moveTo(xc, yc);
        path.lineTo(xc - side, yc);
        path.lineTo(xc, yc - side);
        path.lineTo(xc, yc);
        bmpCanvas.clipPath(path);

        Paint paint = new Paint();
        paint.setColor(bg);
        bmpCanvas.drawPath(path, paint);
      }

    };
    drawWithClipWorkaround(canvas, x, y, drawer);
  }

  /**
   * Keeps one bitmap and re-renders it only when the requested size differs from the last one. A
   * call with an unchanged size reuses the old bitmap even if a different drawer is passed. Since
   * the cached sizes start at 0, a first call with both sizes 0 skips rendering and reaches
   * drawBitmap with bitmap still null.
   */
  public static class BitmapCache {

    private Bitmap bitmap;
    private float cachedWidth;
    private float cachedHeight;
    private Paint paint;

    public BitmapCache() {
      paint = new Paint();
      paint.setAntiAlias(true);
    }

    /**
     * Sizes are truncated to int, and Bitmap.createBitmap throws IllegalArgumentException when
     * either is 0 or less. ARGB_8888 has an alpha channel, so areas the drawer leaves untouched
     * stay transparent when composited.
     */
    public Bitmap createBitmap(float width, float height, CanvasDrawer canvasDrawer) {
      Bitmap bmp;
      {
        int width1 = (int) width;
        int height1 = (int) height;
        Config config1 = Config.ARGB_8888;
        bmp = Bitmap.createBitmap(width1, height1, config1);
        Canvas bmpCanvas = new Canvas(bmp);

        canvasDrawer.draw(bmpCanvas);

        return bmp;
      }
    }

    public void drawCached(Canvas canvas, float w, float h, CanvasDrawer canvasDrawer) {
      if (cachedWidth != w || cachedHeight != h) {
        Track.me("Avatar", "*** 3.createBitmap");
        bitmap = createBitmap(w, h, canvasDrawer);
      }

      cachedWidth = w;
      cachedHeight = h;

      Track.me("Avatar", "*** 3.drawBitmap");
      canvas.drawBitmap(bitmap, 0, 0, paint);
    }
  }

  /**
   * Delegates to drawThreeDots, so the vertical stack is centred in the canvas clip bounds, not
   * the shape's own size; the no-argument constructor uses radius dp(3) and spacing dp(4) with the
   * default colour.
   */
  public static class DotsShape extends Shape {
    private int color;
    private int radius;
    private int spacing;

    public DotsShape() {
      this(DpUtils.dp(3), DpUtils.dp(4));
    }

    public DotsShape(int radius, int spacing) {
      this.color = 0xFF858585;
      this.radius = radius;
      this.spacing = spacing;
    }

    public DotsShape(int radius, int spacing, int color) {
      this.radius = radius;
      this.spacing = spacing;
      this.color = color;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      drawThreeDots(canvas, paint, radius, spacing, color);
    }
  }

  /**
   * Sizes both rectangles from the canvas clip bounds: the background fills the whole area, then
   * the accent covers all but the bottom dp(3), leaving a strip of background along the bottom
   * edge.
   */
  public static class RoundedRectShape extends Shape {
    private int accentColor;
    private int backgroundColor;

    public RoundedRectShape() {
      this(0xFFFFFFFF, 0xFFDCDCDC);
    }

    public RoundedRectShape(int accentColor, int backgroundColor) {
      this.accentColor = accentColor;
      this.backgroundColor = backgroundColor;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      Rect r = canvas.getClipBounds();
      int w = r.width();
      int h = r.height();

      float rx = DpUtils.dp(3);
      float ry = DpUtils.dp(3);

      Paint p = new Paint();
      p.setColor(backgroundColor);
      p.setAntiAlias(true);
      r = new Rect(0, 0, w, h);
      canvas.drawRoundRect(new RectF(r), rx, ry, p);

      p = new Paint();
      p.setColor(accentColor);
      p.setAntiAlias(true);
      r = new Rect(0, 0, w, h - (int) ry);
      canvas.drawRoundRect(new RectF(r), rx, ry, p);
    }
  }

  /**
   * Works on an 8x8 grid: s is size/8 truncated, grid points are multiplied by s, and the
   * resulting 8s square is centred in the shape. Example: size 40 gives s = 5 and a 40-px grid; in
   * a 60x60 shape the offset is 30 − 20 = 10, so point (2,5) becomes (20,35). left selects the
   * triangle whose apex is above its base, otherwise the apex is below. cc adds five spokes in bg
   * at grid point (7,6), 0.7s long.
   */
  public static class CheckArrowShape extends Shape {

    private int size;
    private int color;
    private boolean left;
    private boolean cc;
    private int bg;

    public CheckArrowShape(int size, int color, int bg, boolean left, boolean cc) {
      this.size = size;
      this.color = color;
      this.bg = bg;
      this.left = left;
      this.cc = cc;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      paint.setAntiAlias(true);
      // A size below 8 gives s = 0, which collapses every point onto the offset. The point arrays
      // are rebuilt on each draw, so the in-place scaling does not compound across draws.
      int s = (int) (size * (1 / 8f));
      int s1 = 8 * s;
      float[][] arrowLeft = {
          {2, 5}
          , {6, 5}
          , {4, 3}
          , {2, 5}
      };

      float[][] arrowRight = {
          {2, 3}
          , {6, 3}
          , {4, 5}
          , {2, 3}
      };

      float[][] circle = {
          {7, 6}
      };

      float rooo = s * 0.7f;

      if (left) {
        scalePoints(arrowLeft, s);
      } else {

        scalePoints(arrowRight, s);
      }

      scalePoints(circle, s);

      int w = (int) getWidth();
      int h = (int) getHeight();

      float[][] points;
      if (left) {
        points = arrowLeft;
      } else {

        points = arrowRight;
      }

      offsetPointsCentered(points, w, h, s1, s1);
      offsetPointsCentered(circle, w, h, s1, s1);

      Path path = pathFromPointArray(points);
      drawOutlinedPath(canvas, path, color, color);

      if (cc) {
        Paint pRed = new Paint();
        pRed.setColor(bg);
        float[] point = circle[0];
        drawSpokes(canvas, pRed, point[0], point[1], rooo, 5);
      }
    }

  }

  public static class ArrowShape extends Shape {
    private int size;
    private float angle;
    private int color;

    public ArrowShape(int size, float angle, int color) {
      this.size = size;
      this.angle = angle;
      this.color = color;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      // arrow pointing up; angle in degrees, 0 points right, 90 points up
      float[][] points = {
          {2, -1}
          , {2, -4}
          , {0, -4}
          , {3, -7}
          , {6, -4}
          , {4, -4}
          , {4, -1}
          , {2, -1}
      };
      // The outline spans x 0..6 and y −7..−1, so the scale factor is size/6 and the arrow's
      // longer side becomes size; size 30 scales by 5. Centring uses w/2 and h/2 in integer
      // division, the same pivot the rotation uses.
      int w = (int) getWidth();
      int h = (int) getHeight();
      RectF bounds = computeBounds(points);
      scalePoints(points, 1f / Math.max(bounds.height(), bounds.width()) * size);
      centerPointsInArea(points, w, h);
      Path path = pathFromPointArray(points);
      Matrix matrix = new Matrix();
      // Matrix.postRotate with a positive angle turns clockwise on screen: angle 0 rotates the
      // up-pointing arrow by 90 degrees and angle 180 rotates it by −90.
      matrix.postRotate((angle - 90) * -1, w / 2, h / 2);
      path.transform(matrix);
      paint.setAntiAlias(true);
      drawOutlinedPath(canvas, path, color, color);
    }
  }

  /**
   * Draws sides spokes of length radius from the centre of the shape's size with a fresh Paint in
   * color; drawSpokes supplies the dp(2) stroke and anti-aliasing.
   */
  public static class SpokeShape extends Shape {
    private int sides;
    private int radius;
    private int color;

    public SpokeShape(int sides, int radius, int color) {
      this.sides = sides;
      this.radius = radius;
      this.color = color;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      int w = (int) getWidth();
      int h = (int) getHeight();
      Paint p = new Paint();
      p.setColor(color);
      drawSpokes(canvas, p, w / 2, h / 2, radius, sides);
    }
  }

  /**
   * Draws a row of five stars across the shape's width, each in a square cell w/5 wide, fills the
   * part left of x = w·fraction and outlines all five. The fill is computed with Region
   * operations, which work on integer pixels, so the filled edge follows whole-pixel coordinates.
   * Example: w = 100 and fraction 0.5 give 20-px cells and a clip 50 px wide, filling two and a
   * half stars.
   */
  public static class StarShape extends Shape {

    private float fraction;
    private int fillColor = 0xFFFF0000;
    private int strokeColor = 0xFF888888;
    private float strokeWidth = 1;

    public StarShape(float fraction) {
      this.fraction = fraction;
    }

    /**
     * everything starts as (0,0,0,0), so the result always includes the origin; the star row and
     * clip used in draw both start at (0,0), so here this matches their real extent.
     */
    private RectF unionBounds(Path... ppp) {
      RectF bounds = new RectF();
      RectF everything = new RectF();
      for (Path p : ppp) {
        p.computeBounds(bounds, true);
        everything.left = Math.min(everything.left, bounds.left);
        everything.top = Math.min(everything.top, bounds.top);
        everything.right = Math.max(everything.right, bounds.right);
        everything.bottom = Math.max(everything.bottom, bounds.bottom);
      }
      return everything;
    }

    /**
     * The outline lies within 0..14 on each axis and is scaled by width/15, leaving a one-unit gap
     * in each cell. Example: width 20 gives a ratio of 1.33 and a star about 18.7 px wide. The
     * points array is built fresh per call, so offsetting in place is repeatable.
     */
    private Path createStarPath(float width, float x, float y) {
      float[][] points = {
          {0, 5.5f}
          , {5, 5}
          , {6.5f, 0}
          , {9, 5}
          , {14, 5.5f}
          , {10.5f, 9}
          , {12, 14}
          , {6.5f, 11.5f}
          , {2, 14}
          , {3.5f, 9}
      };

      float ratio = width / 15f;
      for (int i = 0; i < points.length; i++) {
        float[] p = points[i];
        p[0] = p[0] * ratio + x;
        p[1] = p[1] * ratio + y;
      }

      Path path = new Path();
      path.reset();
      int n;
      float[] start;
      start = points[0];
      moveToPoint(path, start);
      n = AndroidUtils.lengthOfObjects(points);
      for (int i = 1; i < n; i++) {
        start = points[i];
        lineToPoint(path, start);
      }
      path.close();
      return path;
    }

    /**
     * Stars are placed side by side at x = i·side with y = 0, and merged into one outline through
     * a Region union.
     */
    private Path createStarRow(int count, float side) {
      Path[] pp = new Path[count];
      for (int i = 0; i < count; i++) {
        float x = i * side;
        Path star = createStarPath(side, x, 0);
        pp[i] = star;
      }
      return unionPaths(pp);
    }

    private Path boundaryOf(Region region) {
      Path bounding = region.getBoundaryPath();
      bounding.close();
      return bounding;
    }

    /**
     * Region.setPath needs a clip region; the path's own bounds are used, truncated toward zero,
     * so a fractional right or bottom edge is cut off.
     */
    private Region regionOf(Path path) {
      RectF bounds = new RectF();
      path.computeBounds(bounds, true);
      Region clip = toRegion(bounds);
      Region region = toRegion(bounds);
      region.setPath(path, clip);
      return region;
    }

    private Region toRegion(RectF bounds) {
      return new Region((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom);
    }

    /**
     * Builds a rectangle Region covering the union bounds of all paths, which intersectPaths then
     * narrows.
     */
    private Region boundingRegion(Path... ppp) {
      RectF bounds = unionBounds(ppp);
      Region region = toRegion(bounds);

      Path boundingPath = new Path();
      boundingPath.moveTo(bounds.left, bounds.top);
      boundingPath.lineTo(bounds.right, bounds.top);
      boundingPath.lineTo(bounds.right, bounds.bottom);
      boundingPath.lineTo(bounds.left, bounds.bottom);
      boundingPath.close();

      region.setPath(boundingPath, region);
      return region;
    }

    /**
     * Starts from the bounding rectangle and intersects each path's region in turn, so the result
     * is the area inside every path.
     */
    private Path intersectPaths(Path... ppp) {
      Region everything = boundingRegion(ppp);

      for (Path p : ppp) {
        Region r1 = regionOf(p);
        everything.op(r1, Region.Op.INTERSECT);
      }

      return boundaryOf(everything);
    }

    private void lineToPoint(Path path, float[] apex) {
      float[] p;
      p = apex;
      path.lineTo(p[0], p[1]);
    }

    private void moveToPoint(Path path, float[] start) {
      float[] p = start;
      path.moveTo(p[0], p[1]);
    }

    /**
     * Starts from an empty region and adds each path's region, so overlapping stars merge into one
     * boundary.
     */
    private Path unionPaths(Path... ppp) {
      Region everything = new Region(0, 0, 0, 0);

      for (Path p : ppp) {
        Region r1 = regionOf(p);
        everything.op(r1, Region.Op.UNION);
      }

      return boundaryOf(everything);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      // The row and clip height is w/5, derived from the width alone; the shape's own height is
      // not read.
      float w = getWidth();
      float h;

      h = w / 5;
      Path starRow = createStarRow(5, h);

      Path clip;
      float x2, y2;
      x2 = w * fraction;
      y2 = 0;
      clip = new Path();
      clip.moveTo(0, 0);
      float x3, y3;
      x3 = x2;
      y3 = y2;
      clip.lineTo(x3, y3);
      float x31, y31;
      x31 = x3;
      y31 = y3 + h;
      clip.lineTo(x31, y31);
      float x21, y21;
      x21 = 0;
      y21 = y31;
      clip.lineTo(x21, y21);
      clip.close();

      paint.setAntiAlias(true);

      paint.setStrokeWidth(strokeWidth);

      paint.setColor(fillColor);
      paint.setStyle(Style.FILL);
      // The fill uses the intersection of the star row with the clip rectangle; the outline
      // afterwards strokes the whole row so unfilled stars still show.
      Path ips = intersectPaths(starRow, clip);
      canvas.drawPath(ips, paint);

      paint.setColor(strokeColor);
      paint.setStyle(Style.STROKE);
      canvas.drawPath(starRow, paint);
    }
  }

  /**
   * The gradient spans only the stored width, while the rectangle fills the whole canvas clip;
   * with CLAMP, everything right of width shows endColor. Example: width 100 in a 300-wide clip
   * blends from startColor to endColor over 0..100, then 100..300 is endColor. The local width in
   * draw shadows the field, hence this.width.
   */
  public static class GradientShape extends Shape {
    private int width;
    private int startColor;
    private int endColor;

    public GradientShape(int width, int endColor, int startColor) {
      this.width = width;
      this.endColor = endColor;
      this.startColor = startColor;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      Rect rect = canvas.getClipBounds();
      int width = rect.width();
      int height = rect.height();

      Paint p = new Paint();
      p.setShader(new LinearGradient(0, 0, this.width, 0, this.startColor, this.endColor,
              Shader.TileMode.CLAMP));
      int left = 0;
      int top = 0;
      int right = width;
      int bottom = height;
      RectF r = new RectF(left, top, right, bottom);
      canvas.drawRect(r, p);
    }
  }

  /**
   * Fills a rectangle at the origin sized from the canvas clip bounds, using its own Paint instead
   * of the one ShapeDrawable passes.
   */
  public static class FilledRectShape extends Shape {
    private int color;

    public FilledRectShape(int color) {
      this.color = color;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      Rect rect = canvas.getClipBounds();
      int width = rect.width();
      int height = rect.height();
      int c = color;
      Paint p = new Paint();
      p.setColor(c);
      int left = 0;
      int top = 0;
      int right = width;
      int bottom = height;
      RectF r = new RectF(left, top, right, bottom);
      canvas.drawRect(r, p);
    }
  }

  /**
   * Fills the whole shape with fillColor, then strokes a 2-px border in bg whose rectangle is
   * inset by 2 px; the stroke is centred on that line, so it covers 1 to 3 px from each edge.
   * Example: a 50x30 shape gets a border rectangle (2,2,48,28).
   */
  public static class BorderedRectShape extends Shape {
    private int bg;
    private int fillColor;

    public BorderedRectShape(int bg, int fill) {
      this.bg = bg;
      fillColor = fill;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      int width = (int) getWidth();
      int height = (int) getHeight();

      Paint p = new Paint();
      p.setColor(fillColor);
      int left = 0;
      int top = 0;
      int right = width;
      int bottom = height;
      RectF r = new RectF(left, top, right, bottom);
      p.setStyle(Style.FILL);
      canvas.drawRect(r, p);

      p = new Paint();
      p.setColor(bg);
      float strokeWidth = 2;
      p.setStrokeWidth(strokeWidth);
      p.setStyle(Style.STROKE);
      left += strokeWidth;
      top += strokeWidth;
      right -= strokeWidth;
      bottom -= strokeWidth;

      float left2 = left;
      float top2 = top;
      float right2 = right;
      float bottom2 = bottom;
      r = new RectF(left2, top2, right2, bottom2);
      canvas.drawRect(r, p);
    }
  }

  /**
   * Arm length is size/2 − 2 − radius from the centre; vertical (set from cw) draws both axes,
   * otherwise only the horizontal arms. A rounded square of side size with corner radius corner is
   * drawn around it, all with the caller's Paint set to 2-px stroke. Example: size 40 and radius 6
   * give arms 12 long.
   */
  public static class CrossShape extends Shape {
    private int radius;
    private int corner;
    private int color;
    private boolean vertical;
    private int size;

    public CrossShape(int size, int radius, int color, boolean cw, int corner) {
      this.size = size;
      this.radius = radius;
      this.color = color;
      vertical = cw;
      this.corner = corner;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      paint.setAntiAlias(true);
      int width = (int) getWidth();
      int height = (int) getHeight();

      int dx = width / 2;
      int dy = height / 2;
      int gap = 2;

      paint.setStyle(Style.STROKE);
      paint.setColor(color);
      paint.setStrokeWidth(2);
      int aa;
      int r = radius;
      aa = size / 2;
      r = aa - gap - r;
      if (vertical) {
        canvas.drawLine(dx, dy, dx - r, dy, paint);
        canvas.drawLine(dx, dy, dx + r, dy, paint);

        canvas.drawLine(dx, dy, dx, dy - r, paint);
        canvas.drawLine(dx, dy, dx, dy + r, paint);
      } else {
        // horizontal line only
        canvas.drawLine(dx, dy, dx - r, dy, paint);
        canvas.drawLine(dx, dy, dx + r, dy, paint);
      }

      {
        aa = size / 2;
        RectF rect = new RectF(dx - aa, dy - aa, dx + aa, dy + aa);
        int radius = corner;
        canvas.drawRoundRect(rect, radius, radius, paint);
      }
    }

  }

  /**
   * Both circles are centred at size/2 on each axis rather than on the shape's own size, and both
   * radii are dp(6); the hairline outline is drawn first and the fill on top with the same radius.
   */
  public static class DualCircleShape extends Shape {
    private int size;
    private int circleColor;
    private int circleFill;
    private int outlineRadius;
    private int fillRadius;

    public DualCircleShape(int size, int circleColor, int circleFill) {
      this.size = size;
      this.circleColor = circleColor;
      this.circleFill = circleFill;
      outlineRadius = DpUtils.dp(6);
      fillRadius = DpUtils.dp(6);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      int cx = size / 2;
      int cy = size / 2;
      drawCircle(canvas, cx, cy, outlineRadius, circleColor, false);
      drawCircle(canvas, cx, cy, fillRadius, circleFill, true);
    }
  }

  /**
   * Fills a rectangle sized from the clip bounds, then draws two nested triangles anchored at its
   * bottom-right corner: the first with legs half the width long, the second dp(4) smaller on top
   * of it, so a band of the first colour shows along the diagonal.
   */
  public static class FramedRectShape extends Shape {
    private int color;

    public FramedRectShape(int color) {
      this.color = color;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      Rect rect = canvas.getClipBounds();
      int width = rect.width();
      int height = rect.height();

      Paint p = new Paint();
      p.setColor(color);
      float left = 0;
      float top = 0;
      float right = width;
      float bottom = height;
      RectF r = new RectF(left, top, right, bottom);
      canvas.drawRect(r, p);

      int sizeT = width / 2;
      float x = right;
      float y = bottom;
      drawTriangle(canvas, x, y, sizeT, 0xFFFFFFFF);
      int gapp = DpUtils.dp(4);
      drawTriangle(canvas, x, y, sizeT - gapp, 0xFF858585);
    }
  }

  /**
   * Package-visible entry point for the offscreen-bitmap triangle drawing.
   */
  static void drawTriangle(Canvas canvas, float x, float y, int size, int bg) {
    drawClippedTriangle(canvas, x, y, size, bg);
  }

  public static Rect toRect(RectF r) {
    return new Rect((int) r.left, (int) r.top, (int) r.right, (int) r.bottom);
  }

  public static RectF toRectF(Rect r) {
    return new RectF(r);
  }

  /**
   * min starts at Integer.MAX_VALUE and max at its negation so the first point sets both; an empty
   * array returns an inverted rectangle with left greater than right.
   */
  public static RectF computeBounds(float[][] points) {
    float[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE};
    float[] max = {-Integer.MAX_VALUE, -Integer.MAX_VALUE};

    for (float[] apex : points) {
      minInto(min, apex, 0);
      minInto(min, apex, 1);
      maxInto(max, apex, 0);
      maxInto(max, apex, 1);
    }

    return new RectF(min[0], min[1], max[0], max[1]);
  }

  private static void maxInto(float[] r, float[] p, int i) {
    r[i] = Math.max(r[i], p[i]);
  }

  private static void minInto(float[] r, float[] p, int i) {
    r[i] = Math.min(r[i], p[i]);
  }

  /**
   * Translates r so its centre lands on (w/2, h/2). Example: Rect(0,0,10,20) with w = h = 100 has
   * centre (5,10), offset (45,40), and gives (45,40,55,60).
   */
  public static RectF centerOffsetRect(Rect r, float w, float h) {
    float x2 = w / 2;
    float y2 = h / 2;
    float[] p = centerPoint(r);
    float x1 = p[0];
    float y1 = p[1];
    float x = x2 - x1;
    float y = y2 - y1;
    float[] pp = {x, y};
    return offsetRect(r, pp);
  }

  /**
   * @param points [i][0,1] = x,y
   */
  public static void centerPointsInArea(float[][] points, int areaWidth, int areaHeight) {
    float[] min = {Integer.MAX_VALUE, Integer.MAX_VALUE};
    float[] max = {-Integer.MAX_VALUE, -Integer.MAX_VALUE};

    for (float[] apex : points) {
      minInto(min, apex, 0);
      minInto(min, apex, 1);
      maxInto(max, apex, 0);
      maxInto(max, apex, 1);
    }

    float[] delta = midpointOf(min, max);
    float x2 = areaWidth / 2;
    float y2 = areaHeight / 2;
    float x1 = delta[0];
    float y1 = delta[1];
    float x = x2 - x1;
    float y = y2 - y1;
    float[] offset = {x, y};

    for (float[] apex : points) {
      apex[0] += offset[0];
      apex[1] += offset[1];
    }
  }

  /**
   * @param points [i][0,1] = x,y
   */
  public static void offsetPointsCentered(float[][] points, int w, int h, int w1, int h1) {
    float x2 = w / 2;
    float y2 = h / 2;
    float x1 = w1 / 2;
    float y1 = h1 / 2;
    float x = x2 - x1;
    float y = y2 - y1;
    float[] offset = {x, y};

    for (float[] apex : points) {
      apex[0] += offset[0];
      apex[1] += offset[1];
    }
  }

  /**
   * Returns a + (b − a)/2 for coordinate i, the midpoint of the two values.
   */
  private static float midpoint(float[] a, float[] b, int i) {
    float a1 = a[i];
    float a0 = b[i];
    float y = a0 - a1;
    float y1 = y / 2;
    float x1 = a1;
    return y1 + x1;
  }

  /**
   * Adds p to both corners of r, returning a float rectangle of the same size.
   */
  private static RectF offsetRect(Rect r, float[] p) {
    float x2 = r.left;
    float y2 = r.top;
    float x1 = r.right;
    float y1 = r.bottom;

    float x = p[0];
    float y = p[1];

    float y22 = y2 + y;
    float x22 = x2 + x;
    float x12 = x1 + x;

    float y12 = y1 + y;

    float[] top_s = {x22, y22};
    float[] bottom_s = {x12, y12};
    return new RectF(top_s[0], top_s[1], bottom_s[0], bottom_s[1]);
  }

  private static float[] midpointOf(float[] a, float[] b) {
    int i;
    i = 1;
    return new float[]{midpoint(a, b, 0), midpoint(a, b, i)};
  }

  /**
   * r.height()/2 is integer division before the float conversion, so the result is always whole.
   */
  private static float centerY(Rect r) {
    return r.top + r.height() / 2;
  }

  private static float[] centerPoint(Rect r) {
    return midpointOf(topLeftPoint(r), bottomRightPoint(r));
  }

  private static float[] bottomRightPoint(Rect r) {
    float bottom = r.bottom;
    float right = r.right;
    return new float[]{right, bottom};
  }

  private static float[] topLeftPoint(Rect r) {
    float top = r.top;
    float left = r.left;
    return new float[]{left, top};
  }

  private static int centerX(Rect r) {
    return r.left + r.width() / 2;
  }

  /**
   * Scales about the origin, so points are usually scaled before being centred or offset.
   */
  public static void scalePoints(float[][] points, float factor) {
    for (float[] p : points) {
      p[0] *= factor;
      p[1] *= factor;
    }
  }

  /**
   * A new cache is built per call, so the drawer always renders into a fresh w x h bitmap that is
   * drawn at the canvas origin.
   */
  public static void drawWithClipWorkaround(Canvas c, float w, float h, CanvasDrawer canvasDrawer) {
    Track.me("Avatar", "*** 2.clipPathWorkaround");
    BitmapCache bitmapCache = new BitmapCache();
    bitmapCache.drawCached(c, w, h, canvasDrawer);
  }

  /**
   * Moves to the first point and then draws a line to every point, the first included, so there is
   * a zero-length first segment. The path is not closed; the callers' arrays repeat the first
   * point at the end so the outline meets itself.
   */
  public static Path pathFromPointArray(float[][] points) {
    float[] start;
    float[] p;
    Path path = new Path();
    start = AndroidUtils.firstElement(points);
    p = start;
    path.moveTo(p[0], p[1]);

    for (float[] point : points) {
      p = point;
      path.lineTo(p[0], p[1]);
    }
    return path;
  }

  /**
   * Same construction as pathFromPointArray, for a List of points.
   */
  public static Path pathFromPoints(List<float[]> points) {
    float[] start;
    float[] p;
    Path path = new Path();
    start = AndroidUtils.firstOrNull(points);
    p = start;
    path.moveTo(p[0], p[1]);

    for (float[] point : points) {
      p = point;
      path.lineTo(p[0], p[1]);
    }
    return path;
  }

  /**
   * Fills from the origin to the shape's current width and height, so the rectangle tracks the
   * drawable's bounds.
   */
  private static Drawable createRectDrawable(int color) {
    Shape shape = new Shape() {
      @Override
      public void draw(Canvas canvas, Paint paint) {
        float width = getWidth();
        float height = getHeight();

        Paint p = new Paint();
        p.setColor(color);
        p.setAntiAlias(true);
        p.setStyle(Style.FILL);
        float rx = width;
        float ry = height;
        float x = 0, y = 0;
        canvas.drawRect(x, y, rx, ry, p);
      }
    };
    return new ShapeDrawable(shape);
  }

  public static Drawable createStateRectDrawable(int focusedColor, int pressedColor) {
    Drawable the = createRectDrawable(focusedColor);
    Drawable ffill = createRectDrawable(pressedColor);
    return createStateDrawable(the, ffill);
  }

  /**
   * radius goes through resolveRadius on each draw, so 0 and negative values follow the current
   * size.
   */
  private static Drawable createSizedCircleDrawable(final int circleColor, final int radius) {
    Shape shape = new Shape() {
      @Override
      public void draw(Canvas canvas, Paint paint) {
        int r2 = resolveRadius(this, radius);
        int circleColor2 = circleColor;
        drawCircle(canvas, (int) (getWidth() / 2), (int) (getHeight() / 2), r2, circleColor2, true);
      }
    };
    return new ShapeDrawable(shape);
  }

  public static Drawable createDotsDrawable(int radius, int dist, int color) {
    // Arguments map directly onto ThreeDotShape: a horizontal row with the middle dot dropped by
    // dist.
    return new ShapeDrawable(new ThreeDotShape(radius, dist, color));
  }

  public static Drawable createOffsetDotsDrawable(int radius, int dist, int color, int spokeColor, boolean flipped,
      boolean withSpokes) {
    // spokeColor, flipped and withSpokes map onto OffsetDotShape's red, zin and cc.
    return new ShapeDrawable(new OffsetDotShape(radius, dist, color, spokeColor, flipped, withSpokes));
  }

  public static Drawable createDefaultShadowDrawable() {
    // A dot row with radius dp(6), spacing dp(4) and a fixed colour.
    return createDotRowDrawable(DpUtils.dp(6), DpUtils.dp(4), 0xFF858585);
  }

  public static Drawable createDotRowDrawable(int radius, int dist, int color) {
    return new ShapeDrawable(new DotRowShape(radius, dist, color));
  }

  /**
   * Only the selected state shows the filled rectangle; every other state falls through to
   * transparent.
   */
  public static Drawable createSelectedDrawable(final int color) {
    ShapeDrawable d = new ShapeDrawable(new FilledRectShape(color));

    StateListDrawable stateListDrawable = new StateListDrawable();
    stateListDrawable.addState(new int[]{android.R.attr.state_selected}, d);
    stateListDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
    return stateListDrawable;
  }

  /**
   * Text size is dp(14) except for counts from 100 to 999, which get dp(10). Counts of 1000 or
   * more show "∞" and anything smaller shows the number itself, negatives included. The
   * dp(12)-radius circle and text are centred in a dp(32) square, which is also the intrinsic
   * size. Example: 250 gives the text "250" at dp(10).
   */
  public static Drawable createBadgeDrawable(int unreadCount, int circleColor, int textColor) {
    int badgeSize;
    if (unreadCount < 10) {
      badgeSize = DpUtils.dp(14);
    } else if (unreadCount < 100) {
      badgeSize = DpUtils.dp(14);
    } else if (unreadCount < 1000) {
      badgeSize = DpUtils.dp(10);
    } else {
      badgeSize = DpUtils.dp(14);
    }

    String badgeText;
    if (unreadCount < 1000) {
      badgeText = unreadCount + "";
    } else {
      badgeText = "∞";
    }

    int side = DpUtils.dp(32);

    int radius = DpUtils.dp(24) / 2;

    Shape shape = new CircleTextShape(radius, side / 2, side / 2, circleColor, badgeText, badgeSize, textColor);
    ShapeDrawable d = new ShapeDrawable(shape);
    d.setIntrinsicWidth(side);
    d.setIntrinsicHeight(side);
    return d;
  }

  /**
   * Lays three dots in a horizontal row centred in the shape's size; x0 is the row's left edge.
   * Example: w = 60, radius 3, dist 4: row 26 wide, x0 = 17, centres at 20, 30 and 40. With cc
   * set, the third dot gets five spokes of length radius − 2 in a fixed colour.
   */
  public static class DotRowShape extends Shape {
    private int dotRadius;
    private int dotDist;
    private int color;
    private boolean cc;

    public DotRowShape(int radius, int dist, int color) {
      this(radius, dist, color, false);
    }

    public DotRowShape(int radius, int dist, int color, boolean cc) {
      this.dotRadius = radius;
      this.dotDist = dist;
      this.color = color;
      this.cc = cc;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {

      float w = getWidth();
      float h = getHeight();

      int radius = dotRadius;
      int dist = dotDist;

      float x0 = (w - (radius * 2 * 3 + dist * 2)) / 2;
      float y0 = h / 2;

      for (int i = 0; i < 3; i++) {
        float cx;
        float cy;

        {
          cy = y0;

          Paint p = new Paint();
          p.setColor(color);
          p.setAntiAlias(true);
          p.setStyle(Style.FILL);
          cx = x0 + radius + (radius * 2 + dist) * i;
          canvas.drawCircle(cx, cy, radius, p);
          if (cc) {
            if (i == 2) {
              int bg = 0xFFD0D0D0;
              p.setColor(bg);
              drawSpokes(canvas, p, cx, cy, radius - 2, 5);
            }
          }
        }
      }
    }
  }

  /**
   * Same row layout as DotRowShape, with the middle dot moved down by dist.
   */
  public static class ThreeDotShape extends Shape {
    private int radius;
    private int dist;
    private int color;

    public ThreeDotShape(int radius, int dist, int color) {
      this.radius = radius;
      this.dist = dist;
      this.color = color;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      float w = getWidth();
      float h = getHeight();

      float x0 = (w - (radius * 2 * 3 + dist * 2)) / 2;
      float y0 = h / 2;

      for (int i = 0; i < 3; i++) {
        float cx;
        float cy;

        {
          // the middle dot is shifted down
          int a = 0;
          if (i == 1) {
            a = dist;
          }

          cy = y0 + a;

          Paint p = new Paint();
          p.setColor(color);
          p.setAntiAlias(true);
          p.setStyle(Style.FILL);
          cx = x0 + radius + (radius * 2 + dist) * i;
          canvas.drawCircle(cx, cy, radius, p);
        }
      }
    }
  }

  /**
   * Outer dots sit dist/2 from the centre line and the middle dot the same distance the other way;
   * zin flips all three. Example: dist 8 puts the outer dots 4 px below and the middle 4 px above,
   * or the reverse with zin. cc adds five spokes in red on the third dot.
   */
  public static class OffsetDotShape extends Shape {
    private int radius;
    private int dist;
    private int color;
    private boolean cc;
    private boolean zin;
    private int red;

    public OffsetDotShape(int radius, int dist, int color, int red, boolean zin, boolean cc) {
      this.radius = radius;
      this.dist = dist;
      this.color = color;
      this.red = red;
      this.zin = zin;
      this.cc = cc;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
      float w = getWidth();
      float h = getHeight();

      float x0 = (w - (radius * 2 * 3 + dist * 2)) / 2;
      float y0 = h / 2;

      for (int i = 0; i < 3; i++) {
        float cx;
        float cy;

        {
          // zigzag: the middle dot goes the other way
          int a = dist / 2;
          if (i == 1) {
            a = -dist / 2;
          }

          if (zin) {
            a *= -1;
          }

          cy = y0 + a;

          Paint p = new Paint();
          p.setColor(color);
          p.setAntiAlias(true);
          p.setStyle(Style.FILL);
          cx = x0 + radius + (radius * 2 + dist) * i;
          canvas.drawCircle(cx, cy, radius, p);
          if (cc) {
            if (i == 2) {
              p.setColor(red);
              drawSpokes(canvas, p, cx, cy, radius - 2, 5);
            }
          }
        }
      }
    }
  }

}
