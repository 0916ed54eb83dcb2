package android.support.v7.d;

public final class R {

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070051;
        public static final int compat_button_inset_vertical_material = 0x7f070052;
        public static final int compat_button_padding_horizontal_material = 0x7f070053;
        public static final int compat_button_padding_vertical_material = 0x7f070054;
        public static final int compat_control_corner_material = 0x7f070055;
        public static final int fastscroll_default_thickness = 0x7f070084;
        public static final int fastscroll_margin = 0x7f070085;
        public static final int fastscroll_minimum_range = 0x7f070086;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f070094;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f070095;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f070096;
        public static final int notification_action_icon_size = 0x7f0700a6;
        public static final int notification_action_text_size = 0x7f0700a7;
        public static final int notification_big_circle_margin = 0x7f0700a8;
        public static final int notification_content_margin_start = 0x7f0700a9;
        public static final int notification_large_icon_height = 0x7f0700aa;
        public static final int notification_large_icon_width = 0x7f0700ab;
        public static final int notification_main_column_padding_top = 0x7f0700ac;
        public static final int notification_media_narrow_margin = 0x7f0700ad;
        public static final int notification_right_icon_size = 0x7f0700ae;
        public static final int notification_right_side_padding_top = 0x7f0700af;
        public static final int notification_small_icon_background_padding = 0x7f0700b0;
        public static final int notification_small_icon_size_as_large = 0x7f0700b1;
        public static final int notification_subtext_size = 0x7f0700b2;
        public static final int notification_top_pad = 0x7f0700b3;
        public static final int notification_top_pad_large_text = 0x7f0700b4;
    }

    public static final class styleable {
        public static final int[] FontFamily = {0x7f0400b5, 0x7f0400b6, 0x7f0400b7, 0x7f0400b8, 0x7f0400b9, 0x7f0400ba};
        public static final int[] FontFamilyFont = {0x7f0400b3, 0x7f0400bb, 0x7f0400bc};
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] RecyclerView = {0x010100c4, 0x010100f1, 0x7f0400ab, 0x7f0400ac, 0x7f0400ad, 0x7f0400ae, 0x7f0400af, 0x7f0400de, 0x7f040153, 0x7f040168, 0x7f04016e};
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_fastScrollEnabled = 2;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;
        public static final int RecyclerView_layoutManager = 7;
        public static final int RecyclerView_reverseLayout = 8;
        public static final int RecyclerView_spanCount = 9;
        public static final int RecyclerView_stackFromEnd = 10;
    }
}
