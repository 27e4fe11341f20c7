package androidx.coordinatorlayout;

public final class R {
  private R() {}

  public static final class attr {
    public static int coordinatorLayoutStyle = 2130968964;
    public static int keylines = 2130969318;
    public static int layout_anchor = 2130969331;
    public static int layout_anchorGravity = 2130969332;
    public static int layout_behavior = 2130969333;
    public static int layout_dodgeInsetEdges = 2130969382;
    public static int layout_insetEdge = 2130969392;
    public static int layout_keyline = 2130969393;
    public static int statusBarBackground = 2130969798;

    private attr() {}
  }

  public static final class id {
    public static int bottom = 2131296420;

    public static int end = 2131296659;

    public static int left = 2131296905;

    public static int none = 2131297061;

    public static int right = 2131297204;

    public static int start = 2131297361;

    public static int top = 2131297466;

    private id() {}
  }

  public static final class style {
    public static int Widget_Support_CoordinatorLayout = 2131953403;

    private style() {}
  }

  public static final class styleable {
    public static int[] CoordinatorLayout = {2130969318, 2130969798};

    public static int CoordinatorLayout_keylines = 0;

    public static int CoordinatorLayout_statusBarBackground = 1;

    public static int[] CoordinatorLayout_Layout = {16842931, 2130969331, 2130969332, 2130969333, 2130969382, 2130969392, 2130969393};

    public static int CoordinatorLayout_Layout_android_layout_gravity = 0;

    public static int CoordinatorLayout_Layout_layout_anchor = 1;

    public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;

    public static int CoordinatorLayout_Layout_layout_behavior = 3;

    public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

    public static int CoordinatorLayout_Layout_layout_insetEdge = 5;

    public static int CoordinatorLayout_Layout_layout_keyline = 6;

    private styleable() {}
  }
}
