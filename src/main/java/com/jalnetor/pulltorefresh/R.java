package com.jalnetor.pulltorefresh;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int ptr_fade_in = 2130772014;
        public static int ptr_fade_out = 2130772015;

        private anim() {
        }
    }

    public static final class attr {
        public static int ptrHeaderBackground = 2130969641;
        public static int ptrHeaderHeight = 2130969642;
        public static int ptrHeaderStyle = 2130969643;
        public static int ptrHeaderTitleTextAppearance = 2130969644;
        public static int ptrProgressBarColor = 2130969645;
        public static int ptrProgressBarHeight = 2130969646;
        public static int ptrProgressBarStyle = 2130969647;
        public static int ptrPullText = 2130969648;
        public static int ptrRefreshingText = 2130969649;
        public static int ptrReleaseText = 2130969650;
        public static int ptrViewDelegateClass = 2130969651;

        private attr() {
        }
    }

    public static final class color {
        public static int ptr_default_progress_bar_color = 2131100451;

        private color() {
        }
    }

    public static final class dimen {
        public static int ptr_progress_bar_stroke_width = 2131165984;

        private dimen() {
        }
    }

    public static final class id {
        public static int ptr_content = 2131297157;
        public static int ptr_progress = 2131297159;
        public static int ptr_text = 2131297160;

        private id() {
        }
    }

    public static final class layout {
        public static int ptr_default_header = 2131493167;

        private layout() {
        }
    }

    public static final class style {
        public static int Widget_ProgressBar_PullToRefresh = 2131953402;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] PullToRefreshHeader = {2130969641, 2130969642, 2130969644, 2130969645, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650};
        public static int PullToRefreshHeader_ptrHeaderBackground = 0;
        public static int PullToRefreshHeader_ptrHeaderHeight = 1;
        public static int PullToRefreshHeader_ptrHeaderTitleTextAppearance = 2;
        public static int PullToRefreshHeader_ptrProgressBarColor = 3;
        public static int PullToRefreshHeader_ptrProgressBarHeight = 4;
        public static int PullToRefreshHeader_ptrProgressBarStyle = 5;
        public static int PullToRefreshHeader_ptrPullText = 6;
        public static int PullToRefreshHeader_ptrRefreshingText = 7;
        public static int PullToRefreshHeader_ptrReleaseText = 8;
        public static int[] PullToRefreshView = {2130969651};
        public static int PullToRefreshView_ptrViewDelegateClass = 0;

        private styleable() {
        }
    }
}
