package com.cyroza;

public final class R {
    private R() {}

    public static final class attr {
        public static final int font = 2130837506;
        /**
         *  Name of the authority of a Font Provider to be used for requesting downloadable fonts.
         *  Required. 
         */
        public static final int fontProviderAuthority = 2130837507;
        /** Sets array of certificates. */
        public static final int fontProviderCerts = 2130837508;
        /**
         * The strategy to be used for fetching the font file. The strategy tells under
         * which circumstances the font file should be returned. Defaults to 'blocking'.
         */
        public static final int fontProviderFetchStrategy = 2130837509;
        /** The maximum time to wait for the font file to be downloaded. */
        public static final int fontProviderFetchTimeout = 2130837510;
        /**
         *  The package name of the Font Provider to be used for the request.
         *  Required.
         */
        public static final int fontProviderPackage = 2130837511;
        /**
         *  The query to be passed down to the Font Provider. For Google Fonts this is a query
         *  to fonts.googleapis.com and consists of an optional list of families as well as
         *  fonts customization parameters. See the Google Fonts API about the possible values.
         *  See https://developers.google.com/fonts/docs/getting_started#Querying_The_API
         *  Required.
         */
        public static final int fontProviderQuery = 2130837512;
        /** Specifies the font style to request. Use normal constant for default. */
        public static final int fontStyle = 2130837513;
        /** Specifies the font weight for the APIs 26 and above. This value must be in the range
         * 1 <= weight < 1000. If the attribute is not specified, the weight will be taken from
         * fontStyle. Additionally, 'weight' has higher priority than 'fontStyle'.*/
        public static final int fontWeight = 2130837515;

        private attr() {}
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130903040;
        public static final int notification_icon_bg_color = 2130903041;
        public static final int notification_material_background_media_default_color = 2130903042;
        public static final int primary_text_default_material_dark = 2130903043;
        public static final int ripple_material_light = 2130903044;
        public static final int secondary_text_default_material_dark = 2130903045;
        public static final int secondary_text_default_material_light = 2130903046;

        private color() {}
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2130968576;
        public static final int compat_button_inset_vertical_material = 2130968577;
        public static final int compat_button_padding_horizontal_material = 2130968578;
        public static final int compat_button_padding_vertical_material = 2130968579;
        public static final int compat_control_corner_material = 2130968580;
        public static final int notification_action_icon_size = 2130968583;
        public static final int notification_action_text_size = 2130968584;
        public static final int notification_big_circle_margin = 2130968585;
        public static final int notification_content_margin_start = 2130968586;
        public static final int notification_large_icon_height = 2130968587;
        public static final int notification_large_icon_width = 2130968588;
        public static final int notification_main_column_padding_top = 2130968589;
        public static final int notification_media_narrow_margin = 2130968590;
        public static final int notification_right_icon_size = 2130968591;
        public static final int notification_right_side_padding_top = 2130968592;
        public static final int notification_small_icon_background_padding = 2130968593;
        public static final int notification_small_icon_size_as_large = 2130968594;
        public static final int notification_subtext_size = 2130968595;
        public static final int notification_top_pad = 2130968596;
        public static final int notification_top_pad_large_text = 2130968597;

        private dimen() {}
    }

    public static final class drawable {
        public static final int notification_action_background = 2131034112;
        public static final int notification_bg = 2131034113;
        public static final int notification_bg_low = 2131034114;
        public static final int notification_bg_low_normal = 2131034115;
        public static final int notification_bg_low_pressed = 2131034116;
        public static final int notification_bg_normal = 2131034117;
        public static final int notification_bg_normal_pressed = 2131034118;
        public static final int notification_icon_background = 2131034119;
        public static final int notification_template_icon_bg = 2131034120;
        public static final int notification_template_icon_low_bg = 2131034121;
        public static final int notification_tile_bg = 2131034122;
        public static final int notify_panel_notification_icon_bg = 2131034123;

        private drawable() {}
    }

    public static final class id {
        public static final int action0 = 2131099648;
        public static final int action_container = 2131099649;
        public static final int action_divider = 2131099650;
        public static final int action_image = 2131099651;
        public static final int action_text = 2131099652;
        public static final int actions = 2131099653;
        public static final int async = 2131099655;
        public static final int blocking = 2131099656;
        public static final int cancel_action = 2131099658;
        public static final int chronometer = 2131099662;
        public static final int end_padder = 2131099667;
        public static final int forever = 2131099671;
        /** 图标视图控件的id定义 */
        public static final int icon = 2131099672;
        /** 图标组控件的id的定义 */
        public static final int icon_group = 2131099673;
        public static final int info = 2131099674;
        public static final int italic = 2131099675;
        public static final int line1 = 2131099679;
        public static final int line3 = 2131099680;
        /** 媒体动作按钮子布局或水平线性布局的id的定义 */
        public static final int media_actions = 2131099681;
        public static final int normal = 2131099683;
        public static final int notification_background = 2131099684;
        /** 通知主列的id定义 */
        public static final int notification_main_column = 2131099685;
        /** 通知主列容器的id的定义 */
        public static final int notification_main_column_container = 2131099686;
        public static final int right_icon = 2131099700;
        public static final int right_side = 2131099701;
        /** 通知状态栏的系统容器ID定义 */
        public static final int status_bar_latest_event_content = 2131099705;
        public static final int text = 2131099710;
        public static final int text2 = 2131099711;
        public static final int time = 2131099712;
        /** 通知主列的主标题的ID定义 */
        public static final int title = 2131099713;

        private id() {}
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131165184;
        public static final int status_bar_notification_info_maxnum = 2131165185;

        private integer() {}
    }

    public static final class layout {
        /** 通知单个操作基本的系统布局文件的定义 */
        public static final int notification_action = 2131230724;
        public static final int notification_action_tombstone = 2131230725;
        public static final int notification_media_action = 2131230726;
        /** 媒体通知取消动作按钮系统布局文件的定义 */
        public static final int notification_media_cancel_action = 2131230727;
        /** 通知媒体大部件视图系统布局文件的定义 */
        public static final int notification_template_big_media = 2131230728;
        /** 通知显示大的媒体自定义视图的系统布局文件的定义 */
        public static final int notification_template_big_media_custom = 2131230729;
        /** 通知显示大的媒体窄视图的系统布局文件的定义 */
        public static final int notification_template_big_media_narrow = 2131230730;
        /** 通知显示大的媒体窄自定义视图的系统布局文件的定义 */
        public static final int notification_template_big_media_narrow_custom = 2131230731;
        public static final int notification_template_custom_big = 2131230732;
        public static final int notification_template_icon_group = 2131230733;
        public static final int notification_template_lines_media = 2131230734;
        public static final int notification_template_media = 2131230735;
        public static final int notification_template_media_custom = 2131230736;
        public static final int notification_template_part_chronometer = 2131230737;
        public static final int notification_template_part_time = 2131230738;

        private layout() {}
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131296265;

        private string() {}
    }

    public static final class style {
        /** 通知装饰视图的字体外观部件类型的样式定义 */
        public static final int TextAppearance_Compat_Notification = 2131361795;
        /** 通知信息影像的字体外观部件类型的样式定义 */
        public static final int TextAppearance_Compat_Notification_Info = 2131361796;
        /** 通知媒体信息影像的字体外观部件类型的样式定义 */
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361797;
        /** 通知影像的二行文字类型的字体外观部件类型的样式定义 */
        public static final int TextAppearance_Compat_Notification_Line2 = 2131361798;
        /** 通知媒体影像的二行文字类型的字体外观部件类型的样式定义 */
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131361799;
        /** 通知媒体影像的字体外观部件类型的样式定义 */
        public static final int TextAppearance_Compat_Notification_Media = 2131361800;
        /** 通知时间影像的字体外观部件类型的样式定义 */
        public static final int TextAppearance_Compat_Notification_Time = 2131361801;
        /** 通知媒体时间影像的字体外观部件类型的样式定义 */
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361802;
        /** 通知的标题影像的字体外观部件类型的样式定义 */
        public static final int TextAppearance_Compat_Notification_Title = 2131361803;
        /** 通知媒体标题影像的字体外观部件类型的样式定义 */
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361804;
        /** 通知按钮容器其它子布局的基本样式的定义 */
        public static final int Widget_Compat_NotificationActionContainer = 2131361805;
        /** 通知按钮容器的文字显示的基本样式的定义 */
        public static final int Widget_Compat_NotificationActionText = 2131361806;

        private style() {}
    }

    public static final class styleable {
        /**
         * 可索引属性到FontFamilyFont实体的属性数组列表的值
         * 指向相对应的数组属性名属性下面来访问值
         */
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        /** Specifies the font file (ttf OpenType font typically) to be associated with the font style. Required. */
        public static final int FontFamilyFont_font = 5;
        /** Specifies the font style. Required for downloadable fonts. Use normal constant for default. */
        public static final int FontFamilyFont_fontStyle = 6;
        /** Specifies the font variation settings. */
        public static final int FontFamilyFont_fontVariationSettings = 7;
        /** Specifies the font weight for the font. Required for downloadable fonts. */
        public static final int FontFamilyFont_fontWeight = 8;
        /** Specifies the ttc index for the font. Optional. */
        public static final int FontFamilyFont_ttcIndex = 9;
        /**
         * 可索引属性到FontFamily实体的属性数组列表的值
         * 指向相对应的数组属性名属性下面来访问值
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = new int[]{
                2130837507, 2130837508, 2130837509, 2130837510, 2130837511, 2130837512
        };
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143, 16844144, 2130837506, 2130837513,
                2130837514, 2130837515, 2130837524
        };

        private styleable() {}
    }
}
