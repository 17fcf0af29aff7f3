package com.mcxtzhang.swipemenulib;

public final class R {

   public static final class attr {

      public static final int font = 2130968817;
      public static final int fontProviderAuthority = 2130968819;
      public static final int fontProviderCerts = 2130968820;
      public static final int fontProviderFetchStrategy = 2130968821;
      public static final int fontProviderFetchTimeout = 2130968822;
      public static final int fontProviderPackage = 2130968823;
      public static final int fontProviderQuery = 2130968824;
      public static final int fontStyle = 2130968825;
      public static final int fontWeight = 2130968827;
      public static final int ios = 2130968862;
      public static final int leftSwipe = 2130968943;
      public static final int swipeEnable = 2130969146;

      private attr() {
      }
   }

   public static final class bool {

      public static final int abc_action_bar_embed_tabs = 2131034112;

      private bool() {
      }
   }

   public static final class color {

      public static final int notification_action_color_filter = 2131099848;
      public static final int notification_icon_bg_color = 2131099849;
      public static final int ripple_material_light = 2131099869;
      public static final int secondary_text_default_material_light = 2131099871;

      private color() {
      }
   }

   public static final class dimen {

      public static final int compat_button_inset_horizontal_material = 2131165275;
      public static final int compat_button_inset_vertical_material = 2131165276;
      public static final int compat_button_padding_horizontal_material = 2131165277;
      public static final int compat_button_padding_vertical_material = 2131165278;
      public static final int compat_control_corner_material = 2131165279;
      public static final int notification_action_icon_size = 2131165910;
      public static final int notification_action_text_size = 2131165911;
      public static final int notification_big_circle_margin = 2131165912;
      public static final int notification_content_margin_start = 2131165913;
      public static final int notification_large_icon_height = 2131165914;
      public static final int notification_large_icon_width = 2131165915;
      public static final int notification_main_column_padding_top = 2131165916;
      public static final int notification_media_narrow_margin = 2131165917;
      public static final int notification_right_icon_size = 2131165918;
      public static final int notification_right_side_padding_top = 2131165919;
      public static final int notification_small_icon_background_padding = 2131165920;
      public static final int notification_small_icon_size_as_large = 2131165921;
      public static final int notification_subtext_size = 2131165922;
      public static final int notification_top_pad = 2131165923;
      public static final int notification_top_pad_large_text = 2131165924;

      private dimen() {
      }
   }

   public static final class drawable {

      public static final int notification_action_background = 2131230995;
      public static final int notification_bg = 2131230996;
      public static final int notification_bg_low = 2131230997;
      public static final int notification_bg_low_normal = 2131230998;
      public static final int notification_bg_low_pressed = 2131230999;
      public static final int notification_bg_normal = 2131231000;
      public static final int notification_bg_normal_pressed = 2131231001;
      public static final int notification_icon_background = 2131231002;
      public static final int notification_template_icon_bg = 2131231003;
      public static final int notification_template_icon_low_bg = 2131231004;
      public static final int notification_tile_bg = 2131231005;
      public static final int notify_panel_notification_icon_bg = 2131231006;

      private drawable() {
      }
   }

   public static final class id {

      public static final int action_container = 2131296292;
      public static final int action_divider = 2131296294;
      public static final int action_image = 2131296295;
      public static final int action_text = 2131296301;
      public static final int actions = 2131296302;
      public static final int async = 2131296315;
      public static final int blocking = 2131296331;
      public static final int chronometer = 2131296391;
      public static final int forever = 2131296566;
      public static final int icon = 2131296595;
      public static final int icon_group = 2131296596;
      public static final int info = 2131296656;
      public static final int italic = 2131296659;
      public static final int line1 = 2131296781;
      public static final int line3 = 2131296783;
      public static final int normal = 2131296950;
      public static final int notification_background = 2131296955;
      public static final int notification_main_column = 2131296956;
      public static final int notification_main_column_container = 2131296957;
      public static final int right_icon = 2131297043;
      public static final int right_side = 2131297044;
      public static final int text = 2131297153;
      public static final int text2 = 2131297154;
      public static final int time = 2131297166;
      public static final int title = 2131297172;

      private id() {
      }
   }

   public static final class integer {

      public static final int status_bar_notification_info_maxnum = 2131361807;

      private integer() {
      }
   }

   public static final class layout {

      public static final int notification_action = 2131493160;
      public static final int notification_action_tombstone = 2131493161;
      public static final int notification_template_custom_big = 2131493168;
      public static final int notification_template_icon_group = 2131493169;
      public static final int notification_template_part_chronometer = 2131493173;
      public static final int notification_template_part_time = 2131493174;

      private layout() {
      }
   }

   public static final class string {

      public static final int status_bar_notification_info_overflow = 2131756392;

      private string() {
      }
   }

   public static final class style {
      public static final int TextAppearance_Compat_Notification = 2131820841;
      public static final int TextAppearance_Compat_Notification_Info = 2131820842;
      public static final int TextAppearance_Compat_Notification_Line2 = 2131820844;
      public static final int TextAppearance_Compat_Notification_Time = 2131820847;
      public static final int TextAppearance_Compat_Notification_Title = 2131820849;
      public static final int Widget_Compat_NotificationActionContainer = 2131821020;
      public static final int Widget_Compat_NotificationActionText = 2131821021;

      private style() {
      }
   }

   public static final class styleable {

      public static final int FontFamily_fontProviderAuthority = 0;

      public static final int FontFamily_fontProviderCerts = 1;

      public static final int FontFamily_fontProviderFetchStrategy = 2;

      public static final int FontFamily_fontProviderFetchTimeout = 3;

      public static final int FontFamily_fontProviderPackage = 4;

      public static final int FontFamily_fontProviderQuery = 5;

      public static final int[] FontFamily = {2130968819, 2130968820, 2130968821,
              2130968822, 2130968823, 2130968824};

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

      public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968817, 2130968825, 2130968826, 2130968827, 2130969271};

      public static final int SwipeMenuLayout_ios = 0;

      public static final int SwipeMenuLayout_leftSwipe = 1;

      public static final int SwipeMenuLayout_swipeEnable = 2;

      public static final int[] SwipeMenuLayout = {2130968862, 2130968943, 2130969146};

      private styleable() {
      }
   }

   private R() {
   }
}
