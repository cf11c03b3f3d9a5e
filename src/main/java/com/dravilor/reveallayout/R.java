package com.dravilor.reveallayout;

public final class R {
    private R() {}

    public static final class styleable {
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;
        public static final int RevealLayout_revealDuration = 0;
        public static final int RevealLayout_revealGravity = 1;
        public static final int RevealLayout_revealId = 2;
        public static final int[] FontFamily = new int[]{
            attr.fontProviderAuthority,
            attr.fontProviderCerts,
            attr.fontProviderFetchStrategy,
            attr.fontProviderFetchTimeout,
            attr.fontProviderPackage,
            attr.fontProviderQuery
        };
        public static final int[] FontFamilyFont = new int[]{
            android.R.attr.font,
            android.R.attr.fontWeight,
            android.R.attr.fontStyle,
            android.R.attr.ttcIndex,
            android.R.attr.fontVariationSettings,
            attr.font,
            attr.fontStyle,
            2130968880,
            attr.fontWeight,
            2130969255
        };
        public static final int[] RevealLayout = new int[]{
            attr.revealDuration,
            attr.revealGravity,
            attr.revealId
        };

        private styleable() {}
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131951923;
        public static final int TextAppearance_Compat_Notification_Info = 2131951924;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131951926;
        public static final int TextAppearance_Compat_Notification_Time = 2131951929;
        public static final int TextAppearance_Compat_Notification_Title = 2131951931;
        public static final int Widget_Compat_NotificationActionContainer = 2131952130;
        public static final int Widget_Compat_NotificationActionText = 2131952131;

        private style() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131886429;

        private string() {}
    }

    public static final class layout {
        public static final int notification_action = 2131558545;
        public static final int notification_action_tombstone = 2131558546;
        public static final int notification_template_custom_big = 2131558555;
        public static final int notification_template_icon_group = 2131558556;
        public static final int notification_template_part_chronometer = 2131558560;
        public static final int notification_template_part_time = 2131558561;

        private layout() {}
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 2131427352;

        private integer() {}
    }

    public static final class id {
        public static final int action_container = 2131361872;
        public static final int action_divider = 2131361875;
        public static final int action_image = 2131361876;
        public static final int action_text = 2131361884;
        public static final int actions = 2131361886;
        public static final int async = 2131361922;
        public static final int blocking = 2131361936;
        public static final int bottom = 2131361939;
        public static final int center = 2131361965;
        public static final int center_horizontal = 2131361967;
        public static final int center_vertical = 2131361968;
        public static final int chronometer = 2131361983;
        public static final int clip_horizontal = 2131361984;
        public static final int clip_vertical = 2131361985;
        public static final int end = 2131362031;
        public static final int fill = 2131362075;
        public static final int fill_horizontal = 2131362077;
        public static final int fill_vertical = 2131362078;
        public static final int forever = 2131362087;
        public static final int icon = 2131362110;
        public static final int icon_group = 2131362111;
        public static final int info = 2131362126;
        public static final int italic = 2131362129;
        public static final int left = 2131362171;
        public static final int line1 = 2131362172;
        public static final int line3 = 2131362173;
        public static final int normal = 2131362293;
        public static final int notification_background = 2131362294;
        public static final int notification_main_column = 2131362295;
        public static final int notification_main_column_container = 2131362296;
        public static final int right = 2131362349;
        public static final int right_icon = 2131362350;
        public static final int right_side = 2131362351;
        public static final int start = 2131362408;
        public static final int text = 2131362427;
        public static final int text2 = 2131362429;
        public static final int time = 2131362439;
        public static final int title = 2131362440;
        public static final int top = 2131362444;

        private id() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231279;
        public static final int notification_bg = 2131231280;
        public static final int notification_bg_low = 2131231281;
        public static final int notification_bg_low_normal = 2131231282;
        public static final int notification_bg_low_pressed = 2131231283;
        public static final int notification_bg_normal = 2131231284;
        public static final int notification_bg_normal_pressed = 2131231285;
        public static final int notification_icon_background = 2131231286;
        public static final int notification_template_icon_bg = 2131231287;
        public static final int notification_template_icon_low_bg = 2131231288;
        public static final int notification_tile_bg = 2131231289;
        public static final int notify_panel_notification_icon_bg = 2131231290;

        private drawable() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165948;
        public static final int compat_button_inset_vertical_material = 2131165949;
        public static final int compat_button_padding_horizontal_material = 2131165950;
        public static final int compat_button_padding_vertical_material = 2131165951;
        public static final int compat_control_corner_material = 2131165952;
        public static final int notification_action_icon_size = 2131166113;
        public static final int notification_action_text_size = 2131166114;
        public static final int notification_big_circle_margin = 2131166115;
        public static final int notification_content_margin_start = 2131166116;
        public static final int notification_large_icon_height = 2131166117;
        public static final int notification_large_icon_width = 2131166118;
        public static final int notification_main_column_padding_top = 2131166119;
        public static final int notification_media_narrow_margin = 2131166120;
        public static final int notification_right_icon_size = 2131166121;
        public static final int notification_right_side_padding_top = 2131166122;
        public static final int notification_small_icon_background_padding = 2131166123;
        public static final int notification_small_icon_size_as_large = 2131166124;
        public static final int notification_subtext_size = 2131166125;
        public static final int notification_top_pad = 2131166126;
        public static final int notification_top_pad_large_text = 2131166127;

        private dimen() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099843;
        public static final int notification_icon_bg_color = 2131099844;
        public static final int ripple_material_light = 2131099860;
        public static final int secondary_text_default_material_light = 2131099863;

        private color() {}
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        private bool() {}
    }

    public static final class attr {
        public static final int font = 2130968871;
        public static final int fontProviderAuthority = 2130968873;
        public static final int fontProviderCerts = 2130968874;
        public static final int fontProviderFetchStrategy = 2130968875;
        public static final int fontProviderFetchTimeout = 2130968876;
        public static final int fontProviderPackage = 2130968877;
        public static final int fontProviderQuery = 2130968878;
        public static final int fontStyle = 2130968879;
        public static final int fontWeight = 2130968881;
        public static final int revealDuration = 2130969099;
        public static final int revealGravity = 2130969100;
        public static final int revealId = 2130969101;

        private attr() {}
    }
}
