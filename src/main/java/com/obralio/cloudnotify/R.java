package com.obralio.cloudnotify;

public final class R {
    private R() {}

    public static final class drawable {
        public static int avatar_placeholder = 0x7f070077;
        public static int cloud_fluffy = 0x7f070082;
        public static int cloud_shape = 0x7f070083;
        public static int ic_add = 0x7f0700a1;
        public static int ic_apps = 0x7f0700a2;
        public static int ic_battery = 0x7f0700a5;
        public static int ic_check = 0x7f0700ac;
        public static int ic_cloud = 0x7f0700af;
        public static int ic_delete = 0x7f0700b0;
        public static int ic_launcher_background = 0x7f0700b2;
        public static int ic_launcher_foreground = 0x7f0700b3;
        public static int ic_palette = 0x7f0700bb;
        public static int ic_settings = 0x7f0700bd;
        public static int ic_star = 0x7f0700be;
        public static int rain_drop = 0x7f070108;
        public static int weather_status_bg = 0x7f07010c;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0e0000;
        public static int ic_launcher_round = 0x7f0e0001;

        private mipmap() {}
    }

    public static final class menu {
        public static int bottom_nav_menu = 0x7f0d0000;
        private menu() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int fragment_app_selector = 0x7f0b0030;
        public static int fragment_settings = 0x7f0b0031;
        public static int fragment_theme = 0x7f0b0032;
        public static int fragment_vip_contacts = 0x7f0b0033;
        public static int item_app = 0x7f0b0037;
        public static int item_theme = 0x7f0b0038;
        public static int item_vip_contact = 0x7f0b0039;

        private layout() {}
    }

    public static final class id {
        public static int add_vip_button = 0x7f080047;
        public static int allow_restricted_button = 0x7f08004e;
        public static int app_icon = 0x7f080057;
        public static int app_name = 0x7f080058;
        public static int app_switch = 0x7f080059;
        public static int apps_recycler = 0x7f08005a;
        public static int battery_hint = 0x7f080064;
        public static int battery_optimization_button = 0x7f080065;
        public static int battery_switch = 0x7f080066;
        public static int bottom_navigation = 0x7f08006c;
        public static int check_icon = 0x7f080081;
        public static int color_preview = 0x7f08008e;
        public static int contact_avatar = 0x7f080092;
        public static int contact_name = 0x7f080093;
        public static int contact_phone = 0x7f080094;
        // Diagnostics IDs
        public static int refresh_diagnostics_button = 0x7f0801aa;
        public static int diag_device_info = 0x7f0800b2;
        public static int diag_overall_status = 0x7f0800b6;
        public static int row_post_notifications = 0x7f0801bc;
        public static int diag_post_notifications = 0x7f0800b8;
        public static int row_fullscreen_intent = 0x7f0801b7;
        public static int diag_fullscreen_intent = 0x7f0800b3;
        public static int row_channel_importance = 0x7f0801b6;
        public static int diag_channel_importance = 0x7f0800b1;
        public static int row_channel_exists = 0x7f0801b5;
        public static int diag_channel_exists = 0x7f0800b0;
        public static int row_overlay = 0x7f0801bb;
        public static int diag_overlay = 0x7f0800b7;
        public static int row_lock_visibility = 0x7f0801b9;
        public static int diag_lock_visibility = 0x7f0800b4;
        public static int row_battery = 0x7f0801b4;
        public static int diag_battery = 0x7f0800af;
        public static int row_notification_listener = 0x7f0801ba;
        public static int diag_notification_listener = 0x7f0800b5;
        public static int dnd_switch = 0x7f0800c1;
        public static int duration_spinner = 0x7f0800cb;
        public static int empty_view = 0x7f0800d5;
        public static int fix_fullscreen_button = 0x7f0800e7;
        public static int fragment_container = 0x7f0800ec;
        public static int known_contacts_switch = 0x7f080111;
        public static int live_weather_switch = 0x7f08011e;
        public static int nav_apps = 0x7f08015d;
        public static int nav_settings = 0x7f080160;
        public static int nav_themes = 0x7f080161;
        public static int nav_vip = 0x7f080162;
        public static int notification_listener_hint = 0x7f080173;
        public static int opacity_slider = 0x7f080179;
        public static int opacity_value = 0x7f08017a;
        public static int package_name = 0x7f08018c;
        public static int rain_group = 0x7f0801a2;
        public static int rain_heavy = 0x7f0801a3;
        public static int rain_light = 0x7f0801a4;
        public static int rain_medium = 0x7f0801a5;
        public static int rain_off = 0x7f0801a6;
        public static int remove_button = 0x7f0801ab;
        public static int restricted_settings_warning = 0x7f0801ad;
        public static int samsung_battery_button = 0x7f0801be;
        public static int samsung_section = 0x7f0801bf;
        public static int samsung_sleeping_apps_button = 0x7f0801c0;
        public static int service_switch = 0x7f0801da;
        public static int severe_weather_switch = 0x7f0801db;
        public static int show_all_switch = 0x7f0801e2;
        public static int size_group = 0x7f0801e4;
        public static int size_large = 0x7f0801e5;
        public static int size_medium = 0x7f0801e6;
        public static int size_small = 0x7f0801e7;
        public static int test_button = 0x7f08021a;
        public static int theme_name = 0x7f08022b;
        public static int themes_recycler = 0x7f08022c;
        public static int thunder_switch = 0x7f08022d;
        public static int toolbar = 0x7f080233;
        public static int tornado_siren_switch = 0x7f080236;
        public static int vip_badge = 0x7f08024c;
        public static int vip_recycler = 0x7f08024d;
        public static int weather_status_condition = 0x7f080250;
        public static int weather_status_container = 0x7f080251;
        public static int weather_status_sync = 0x7f080252;
        public static int weather_switch = 0x7f080253;

        private id() {}
    }

    public static final class anim {
        public static int cloud_fade_in = 0x7f010018;
        public static int cloud_fade_out = 0x7f010019;

        private anim() {}
    }

    public static final class string {
        public static int app_name = 0x7f10001c;
        public static int app_selector_subtitle = 0x7f10001d;
        public static int app_selector_title = 0x7f10001e;
        public static int channel_description = 0x7f10002d;
        public static int channel_name = 0x7f10002e;
        public static int duration_15 = 0x7f100047;
        public static int duration_30 = 0x7f100048;
        public static int duration_60 = 0x7f100049;
        public static int duration_until_dismissed = 0x7f10004a;
        public static int grant_permission = 0x7f100051;
        public static int no_messaging_apps = 0x7f1000bb;
        public static int permission_location_message = 0x7f1000c2;
        public static int permission_location_title = 0x7f1000c3;
        public static int permission_notification_message = 0x7f1000c4;
        public static int permission_notification_title = 0x7f1000c5;
        public static int permission_overlay_message = 0x7f1000c6;
        public static int permission_overlay_title = 0x7f1000c7;
        public static int rain_heavy = 0x7f1000c9;
        public static int rain_light = 0x7f1000ca;
        public static int rain_medium = 0x7f1000cb;
        public static int rain_off = 0x7f1000cc;
        public static int settings_battery_saver = 0x7f1000d1;
        public static int settings_battery_saver_summary = 0x7f1000d2;
        public static int settings_cloud_opacity = 0x7f1000d3;
        public static int settings_cloud_size = 0x7f1000d4;
        public static int settings_display_duration = 0x7f1000d5;
        public static int settings_dnd_respect = 0x7f1000d6;
        public static int settings_dnd_respect_summary = 0x7f1000d7;
        public static int settings_enable_service = 0x7f1000d8;
        public static int settings_enable_service_summary = 0x7f1000d9;
        public static int settings_general = 0x7f1000da;
        public static int settings_glow_intensity = 0x7f1000db;
        public static int settings_rain_intensity = 0x7f1000dc;
        public static int settings_test_notification = 0x7f1000dd;
        public static int settings_test_notification_summary = 0x7f1000de;
        public static int settings_thunder_sounds = 0x7f1000df;
        public static int settings_thunder_sounds_summary = 0x7f1000e0;
        public static int settings_weather_sync = 0x7f1000e1;
        public static int settings_weather_sync_summary = 0x7f1000e2;
        public static int size_large = 0x7f1000e5;
        public static int size_medium = 0x7f1000e6;
        public static int size_small = 0x7f1000e7;
        public static int theme_aurora = 0x7f1000ea;
        public static int theme_cotton_candy = 0x7f1000eb;
        public static int theme_custom = 0x7f1000ec;
        public static int theme_ocean = 0x7f1000ed;
        public static int theme_storm = 0x7f1000ee;
        public static int theme_sunset = 0x7f1000ef;
        public static int theme_weather = 0x7f1000f0;
        public static int title_apps = 0x7f1000f1;
        public static int title_settings = 0x7f1000f2;
        public static int title_themes = 0x7f1000f3;
        public static int title_vip = 0x7f1000f4;
        public static int vip_add = 0x7f1000f7;
        public static int vip_empty = 0x7f1000f8;
        public static int vip_subtitle = 0x7f1000f9;
        public static int vip_title = 0x7f1000fa;
        public static int weather_clear = 0x7f1000fb;
        public static int weather_cloudy = 0x7f1000fc;
        public static int weather_rainy = 0x7f1000fd;
        public static int weather_snowy = 0x7f1000fe;
        public static int weather_stormy = 0x7f1000ff;

        private string() {}
    }

    public static final class style {
        public static int CardStyle = 0x7f110120;
        public static int SliderStyle = 0x7f1101b4;
        public static int SwitchStyle = 0x7f1101b5;
        public static int Theme_CloudNotify = 0x7f110244;
        public static int Theme_CloudNotify_Transparent = 0x7f110245;

        private style() {}
    }

    public static final class color {
        public static int accent = 0x7f050019;
        public static int background_card = 0x7f050022;
        public static int background_dark = 0x7f050023;
        public static int bottom_nav_colors = 0x7f050028;
        public static int primary = 0x7f050308;
        public static int primary_dark = 0x7f050309;
        public static int primary_light = 0x7f05030c;
        public static int text_primary = 0x7f05032b;
        public static int text_secondary = 0x7f05032c;
        public static int cotton_start = 0x7f050045;
        public static int cotton_mid = 0x7f050044;
        public static int cotton_end = 0x7f050042;
        public static int cotton_glow = 0x7f050043;
        public static int ocean_start = 0x7f050306;
        public static int ocean_mid = 0x7f050305;
        public static int ocean_end = 0x7f050303;
        public static int ocean_glow = 0x7f050304;
        public static int snow_flake = 0x7f05031b;
        public static int storm_start = 0x7f050320;
        public static int storm_mid = 0x7f05031f;
        public static int storm_end = 0x7f05031c;
        public static int storm_glow = 0x7f05031d;
        public static int storm_lightning = 0x7f05031e;
        public static int aurora_start = 0x7f050021;
        public static int aurora_mid = 0x7f050020;
        public static int aurora_end = 0x7f05001e;
        public static int aurora_glow = 0x7f05001f;
        public static int sunset_start = 0x7f050324;
        public static int sunset_mid = 0x7f050323;
        public static int sunset_end = 0x7f050321;
        public static int sunset_glow = 0x7f050322;
        public static int vip_start = 0x7f050332;
        public static int vip_mid = 0x7f050331;
        public static int vip_end = 0x7f05032f;
        public static int vip_glow = 0x7f050330;
        public static int weather_clear_start = 0x7f050334;
        public static int weather_clear_end = 0x7f050333;
        public static int weather_cloudy_start = 0x7f050336;
        public static int weather_cloudy_end = 0x7f050335;
        public static int weather_rainy_start = 0x7f050338;
        public static int weather_rainy_end = 0x7f050337;
        public static int weather_snowy_start = 0x7f05033a;
        public static int weather_snowy_end = 0x7f050339;
        public static int weather_stormy_start = 0x7f05033d;
        public static int weather_stormy_mid = 0x7f05033c;
        public static int weather_stormy_end = 0x7f05033b;
        public static int rain_drop = 0x7f050313;
        public static int rain_drop_storm = 0x7f050314;

        private color() {}
    }
}
