package com.lb.library;

public final class R {

  public static final class attr {

    public static final int font = 0x7f02000a;
    public static final int fontProviderAuthority = 0x7f02000b;
    public static final int fontProviderCerts = 0x7f02000c;
    public static final int fontProviderFetchStrategy = 0x7f02000d;
    public static final int fontProviderFetchTimeout = 0x7f02000e;
    public static final int fontProviderPackage = 0x7f02000f;
    public static final int fontProviderQuery = 0x7f020010;
    public static final int fontStyle = 0x7f020011;
    public static final int fontWeight = 0x7f020012;
  }

  public static final class bool {

    public static final int abc_action_bar_embed_tabs = 0x7f030000;
  }

  public static final class color {

    public static final int i_black = 0x7f040019;
    public static final int i_black_0D = 0x7f04001a;
    public static final int i_black_33 = 0x7f04001b;
    public static final int i_black_4D = 0x7f04001c;
    public static final int i_black_h = 0x7f04001d;
    public static final int i_black_l = 0x7f04001e;
    public static final int i_black_m = 0x7f04001f;
    public static final int i_white = 0x7f040020;
    public static final int i_white_0D = 0x7f040021;
    public static final int i_white_33 = 0x7f040022;
    public static final int i_white_h = 0x7f040023;
    public static final int i_white_l = 0x7f040024;
    public static final int i_white_m = 0x7f040025;
    public static final int notification_action_color_filter = 0x7f040026;
    public static final int notification_icon_bg_color = 0x7f040027;
    public static final int notification_material_background_media_default_color = 0x7f040028;
    public static final int primary_text_default_material_dark = 0x7f040029;
    public static final int ripple_material_light = 0x7f04002a;
    public static final int secondary_text_default_material_dark = 0x7f04002b;
    public static final int secondary_text_default_material_light = 0x7f04002c;
  }

  public static final class dimen {

    public static final int compat_button_inset_horizontal_material = 0x7f050002;
    public static final int compat_button_inset_vertical_material = 0x7f050003;
    public static final int compat_button_padding_horizontal_material = 0x7f050004;
    public static final int compat_button_padding_vertical_material = 0x7f050005;
    public static final int compat_control_corner_material = 0x7f050006;
    public static final int i_list_item_height = 0x7f050007;
    public static final int i_title_font_size = 0x7f050008;
    public static final int i_title_height = 0x7f050009;
    public static final int notification_action_icon_size = 0x7f05000a;
    public static final int notification_action_text_size = 0x7f05000b;
    public static final int notification_big_circle_margin = 0x7f05000c;
    public static final int notification_content_margin_start = 0x7f05000d;
    public static final int notification_large_icon_height = 0x7f05000e;
    public static final int notification_large_icon_width = 0x7f05000f;
    public static final int notification_main_column_padding_top = 0x7f050010;
    public static final int notification_media_narrow_margin = 0x7f050011;
    public static final int notification_right_icon_size = 0x7f050012;
    public static final int notification_right_side_padding_top = 0x7f050013;
    public static final int notification_small_icon_background_padding = 0x7f050014;
    public static final int notification_small_icon_size_as_large = 0x7f050015;
    public static final int notification_subtext_size = 0x7f050016;
    public static final int notification_top_pad = 0x7f050017;
    public static final int notification_top_pad_large_text = 0x7f050018;
  }

  public static final class drawable {

    public static final int i_rect_t_ab_selector = 0x7f06003c;
    public static final int notification_action_background = 0x7f060043;
    public static final int notification_bg = 0x7f060044;
    public static final int notification_bg_low = 0x7f060045;
    public static final int notification_bg_low_normal = 0x7f060046;
    public static final int notification_bg_low_pressed = 0x7f060047;
    public static final int notification_bg_normal = 0x7f060048;
    public static final int notification_bg_normal_pressed = 0x7f060049;
    public static final int notification_icon_background = 0x7f06004a;
    public static final int notification_template_icon_bg = 0x7f06004b;
    public static final int notification_template_icon_low_bg = 0x7f06004c;
    public static final int notification_tile_bg = 0x7f06004d;
    public static final int notify_panel_notification_icon_bg = 0x7f06004e;
  }

  public static final class id {

    public static final int action0 = 0x7f070002;
    public static final int action_container = 0x7f070003;
    public static final int action_divider = 0x7f070004;
    public static final int action_image = 0x7f070005;
    public static final int action_text = 0x7f070006;
    public static final int actions = 0x7f070007;
    public static final int async = 0x7f070033;
    public static final int blocking = 0x7f070035;
    public static final int cancel_action = 0x7f070038;
    public static final int chronometer = 0x7f070039;
    public static final int end_padder = 0x7f07003f;
    public static final int forever = 0x7f070042;
    public static final int icon = 0x7f070054;
    public static final int icon_group = 0x7f070055;
    public static final int info = 0x7f070058;
    public static final int italic = 0x7f070059;
    public static final int line1 = 0x7f07005e;
    public static final int line3 = 0x7f07005f;
    public static final int media_actions = 0x7f070060;
    public static final int none = 0x7f070066;
    public static final int normal = 0x7f070067;
    public static final int notification_background = 0x7f070068;
    public static final int notification_main_column = 0x7f070069;
    public static final int notification_main_column_container = 0x7f07006a;
    public static final int right_icon = 0x7f070074;
    public static final int right_side = 0x7f070075;
    public static final int status_bar_latest_event_content = 0x7f070078;
    public static final int text = 0x7f070079;
    public static final int text2 = 0x7f07007a;
    public static final int time = 0x7f07007b;
    public static final int title = 0x7f07007d;
  }

  public static final class integer {

    public static final int cancel_button_image_alpha = 0x7f080000;
    public static final int status_bar_notification_info_maxnum = 0x7f080002;
  }

  public static final class layout {

    public static final int common_item_list_dialog = 0x7f09000f;
    public static final int notification_action = 0x7f090018;
    public static final int notification_action_tombstone = 0x7f090019;
    public static final int notification_media_action = 0x7f09001a;
    public static final int notification_media_cancel_action = 0x7f09001b;
    public static final int notification_template_big_media = 0x7f09001c;
    public static final int notification_template_big_media_custom = 0x7f09001d;
    public static final int notification_template_big_media_narrow = 0x7f09001e;
    public static final int notification_template_big_media_narrow_custom = 0x7f09001f;
    public static final int notification_template_custom_big = 0x7f090020;
    public static final int notification_template_icon_group = 0x7f090021;
    public static final int notification_template_lines_media = 0x7f090022;
    public static final int notification_template_media = 0x7f090023;
    public static final int notification_template_media_custom = 0x7f090024;
    public static final int notification_template_part_chronometer = 0x7f090025;
    public static final int notification_template_part_time = 0x7f090026;
  }

  public static final class string {

    public static final int common_loading = 0x7f0b0021;
    public static final int common_share_prefix_msg = 0x7f0b0023;
    public static final int common_share_title = 0x7f0b0024;
    public static final int common_waiting = 0x7f0b0027;
    public static final int edit_text_limit = 0x7f0b0028;
    public static final int permission_open = 0x7f0b0037;
    public static final int permission_storage_ask = 0x7f0b0038;
    public static final int permission_storage_ask_again = 0x7f0b0039;
    public static final int permission_title = 0x7f0b003a;
    public static final int status_bar_notification_info_overflow = 0x7f0b004c;
  }

  public static final class style {

    public static final int EasyPermissions_Transparent = 0x7f0c0000;
    public static final int TextAppearance_Compat_Notification = 0x7f0c0001;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f0c0002;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0c0003;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0c0004;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0c0005;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f0c0006;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f0c0007;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0c0008;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f0c0009;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0c000a;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f0c000c;
    public static final int Widget_Compat_NotificationActionText = 0x7f0c000d;
  }

  public static final class styleable {

    public static final int[] FontFamily = {
        0x7f02000b, 0x7f02000c, 0x7f02000d, 0x7f02000e, 0x7f02000f, 0x7f020010
    };

    public static final int[] FontFamilyFont = {
        0x7f02000a, 0x7f020011, 0x7f020012
    };

    public static final int FontFamilyFont_font = 0;
    public static final int FontFamilyFont_fontStyle = 1;
    public static final int FontFamilyFont_fontWeight = 2;
    public static final int FontFamily_fontProviderAuthority = 0;
    public static final int FontFamily_fontProviderCerts = 1;
    public static final int FontFamily_fontProviderFetchStrategy = 2;
    public static final int FontFamily_fontProviderFetchTimeout = 3;
    public static final int FontFamily_fontProviderPackage = 4;
    public static final int FontFamily_fontProviderQuery = 5;
  }
}
