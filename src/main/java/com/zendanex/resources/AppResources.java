/*
 * Holds integer identifiers as compile-time constants, grouped into nested classes by resource
 * kind: strings, layouts, view ids, drawables, dimensions, colors and styleable attribute sets.
 * Nothing here computes or keeps state; callers only read the fields and pass the numbers to
 * resource lookups. The styleable group is the only place where order matters, because each
 * attribute array is paired with index constants that name its positions. The fields are static
 * final ints, so Java copies their values into calling code at compile time, and a changed value
 * only reaches callers that are recompiled against it.
 */
package com.zendanex.resources;

/**
 * Only nested classes are declared. The same field name can appear in several of them with
 * different values: StringRes.app_name is 2131623969 while IdRes.app_name is 2131296307. The
 * qualifying class therefore decides which identifier a caller gets.
 */
public final class AppResources {
    /**
     * Text identifiers. The fields are sorted neither by name nor by value, so their order carries
     * no meaning and a new entry can go anywhere. The name lock_battery_remain_hint appears here
     * as 2131624071, in IdRes as 2131296511 and in ColorRes as 2131099747.
     */
    public static final class StringRes {
        public static final int app_name = 2131623969;
        public static final int common_google_play_services_enable_button = 2131624005;
        public static final int common_google_play_services_enable_text = 2131624006;
        public static final int common_google_play_services_enable_title = 2131624007;
        public static final int common_google_play_services_install_button = 2131624008;
        public static final int common_google_play_services_install_text = 2131624009;
        public static final int common_google_play_services_install_title = 2131624010;
        public static final int common_google_play_services_notification_ticker = 2131624012;
        public static final int common_google_play_services_unknown_issue = 2131624013;
        public static final int common_google_play_services_unsupported_text = 2131624014;
        public static final int common_google_play_services_update_button = 2131624015;
        public static final int common_google_play_services_update_text = 2131624016;
        public static final int common_google_play_services_update_title = 2131624017;
        public static final int common_google_play_services_updating_text = 2131624018;
        public static final int common_google_play_services_wear_update_text = 2131624019;
        public static final int common_open_on_phone = 2131624020;
        public static final int common_signin_button_text = 2131624021;
        public static final int common_signin_button_text_long = 2131624022;
        public static final int opening = 2131624112;
        public static final int s1 = 2131624129;
        public static final int s2 = 2131624130;
        public static final int s3 = 2131624131;
        public static final int s4 = 2131624132;
        public static final int s5 = 2131624133;
        public static final int s6 = 2131624134;
        public static final int tap_2_set = 2131624142;
        public static final int txt_set_locker = 2131624148;
        public static final int clean = 2131623994;
        public static final int cache = 2131623989;
        public static final int facebook_native_ad_tag = 2131624051;
        public static final int slide_to_unlock_string = 2131624139;
        public static final int locker_ads_hint = 2131624074;
        public static final int cache_cleaned = 2131623990;
        public static final int lock_battery_remain_hint = 2131624071;
        public static final int lock_battery_remain_value_format = 2131624073;
        public static final int lock_battery_remain_value_computing = 2131624072;
        public static final int locker_grant_permission_fail = 2131624079;
        public static final int locker_disable_content = 2131624077;
        public static final int locker_disable_cancel = 2131624075;
        public static final int locker_disable_confirm = 2131624076;
        public static final int locker_disable_title = 2131624078;
        public static final int rationale_title = 2131624126;
        public static final int rationale_storage = 2131624125;
        public static final int empty = 2131624041;

    }

    /**
     * Layout identifiers. All nine values fall between 2131427378 and 2131427431, a range no other
     * group here uses, so among these constants a number in that range is a layout.
     */
    public static final class LayoutRes {
        public static final int promotion_lock_screen_toolbar = 2131427431;
        public static final int item_notify_sp = 2131427402;
        public static final int lock_screen_slidebar = 2131427410;
        public static final int base_lock_view_pattern_default = 2131427378;
        public static final int item_notify_normal = 2131427401;
        public static final int lock_screen_switch_dialog = 2131427411;
        public static final int promotion_all_bottom = 2131427428;
        public static final int promotion_lock_back = 2131427429;
        public static final int promotion_lock_screen = 2131427430;
    }

    /**
     * View identifiers. Several names repeat ones in other groups, such as app_name, setting,
     * bezier_bubble, btn_back, btn_close and lock_bubble_source. A call that expects a view id
     * needs the IdRes field, not the same-named field of another class.
     */
    public static final class IdRes {
        public static final int bottom = 2131296337;
        public static final int ads_close = 2131296299;
        public static final int ads_container = 2131296300;
        public static final int root = 2131296578;
        /**
         * slide_bar and slideBar further down are two distinct ids, 2131296628 and 2131296627,
         * differing only in spelling. A lookup using one will not find a view registered under the
         * other.
         */
        public static final int slide_bar = 2131296628;
        public static final int clock_block = 2131296374;
        public static final int set_as_locker = 2131296615;
        public static final int wallpapers = 2131296719;
        public static final int bezier_bubble = 2131296326;
        public static final int lock_battery_level_layout = 2131296509;
        public static final int lock_battery_level = 2131296508;
        public static final int lock_battery_percent = 2131296510;
        public static final int lock_battery_remain_hint = 2131296511;
        public static final int lock_battery_remain_value = 2131296513;
        public static final int app_name = 2131296307;
        public static final int background = 2131296314;
        public static final int btn_open = 2131296346;
        public static final int btn_positive = 2131296348;
        public static final int btn_negative = 2131296345;
        public static final int icon_ad = 2131296468;
        public static final int view_stub_top_bar = 2131296717;
        public static final int btn_back = 2131296341;
        public static final int btn_close = 2131296342;
        public static final int iv_icon = 2131296491;
        public static final int tv_title = 2131296708;
        public static final int tv_desc = 2131296701;
        public static final int wave_view = 2131296721;
        public static final int clock_time = 2131296376;
        public static final int clock_date = 2131296375;
        public static final int gradientView = 2131296456;
        public static final int setting = 2131296616;
        public static final int setting_lock = 2131296617;
        public static final int action = 2131296262;
        public static final int adjust_height = 2131296297;
        public static final int adjust_width = 2131296298;
        public static final int ads_hint = 2131296301;
        public static final int auto = 2131296311;
        public static final int battery = 2131296318;
        public static final int battery_block = 2131296324;
        public static final int dark = 2131296398;
        public static final int dialog_root = 2131296408;
        public static final int ic_icon = 2131296461;
        public static final int icon_only = 2131296470;
        public static final int iv_sp = 2131296492;
        public static final int light = 2131296498;
        public static final int lock_battery_remain_layout = 2131296512;
        public static final int lock_bubble_source = 2131296514;
        public static final int none = 2131296527;
        public static final int overlay = 2131296548;
        public static final int slideBar = 2131296627;
        public static final int standard = 2131296648;
        public static final int top_bar = 2131296683;
        public static final int wide = 2131296722;
    }

    /**
     * Drawable identifiers. setting, btn_back, btn_close, bezier_bubble and lock_bubble_source
     * share names with IdRes fields. common_google_signin_btn_text_dark shares its name with a
     * ColorRes field, 2131230847 here against 2131099700 there.
     */
    public static final class DrawableRes {
        public static final int bg_ads_tag = 2131230819;
        public static final int call_to_action = 2131230831;
        public static final int setting = 2131230971;
        public static final int close = 2131230836;
        public static final int btn_back = 2131230827;
        public static final int btn_white_round = 2131230830;
        public static final int locker = 2131230930;
        public static final int slide_icon = 2131230974;
        public static final int emoji = 2131230866;
        public static final int mail_big = 2131230931;
        public static final int mail_small = 2131230932;
        public static final int bezier_bubble = 2131230818;
        public static final int btn_close = 2131230828;
        public static final int back_normal = 2131230813;
        public static final int ic_theme = 2131230921;
        public static final int emoji_big = 2131230867;
        public static final int ic_setting = 2131230918;
        public static final int lock_bubble_source = 2131230929;
        public static final int back_pressed = 2131230814;
        public static final int common_full_open_on_phone = 2131230837;
        public static final int googleg_disabled_color_18 = 2131230879;
        public static final int googleg_standard_color_18 = 2131230880;
        /**
         * Within each of these families the values do not follow declaration order:
         * normal_background is declared before normal yet has the larger value. Nothing may rely
         * on adjacent fields having adjacent numbers.
         */
        public static final int common_google_signin_btn_icon_dark = 2131230838;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131230841;
        public static final int common_google_signin_btn_icon_dark_normal = 2131230840;
        public static final int common_google_signin_btn_icon_dark_focused = 2131230839;
        public static final int common_google_signin_btn_icon_light = 2131230843;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131230846;
        public static final int common_google_signin_btn_icon_light_normal = 2131230845;
        public static final int common_google_signin_btn_icon_light_focused = 2131230844;
        public static final int common_google_signin_btn_icon_disabled = 2131230842;
        public static final int common_google_signin_btn_text_dark = 2131230847;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131230850;
        public static final int common_google_signin_btn_text_dark_normal = 2131230849;
        public static final int common_google_signin_btn_text_dark_focused = 2131230848;
        public static final int common_google_signin_btn_text_light = 2131230852;
        public static final int common_google_signin_btn_text_light_normal_background = 2131230855;
        public static final int common_google_signin_btn_text_light_normal = 2131230854;
        public static final int common_google_signin_btn_text_light_focused = 2131230853;
        public static final int common_google_signin_btn_text_disabled = 2131230851;
        public static final int dialog_circle_white_bg = 2131230864;
    }

    /**
     * Dimension identifiers. digital_lock_time_pattern_default_time (2131165312) and
     * digital_lock_time_pattern_default_date (2131165308) have ColorRes namesakes with the values
     * 2131099723 and 2131099722. The class prefix decides whether a size or a color is fetched.
     */
    public static final class DimenRes {
        public static final int lock_slide_bar_margin_vertical = 2131165343;
        public static final int gradient_text_size = 2131165319;
        public static final int promotion_close_margin = 2131165365;
        public static final int promotion_lock_screen_app_name_margin = 2131165366;
        public static final int promotion_lock_screen_icon_height = 2131165367;
        public static final int promotion_lock_screen_top_bar_height = 2131165368;
        public static final int promotion_lock_screen_top_bar_margin = 2131165369;
        public static final int lock_battery_level_margin_bottom = 2131165337;
        public static final int lock_battery_level_size = 2131165338;
        public static final int lock_battery_percent_size = 2131165339;
        public static final int lock_battery_remain_hint_size = 2131165340;
        public static final int lock_battery_remain_value_size = 2131165341;
        public static final int gradient_view_margin_left = 2131165320;
        public static final int lock_slide_background_height = 2131165342;
        public static final int digital_lock_time_pattern_default_date = 2131165308;
        public static final int digital_lock_time_pattern_default_line_height = 2131165309;
        public static final int digital_lock_time_pattern_default_margin_left = 2131165310;
        public static final int digital_lock_time_pattern_default_margin_top = 2131165311;
        public static final int digital_lock_time_pattern_default_time = 2131165312;
        public static final int slide_bar_height = 2131165375;
        public static final int lock_slide_bar_total_height = 2131165344;
        public static final int set_as_locker_width = 2131165374;
        public static final int set_as_locker_height = 2131165371;
        public static final int set_as_locker_margin_bottom = 2131165372;
        public static final int set_as_locker_margin_top = 2131165373;
    }

    /**
     * Color identifiers. Like the other groups, the declaration order is free and the values only
     * need to be distinct from one another within the group.
     */
    public static final class ColorRes {
        public static final int white = 2131099817;
        public static final int white_50_alpha = 2131099819;
        public static final int white_10_alpha = 2131099818;
        public static final int colorPrimary = 2131099698;
        public static final int text_color_white = 2131099806;
        public static final int buttonNormal = 2131099694;
        public static final int common_google_signin_btn_text_dark = 2131099700;
        public static final int common_google_signin_btn_text_light = 2131099705;
        public static final int common_google_signin_btn_text_light_default = 2131099706;
        public static final int common_google_signin_btn_text_light_pressed = 2131099709;
        public static final int common_google_signin_btn_text_light_focused = 2131099708;
        public static final int common_google_signin_btn_text_light_disabled = 2131099707;
        public static final int common_google_signin_btn_text_dark_default = 2131099701;
        public static final int common_google_signin_btn_text_dark_pressed = 2131099704;
        public static final int common_google_signin_btn_text_dark_focused = 2131099703;
        public static final int common_google_signin_btn_text_dark_disabled = 2131099702;
        public static final int black_30_alpha = 2131099685;
        public static final int nativeAdBG = 2131099764;
        public static final int digital_lock_time_pattern_default_time = 2131099723;
        public static final int digital_lock_time_pattern_default_date = 2131099722;
        public static final int text_color_set_as_locker = 2131099805;
        public static final int lock_screen_font_color = 2131099749;
        public static final int lock_background = 2131099744;
        public static final int lock_wave_view_behind_top = 2131099750;
        public static final int lock_wave_view_front_top = 2131099751;
        public static final int lock_battery_level_color = 2131099745;
        public static final int lock_battery_percent_color = 2131099746;
        public static final int lock_battery_remain_hint = 2131099747;
        public static final int lock_battery_remain_value = 2131099748;
        public static final int common_google_signin_btn_tint = 2131099710;
    }

    /**
     * Each int[] lists attribute identifiers in ascending numeric order. Each int constant
     * prefixed with that array's name is the position of one attribute within it. A caller that
     * reads styled attributes through one of these arrays gets results back in array order, so it
     * picks values by these index constants, not by the raw identifiers. Adding an attribute means
     * inserting its identifier at its sorted place and shifting every index after it.
     */
    public static final class Styleable {
        /**
         * AdsAttrs_adSize and AdsAttrs_adSizes differ by one letter but point at different slots,
         * 0 and 1. AdsAttrs_adUnitId = 2 selects 2130968621.
         */
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
        /**
         * The array has three entries, one more than the highest AdsAttrs_ index. Using an index
         * of 3 or more against it directly throws ArrayIndexOutOfBoundsException.
         */
        public static final int[] AdsAttrs = new int[]{2130968619, 2130968620, 2130968621};

        /**
         * The thirteen indices run 0 to 12. ArcProgress_arc_max = 4 picks the fifth entry:
         * counting 2130968631, 2130968632, 2130968633 and 2130968634 reaches 2130968635.
         */
        public static final int ArcProgress_arc_angle = 0;
        public static final int ArcProgress_arc_bottom_text = 1;
        public static final int ArcProgress_arc_bottom_text_size = 2;
        public static final int ArcProgress_arc_finished_color = 3;
        public static final int ArcProgress_arc_max = 4;
        public static final int ArcProgress_arc_progress = 5;
        public static final int ArcProgress_arc_stroke_width = 6;
        public static final int ArcProgress_arc_suffix_text = 7;
        public static final int ArcProgress_arc_suffix_text_padding = 8;
        public static final int ArcProgress_arc_suffix_text_size = 9;
        public static final int ArcProgress_arc_text_color = 10;
        public static final int ArcProgress_arc_text_size = 11;
        public static final int ArcProgress_arc_unfinished_color = 12;
        /**
         * The literal spans two source lines but forms one array of thirteen ascending values. Its
         * length must stay in step with the ArcProgress_ indices above, or the last index falls
         * outside it.
         */
        public static final int[] ArcProgress = new int[]{2130968631, 2130968632, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637,
                2130968638, 2130968639, 2130968640, 2130968641, 2130968642, 2130968643};

        /**
         * DigitalClock_timeZone = 2 selects 2130968999. The jump from 2130968767 to that value
         * keeps the ascending order the positions rely on, so gaps between identifiers are
         * allowed.
         */
        public static final int DigitalClock_format12Hour = 0;
        public static final int DigitalClock_format24Hour = 1;
        public static final int DigitalClock_timeZone = 2;
        public static final int[] DigitalClock = new int[]{2130968766, 2130968767, 2130968999};

        /**
         * The indices 0 to 4 line up with five consecutive values, 2130968580 to 2130968584. For
         * example, GradientView_TextSize = 4 maps to 2130968584 and GradientView_SlideColor = 0
         * maps to 2130968580.
         */
        public static final int GradientView_SlideColor = 0;
        public static final int GradientView_SlideIcon = 1;
        public static final int GradientView_StringToShow = 2;
        public static final int GradientView_TextColor = 3;
        public static final int GradientView_TextSize = 4;
        public static final int[] GradientView = new int[]{2130968580, 2130968581, 2130968582, 2130968583, 2130968584};

        /**
         * LoadingImageView_circleCrop = 0 maps to 2130968681, LoadingImageView_imageAspectRatio =
         * 1 to 2130968782, and LoadingImageView_imageAspectRatioAdjust = 2 to 2130968783.
         */
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] LoadingImageView = new int[]{2130968681, 2130968782, 2130968783};

        /**
         * SignInButton_buttonSize = 0 maps to 2130968674, SignInButton_colorScheme = 1 to
         * 2130968698, and SignInButton_scopeUris = 2 to 2130968918. The order is ascending as the
         * other arrays require.
         */
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] SignInButton = new int[]{2130968674, 2130968698, 2130968918};

        /**
         * The names with Duratioin are spelled that way in both SlideBar_ constants, and callers
         * must use that same spelling. SlideBar_MinDistanceToUnlock = 1 maps to 2130968577.
         */
        public static final int SlideBar_LeftAnimationDuratioin = 0;
        public static final int SlideBar_MinDistanceToUnlock = 1;
        public static final int SlideBar_MinVelocityXToUnlock = 2;
        public static final int SlideBar_RightAnimationDuratioin = 3;
        /**
         * The array has four entries, so SlideBar_RightAnimationDuratioin = 3 is the last valid
         * index and maps to 2130968579.
         */
        public static final int[] SlideBar = new int[]{2130968576, 2130968577, 2130968578, 2130968579};

    }
}
