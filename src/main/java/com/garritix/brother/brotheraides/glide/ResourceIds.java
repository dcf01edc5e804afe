/*
 * Groups int resource identifiers into nested classes by kind, each a public static final int,
 * plus Styleables arrays whose elements repeat values from Attrs. ImageLoader3 reads
 * Drawables.loading_small, loading_error and icon_head for placeholders and errors and
 * Ids.cn_glide_tag as a view tag key. Each Styleables array pairs with index constants that give
 * the position of one element in it, so an array and its indices must change together.
 */
package com.garritix.brother.brotheraides.glide;

public final class ResourceIds {

    /**
     * Values here reappear inside the Styleables arrays, e.g. keylines (2130968845) is element 0
     * of CoordinatorLayout, so changing one constant without the matching array entry breaks that
     * lookup; within each nested class the constants are listed in ascending value order.
     */
    public static final class Attrs {
        public static final int coordinatorLayoutStyle = 2130968714;
        public static final int font = 2130968763;
        public static final int fontProviderAuthority = 2130968765;
        public static final int fontProviderCerts = 2130968766;
        public static final int fontProviderFetchStrategy = 2130968767;
        public static final int fontProviderFetchTimeout = 2130968768;
        public static final int fontProviderPackage = 2130968769;
        public static final int fontProviderQuery = 2130968770;
        public static final int fontStyle = 2130968771;
        public static final int fontWeight = 2130968772;
        public static final int keylines = 2130968845;
        public static final int layout_anchor = 2130968870;
        public static final int layout_anchorGravity = 2130968871;
        public static final int layout_behavior = 2130968872;
        public static final int layout_dodgeInsetEdges = 2130968916;
        public static final int layout_insetEdge = 2130968925;
        public static final int layout_keyline = 2130968926;
        /**
         * statusBarBackground is the highest value in Attrs and sits at index 1 of
         * Styleables.CoordinatorLayout, after keylines, keeping that array ascending.
         */
        public static final int statusBarBackground = 2130969150;
    }

    public static final class Bools {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    /**
     * All these constants are plain ints, so passing a value from the wrong nested class, such as
     * a Colors value where a Drawables id is expected, still compiles.
     */
    public static final class Colors {

        public static final int notification_action_color_filter = 2131099947;

        public static final int notification_icon_bg_color = 2131099948;

        public static final int ripple_material_light = 2131100023;

        public static final int secondary_text_default_material_light = 2131100025;
    }

    /**
     * Like the other nested classes, these are read by name; code that stores one of these values
     * must reference the constant rather than copy the number.
     */
    public static final class Dimens {
        public static final int compat_button_inset_horizontal_material = 2131165269;
        public static final int compat_button_inset_vertical_material = 2131165270;
        public static final int compat_button_padding_horizontal_material = 2131165271;
        public static final int compat_button_padding_vertical_material = 2131165272;
        public static final int compat_control_corner_material = 2131165273;

        public static final int notification_action_icon_size = 2131167568;

        public static final int notification_action_text_size = 2131167569;

        public static final int notification_big_circle_margin = 2131167570;

        public static final int notification_content_margin_start = 2131167571;

        public static final int notification_large_icon_height = 2131167572;

        public static final int notification_large_icon_width = 2131167573;

        public static final int notification_main_column_padding_top = 2131167574;

        public static final int notification_media_narrow_margin = 2131167575;

        public static final int notification_right_icon_size = 2131167576;

        public static final int notification_right_side_padding_top = 2131167577;

        public static final int notification_small_icon_background_padding = 2131167578;

        public static final int notification_small_icon_size_as_large = 2131167579;

        public static final int notification_subtext_size = 2131167580;

        public static final int notification_top_pad = 2131167581;

        public static final int notification_top_pad_large_text = 2131167582;
    }

    /**
     * loading_small, loading_error and icon_head are the values ImageLoader3 passes to placeholder
     * and error.
     */
    public static final class Drawables {

        public static final int game_banner_error = 2131230919;
        /**
         * icon_head is both placeholder and error image for loadAvatar and loadAvatarSized, so a
         * failed avatar looks the same as one still loading.
         */
        public static final int icon_head = 2131230948;
        public static final int img_error = 2131230954;
        public static final int loading_default = 2131231086;
        /**
         * loading_error is the error drawable in defaultRequestOptions and the rotate loaders, and
         * the image loadTagged loads when url is null.
         */
        public static final int loading_error = 2131231087;
        /**
         * loading_small is the placeholder in defaultRequestOptions and loadRotatedThumbnail;
         * loadRotated sets no placeholder.
         */
        public static final int loading_small = 2131231088;
        public static final int main_banner_error = 2131231090;

        public static final int notification_action_background = 2131231109;

        public static final int notification_bg = 2131231110;

        public static final int notification_bg_low = 2131231111;

        public static final int notification_bg_low_normal = 2131231112;

        public static final int notification_bg_low_pressed = 2131231113;

        public static final int notification_bg_normal = 2131231114;

        public static final int notification_bg_normal_pressed = 2131231115;

        public static final int notification_icon_background = 2131231117;

        public static final int notification_template_icon_bg = 2131231118;

        public static final int notification_template_icon_low_bg = 2131231119;

        public static final int notification_tile_bg = 2131231120;

        public static final int notify_panel_notification_icon_bg = 2131231121;
    }

    public static final class Ids {
        public static final int action_container = 2131296301;
        public static final int action_divider = 2131296303;
        public static final int action_image = 2131296304;
        public static final int action_text = 2131296310;
        public static final int actions = 2131296312;

        public static final int async = 2131296358;

        public static final int blocking = 2131296404;

        public static final int bottom = 2131296406;

        public static final int chronometer = 2131296498;
        /**
         * cn_glide_tag is the key loadTagged uses with setTag(int, Object) to remember the last
         * url per view; View.setTag(int, Object) rejects keys that are not application resource
         * ids, so this value must name such an id.
         */
        public static final int cn_glide_tag = 2131296525;

        public static final int end = 2131296783;

        public static final int forever = 2131296936;

        public static final int glide_custom_view_target_tag = 2131297009;

        public static final int icon = 2131297220;

        public static final int icon_group = 2131297221;

        public static final int info = 2131297252;

        public static final int italic = 2131297260;

        public static final int left = 2131297415;

        public static final int line1 = 2131297448;

        public static final int line3 = 2131297449;

        public static final int none = 2131297742;

        public static final int normal = 2131297743;

        public static final int notification_background = 2131297747;

        public static final int notification_main_column = 2131297748;

        public static final int notification_main_column_container = 2131297749;

        public static final int right = 2131298199;

        public static final int right_icon = 2131298201;

        public static final int right_side = 2131298202;

        public static final int start = 2131298422;

        public static final int tag_transition_group = 2131298456;

        public static final int text = 2131298484;

        public static final int text2 = 2131298485;

        public static final int time = 2131298503;

        public static final int title = 2131298506;

        public static final int top = 2131298521;
    }

    public static final class Integers {
        public static final int status_bar_notification_info_maxnum = 2131361813;
    }

    public static final class Layouts {
        public static final int notification_action = 2131427908;

        public static final int notification_action_tombstone = 2131427909;

        public static final int notification_template_custom_big = 2131427918;

        public static final int notification_template_icon_group = 2131427919;

        public static final int notification_template_part_chronometer = 2131427923;

        public static final int notification_template_part_time = 2131427924;
    }

    public static final class Strings {
        public static final int app_name = 2131624070;

        public static final int status_bar_notification_info_overflow = 2131625684;
    }

    public static final class Styles {

        public static final int TextAppearance_Compat_Notification = 2131689757;

        public static final int TextAppearance_Compat_Notification_Info = 2131689758;

        public static final int TextAppearance_Compat_Notification_Line2 = 2131689760;

        public static final int TextAppearance_Compat_Notification_Time = 2131689763;

        public static final int TextAppearance_Compat_Notification_Title = 2131689765;

        public static final int Widget_Compat_NotificationActionContainer = 2131689887;

        public static final int Widget_Compat_NotificationActionText = 2131689888;

        public static final int Widget_Support_CoordinatorLayout = 2131689900;
    }

    /**
     * Each int[] lists its values in ascending order, and each int constant after it is an index
     * into the array named by its prefix.
     */
    public static final class Styleables {

        /**
         * Element 0 equals Attrs.keylines and element 1 Attrs.statusBarBackground, matching
         * CoordinatorLayout_keylines = 0 and CoordinatorLayout_statusBarBackground = 1.
         */
        public static final int[] CoordinatorLayout = {
                2130968845, 2130969150
        };

        public static final int CoordinatorLayout_keylines = 0;

        public static final int CoordinatorLayout_statusBarBackground = 1;

        /**
         * Elements 1 to 6 equal Attrs.layout_anchor, layout_anchorGravity, layout_behavior,
         * layout_dodgeInsetEdges, layout_insetEdge and layout_keyline in that order; element 0 has
         * no Attrs counterpart and is read through index 0.
         */
        public static final int[] CoordinatorLayout_Layout = {
                16842931, 2130968870, 2130968871, 2130968872,
                2130968916, 2130968925, 2130968926
        };

        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;

        public static final int CoordinatorLayout_Layout_layout_anchor = 1;

        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;

        public static final int CoordinatorLayout_Layout_layout_behavior = 3;

        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;

        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;

        public static final int CoordinatorLayout_Layout_layout_keyline = 6;

        /**
         * Each element equals the Attrs fontProvider constant of the same suffix, in the order
         * Authority, Certs, FetchStrategy, FetchTimeout, Package, Query, which indices 0 to 5
         * below follow.
         */
        public static final int[] FontFamily = {
                2130968765, 2130968766, 2130968767, 2130968768,
                2130968769, 2130968770
        };

        public static final int FontFamily_fontProviderAuthority = 0;

        public static final int FontFamily_fontProviderCerts = 1;

        public static final int FontFamily_fontProviderFetchStrategy = 2;

        public static final int FontFamily_fontProviderFetchTimeout = 3;

        public static final int FontFamily_fontProviderPackage = 4;

        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * Elements 3 to 5 equal Attrs.font, fontStyle and fontWeight; elements 0 to 2 have no
         * Attrs counterpart and are reached through the android_ indices.
         */
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 2130968763,
                2130968771, 2130968772
        };

        public static final int FontFamilyFont_android_font = 0;

        /**
         * android_fontWeight is index 1 and android_fontStyle index 2, the reverse of the order
         * these constants are declared in, so read an element through its constant, not by its
         * place in this list.
         */
        public static final int FontFamilyFont_android_fontStyle = 2;

        public static final int FontFamilyFont_android_fontWeight = 1;

        public static final int FontFamilyFont_font = 3;

        public static final int FontFamilyFont_fontStyle = 4;

        public static final int FontFamilyFont_fontWeight = 5;
    }
}
