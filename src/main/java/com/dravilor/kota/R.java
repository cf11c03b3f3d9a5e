package com.dravilor.kota;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int font = 0x7f040127;

    public static final int fontProviderAuthority = 0x7f040129;

    public static final int fontProviderCerts = 0x7f04012a;

    public static final int fontProviderFetchStrategy = 0x7f04012b;

    public static final int fontProviderFetchTimeout = 0x7f04012c;

    public static final int fontProviderPackage = 0x7f04012d;

    public static final int fontProviderQuery = 0x7f04012e;

    public static final int fontStyle = 0x7f04012f;

    public static final int fontWeight = 0x7f040131;

    private attr() {}
  }

  public static final class bool {
    public static final int abc_action_bar_embed_tabs = 0x7f050000;

    private bool() {}
  }

  public static final class color {
    public static final int notification_action_color_filter = 0x7f0600c3;

    public static final int notification_icon_bg_color = 0x7f0600c4;

    public static final int ripple_material_light = 0x7f0600d4;

    public static final int secondary_text_default_material_light = 0x7f0600d7;

    private color() {}
  }

  public static final class dimen {
    public static final int compat_button_inset_horizontal_material = 0x7f0702fc;

    public static final int compat_button_inset_vertical_material = 0x7f0702fd;

    public static final int compat_button_padding_horizontal_material = 0x7f0702fe;

    public static final int compat_button_padding_vertical_material = 0x7f0702ff;

    public static final int compat_control_corner_material = 0x7f070300;

    public static final int notification_action_icon_size = 0x7f0703a1;

    public static final int notification_action_text_size = 0x7f0703a2;

    public static final int notification_big_circle_margin = 0x7f0703a3;

    public static final int notification_content_margin_start = 0x7f0703a4;

    public static final int notification_large_icon_height = 0x7f0703a5;

    public static final int notification_large_icon_width = 0x7f0703a6;

    public static final int notification_main_column_padding_top = 0x7f0703a7;

    public static final int notification_media_narrow_margin = 0x7f0703a8;

    public static final int notification_right_icon_size = 0x7f0703a9;

    public static final int notification_right_side_padding_top = 0x7f0703aa;

    public static final int notification_small_icon_background_padding = 0x7f0703ab;

    public static final int notification_small_icon_size_as_large = 0x7f0703ac;

    public static final int notification_subtext_size = 0x7f0703ad;

    public static final int notification_top_pad = 0x7f0703ae;

    public static final int notification_top_pad_large_text = 0x7f0703af;

    private dimen() {}
  }

  public static final class drawable {
    public static final int notification_action_background = 0x7f08022f;

    public static final int notification_bg = 0x7f080230;

    public static final int notification_bg_low = 0x7f080231;

    public static final int notification_bg_low_normal = 0x7f080232;

    public static final int notification_bg_low_pressed = 0x7f080233;

    public static final int notification_bg_normal = 0x7f080234;

    public static final int notification_bg_normal_pressed = 0x7f080235;

    public static final int notification_icon_background = 0x7f080236;

    public static final int notification_template_icon_bg = 0x7f080237;

    public static final int notification_template_icon_low_bg = 0x7f080238;

    public static final int notification_tile_bg = 0x7f080239;

    public static final int notify_panel_notification_icon_bg = 0x7f08023a;

    private drawable() {}
  }

  public static final class id {
    public static final int action_container = 0x7f0a0050;

    public static final int action_divider = 0x7f0a0053;

    public static final int action_image = 0x7f0a0054;

    public static final int action_text = 0x7f0a005c;

    public static final int actions = 0x7f0a005e;

    public static final int async = 0x7f0a0082;

    public static final int blocking = 0x7f0a0090;

    public static final int chronometer = 0x7f0a00bf;

    public static final int forever = 0x7f0a0127;

    public static final int icon = 0x7f0a013e;

    public static final int icon_group = 0x7f0a013f;

    public static final int info = 0x7f0a014e;

    public static final int italic = 0x7f0a0151;

    public static final int line1 = 0x7f0a017c;

    public static final int line3 = 0x7f0a017d;

    public static final int normal = 0x7f0a01f5;

    public static final int notification_background = 0x7f0a01f6;

    public static final int notification_main_column = 0x7f0a01f7;

    public static final int notification_main_column_container = 0x7f0a01f8;

    public static final int right_icon = 0x7f0a022e;

    public static final int right_side = 0x7f0a022f;

    public static final int text = 0x7f0a027b;

    public static final int text2 = 0x7f0a027d;

    public static final int time = 0x7f0a0287;

    public static final int title = 0x7f0a0288;

    private id() {}
  }

  public static final class integer {
    public static final int status_bar_notification_info_maxnum = 0x7f0b0018;

    private integer() {}
  }

  public static final class layout {
    public static final int notification_action = 0x7f0d0091;

    public static final int notification_action_tombstone = 0x7f0d0092;

    public static final int notification_template_custom_big = 0x7f0d009b;

    public static final int notification_template_icon_group = 0x7f0d009c;

    public static final int notification_template_part_chronometer = 0x7f0d00a0;

    public static final int notification_template_part_time = 0x7f0d00a1;

    private layout() {}
  }

  public static final class string {
    public static final int status_bar_notification_info_overflow = 0x7f12015d;

    private string() {}
  }

  public static final class style {
    public static final int TextAppearance_Compat_Notification = 0x7f130133;

    public static final int TextAppearance_Compat_Notification_Info = 0x7f130134;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f130136;

    public static final int TextAppearance_Compat_Notification_Time = 0x7f130139;

    public static final int TextAppearance_Compat_Notification_Title = 0x7f13013b;

    public static final int Widget_Compat_NotificationActionContainer = 0x7f130202;

    public static final int Widget_Compat_NotificationActionText = 0x7f130203;

    private style() {}
  }

  public static final class styleable {
    /**
     * <p>This symbol is the offset where the {@link com.dravilor.kota.R.attr#fontProviderAuthority}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderAuthority = 0x00000000;

    /**
     * <p>This symbol is the offset where the {@link com.dravilor.kota.R.attr#fontProviderCerts}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderCerts = 0x00000001;

    /**
     * <p>This symbol is the offset where the {@link com.dravilor.kota.R.attr#fontProviderFetchStrategy}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;

    /**
     * <p>This symbol is the offset where the {@link com.dravilor.kota.R.attr#fontProviderFetchTimeout}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;

    /**
     * <p>This symbol is the offset where the {@link com.dravilor.kota.R.attr#fontProviderPackage}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderPackage = 0x00000004;

    /**
     * <p>This symbol is the offset where the {@link com.dravilor.kota.R.attr#fontProviderQuery}
     * attribute's value can be found in the {@link #FontFamily} array.
     */
    public static final int FontFamily_fontProviderQuery = 0x00000005;

    /**
     * Attributes that can be used with a FontFamily.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderAuthority com.dravilor.kota:fontProviderAuthority}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderCerts com.dravilor.kota:fontProviderCerts}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderFetchStrategy com.dravilor.kota:fontProviderFetchStrategy}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderFetchTimeout com.dravilor.kota:fontProviderFetchTimeout}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderPackage com.dravilor.kota:fontProviderPackage}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamily_fontProviderQuery com.dravilor.kota:fontProviderQuery}</code></td><td></td></tr>
     * </table>
     * @see #FontFamily_fontProviderAuthority
     * @see #FontFamily_fontProviderCerts
     * @see #FontFamily_fontProviderFetchStrategy
     * @see #FontFamily_fontProviderFetchTimeout
     * @see #FontFamily_fontProviderPackage
     * @see #FontFamily_fontProviderQuery
     */
    public static final int[] FontFamily = {
      0x7f040129, 0x7f04012a, 0x7f04012b, 0x7f04012c,
      0x7f04012d, 0x7f04012e
    };

    /**
     * <p>This symbol is the offset where the {@link com.dravilor.kota.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_font = 0x00000005;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_android_fontStyle = 0x00000002;

    /**
     * <p>This symbol is the offset where the {@link com.dravilor.kota.R.attr#fontStyle}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_fontStyle = 0x00000006;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_android_ttcIndex = 0x00000003;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;

    /**
     * <p>This symbol is the offset where the {@link com.dravilor.kota.R.attr#fontVariationSettings}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_fontVariationSettings = 0x00000007;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#font}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_android_font = 0x00000000;

    /**
     * <p>This symbol is the offset where the {@link android.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_android_fontWeight = 0x00000001;

    /**
     * <p>This symbol is the offset where the {@link com.dravilor.kota.R.attr#fontWeight}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_fontWeight = 0x00000008;

    /**
     * <p>This symbol is the offset where the {@link com.dravilor.kota.R.attr#ttcIndex}
     * attribute's value can be found in the {@link #FontFamilyFont} array.
     */
    public static final int FontFamilyFont_ttcIndex = 0x00000009;

    /**
     * Attributes that can be used with a FontFamilyFont.
     * <p>Includes the following attributes:</p>
     * <table>
     * <colgroup align="left" />
     * <colgroup align="left" />
     * <tr><th>Attribute</th><th>Description</th></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_font android:font}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_fontWeight android:fontWeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_fontStyle android:fontStyle}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_ttcIndex android:ttcIndex}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_android_fontVariationSettings android:fontVariationSettings}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_font com.dravilor.kota:font}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_fontStyle com.dravilor.kota:fontStyle}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_fontVariationSettings com.dravilor.kota:fontVariationSettings}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_fontWeight com.dravilor.kota:fontWeight}</code></td><td></td></tr>
     * <tr><td><code>{@link #FontFamilyFont_ttcIndex com.dravilor.kota:ttcIndex}</code></td><td></td></tr>
     * </table>
     * @see #FontFamilyFont_android_font
     * @see #FontFamilyFont_android_fontWeight
     * @see #FontFamilyFont_android_fontStyle
     * @see #FontFamilyFont_android_ttcIndex
     * @see #FontFamilyFont_android_fontVariationSettings
     * @see #FontFamilyFont_font
     * @see #FontFamilyFont_fontStyle
     * @see #FontFamilyFont_fontVariationSettings
     * @see #FontFamilyFont_fontWeight
     * @see #FontFamilyFont_ttcIndex
     */
    public static final int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f,
      0x01010570, 0x7f040127, 0x7f04012f, 0x7f040130,
      0x7f040131, 0x7f0402a7
    };

    private styleable() {}
  }
}
