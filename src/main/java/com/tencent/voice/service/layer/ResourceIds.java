/*
 * Gathers fixed integer identifiers into four nested holder classes, one each for drawables,
 * layouts, strings and views, which callers read by qualified name such as
 * ResourceIds.StringIds.app_name. No method here computes or changes anything, so there is no
 * shared mutable state and no call order to respect. Every field is a static final int set from a
 * literal, which makes it a compile-time constant that javac copies into each class reading it, so
 * a changed number only reaches callers once they are recompiled. The four classes use separate,
 * non-overlapping number ranges, and inside each class the values rise strictly in declaration
 * order.
 */
package com.tencent.voice.service.layer;

/**
 * Declared final with no explicit constructor, so it gets the implicit public no-argument one; its
 * only members are the four static nested classes, and none of them needs an instance of this
 * outer class to be reached.
 */
public final class ResourceIds {
    /**
     * Drawable identifiers run from 2131165184 to 2131165524 and rise strictly with each line, so
     * no two fields in this class share a value. The run is not contiguous: the abc_ entries fill
     * every number from 2131165184 to 2131165258, and the next field starts at 2131165293, so a
     * number in between matches no name here. Code must look a value up by its field, never by
     * adding an offset to another field.
     */
    public static final class DrawableIds {
        /**
         * Lowest value in the drawable block; any integer below 2131165184 cannot equal a
         * DrawableIds constant, and neither can anything above 2131165524.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131165184;
        public static final int abc_action_bar_item_background_material = 2131165185;
        public static final int abc_btn_borderless_material = 2131165186;
        public static final int abc_btn_check_material = 2131165187;
        public static final int abc_btn_check_to_on_mtrl_000 = 2131165188;
        public static final int abc_btn_check_to_on_mtrl_015 = 2131165189;
        public static final int abc_btn_colored_material = 2131165190;
        public static final int abc_btn_default_mtrl_shape = 2131165191;
        public static final int abc_btn_radio_material = 2131165192;
        public static final int abc_btn_radio_to_on_mtrl_000 = 2131165193;
        public static final int abc_btn_radio_to_on_mtrl_015 = 2131165194;
        public static final int abc_btn_rating_star_off_mtrl_alpha = 2131165195;
        public static final int abc_btn_rating_star_on_mtrl_alpha = 2131165196;
        /**
         * The numeric suffixes in this name and the next have no bearing on their values, which
         * are simply consecutive, 2131165197 and 2131165198.
         */
        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165197;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165198;
        public static final int abc_cab_background_internal_bg = 2131165199;
        public static final int abc_cab_background_top_material = 2131165200;
        public static final int abc_cab_background_top_mtrl_alpha = 2131165201;
        public static final int abc_control_background_material = 2131165202;
        public static final int abc_dialog_material_background_dark = 2131165203;
        public static final int abc_dialog_material_background_light = 2131165204;
        public static final int abc_edit_text_material = 2131165205;
        public static final int abc_ic_ab_back_mtrl_am_alpha = 2131165206;
        public static final int abc_ic_clear_mtrl_alpha = 2131165207;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165208;
        public static final int abc_ic_go_search_api_mtrl_alpha = 2131165209;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165210;
        public static final int abc_ic_menu_cut_mtrl_alpha = 2131165211;
        public static final int abc_ic_menu_moreoverflow_mtrl_alpha = 2131165212;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165213;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165214;
        public static final int abc_ic_menu_share_mtrl_alpha = 2131165215;
        public static final int abc_ic_search_api_mtrl_alpha = 2131165216;
        public static final int abc_ic_star_black_16dp = 2131165217;
        public static final int abc_ic_star_black_36dp = 2131165218;
        public static final int abc_ic_star_half_black_16dp = 2131165219;
        public static final int abc_ic_star_half_black_36dp = 2131165220;
        public static final int abc_ic_voice_search_api_mtrl_alpha = 2131165221;
        public static final int abc_item_background_holo_dark = 2131165222;
        public static final int abc_item_background_holo_light = 2131165223;
        public static final int abc_list_divider_mtrl_alpha = 2131165224;
        public static final int abc_list_focused_holo = 2131165225;
        public static final int abc_list_longpressed_holo = 2131165226;
        public static final int abc_list_pressed_holo_dark = 2131165227;
        public static final int abc_list_pressed_holo_light = 2131165228;
        public static final int abc_list_selector_background_transition_holo_dark = 2131165229;
        public static final int abc_list_selector_background_transition_holo_light = 2131165230;
        public static final int abc_list_selector_disabled_holo_dark = 2131165231;
        public static final int abc_list_selector_disabled_holo_light = 2131165232;
        public static final int abc_list_selector_holo_dark = 2131165233;
        public static final int abc_list_selector_holo_light = 2131165234;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165235;
        public static final int abc_popup_background_mtrl_mult = 2131165236;
        public static final int abc_ratingbar_full_material = 2131165237;
        public static final int abc_ratingbar_indicator_material = 2131165238;
        public static final int abc_ratingbar_small_material = 2131165239;
        public static final int abc_scrubber_control_off_mtrl_alpha = 2131165240;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165241;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165242;
        public static final int abc_scrubber_primary_mtrl_alpha = 2131165243;
        public static final int abc_scrubber_track_mtrl_alpha = 2131165244;
        public static final int abc_seekbar_thumb_material = 2131165245;
        public static final int abc_seekbar_track_material = 2131165246;
        public static final int abc_spinner_mtrl_am_alpha = 2131165247;
        public static final int abc_spinner_textfield_background_material = 2131165248;
        public static final int abc_switch_thumb_material = 2131165249;
        public static final int abc_switch_track_mtrl_alpha = 2131165250;
        public static final int abc_tab_indicator_material = 2131165251;
        public static final int abc_tab_indicator_mtrl_alpha = 2131165252;
        public static final int abc_text_cursor_material = 2131165253;
        public static final int abc_textfield_activated_mtrl_alpha = 2131165254;
        public static final int abc_textfield_default_mtrl_alpha = 2131165255;
        public static final int abc_textfield_search_activated_mtrl_alpha = 2131165256;
        public static final int abc_textfield_search_default_mtrl_alpha = 2131165257;
        public static final int abc_textfield_search_material = 2131165258;
        /**
         * Jumps from 2131165258 on the line above to 2131165293, a difference of 35, which is why
         * stepping by 1 from the first abc_ value reaches unnamed numbers before this one.
         */
        public static final int design_fab_background = 2131165293;
        public static final int design_snackbar_background = 2131165294;
        public static final int dingdang_btn_back = 2131165301;
        public static final int dingdang_close = 2131165305;
        public static final int login_success = 2131165376;
        public static final int media_play_card_default_img = 2131165389;
        public static final int music_album = 2131165423;
        public static final int music_cover_bg = 2131165426;
        public static final int music_cover_fg = 2131165427;
        /**
         * Each music_ icon from here down is followed by a _pressed partner exactly one higher,
         * for example 2131165431 and 2131165432 for this pair, while the pairs themselves are
         * separated by gaps, here 2131165432 to 2131165434.
         */
        public static final int music_next = 2131165431;
        public static final int music_next_pressed = 2131165432;
        public static final int music_pause_icon = 2131165434;
        public static final int music_pause_icon_pressed = 2131165435;
        /**
         * The large pause pair, 2131165437 and 2131165438, is a separate pair from the small pause
         * icons above it, with 2131165436 left unnamed between them.
         */
        public static final int music_pause_large_icon = 2131165437;
        public static final int music_pause_large_icon_pressed = 2131165438;
        public static final int music_play_icon = 2131165439;
        public static final int music_play_icon_pressed = 2131165440;
        public static final int music_play_large_icon = 2131165442;
        public static final int music_play_large_icon_pressed = 2131165443;
        public static final int music_pre = 2131165446;
        public static final int music_pre_pressed = 2131165447;
        public static final int notification_icon = 2131165466;
        public static final int notification_template_icon_bg = 2131165467;
        /**
         * This and the next line are consecutive, 2131165473 and 2131165474, while the previous
         * field ends at 2131165467, leaving a gap of six.
         */
        public static final int qrloading = 2131165473;
        public static final int qrloading_anim = 2131165474;
        /**
         * Highest drawable value, 2131165524, which still lies below the lowest ViewIds value,
         * 2131230728, and so keeps the drawable and view blocks apart.
         */
        public static final int tvsdialog_bg = 2131165524;

        /**
         * Public and empty; the class holds only static fields, so an instance carries no data and
         * callers never need one to read the constants.
         */
        public DrawableIds() {
        }
    }

    /**
     * Layout identifiers from 2131361792 to 2131361992, strictly increasing. The lowest value is
     * above the highest ViewIds value, 2131231569, so a layout identifier can never equal a view
     * identifier, even where a field name appears in both classes.
     */
    public static final class LayoutIds {
        /**
         * The abc_ layouts fill every number from 2131361792 to 2131361816 without a gap, 25
         * fields in all.
         */
        public static final int abc_action_bar_title_item = 2131361792;
        public static final int abc_action_bar_up_container = 2131361793;
        public static final int abc_action_bar_view_list_nav_layout = 2131361794;
        public static final int abc_action_menu_item_layout = 2131361795;
        public static final int abc_action_menu_layout = 2131361796;
        public static final int abc_action_mode_bar = 2131361797;
        public static final int abc_action_mode_close_item_material = 2131361798;
        public static final int abc_activity_chooser_view = 2131361799;
        public static final int abc_activity_chooser_view_list_item = 2131361800;
        public static final int abc_alert_dialog_button_bar_material = 2131361801;
        public static final int abc_alert_dialog_material = 2131361802;
        public static final int abc_dialog_title_material = 2131361803;
        public static final int abc_expanded_menu_layout = 2131361804;
        public static final int abc_list_menu_item_checkbox = 2131361805;
        public static final int abc_list_menu_item_icon = 2131361806;
        public static final int abc_list_menu_item_layout = 2131361807;
        public static final int abc_list_menu_item_radio = 2131361808;
        public static final int abc_popup_menu_item_layout = 2131361809;
        public static final int abc_screen_content_include = 2131361810;
        public static final int abc_screen_simple = 2131361811;
        public static final int abc_screen_simple_overlay_action_mode = 2131361812;
        public static final int abc_screen_toolbar = 2131361813;
        public static final int abc_search_dropdown_item_icons_2line = 2131361814;
        public static final int abc_search_view = 2131361815;
        public static final int abc_select_dialog_material = 2131361816;
        /**
         * Jumps from 2131361816 to 2131361843, a difference of 27; the design_ entries then run
         * without a gap up to 2131361854.
         */
        public static final int design_bottom_sheet_dialog = 2131361843;
        public static final int design_layout_snackbar = 2131361844;
        public static final int design_layout_snackbar_include = 2131361845;
        public static final int design_layout_tab_icon = 2131361846;
        public static final int design_layout_tab_text = 2131361847;
        /**
         * Shares its name with ViewIds.design_menu_item_action_area but holds 2131361848 against
         * 2131230882 there; if both nested classes are statically imported on demand, the bare
         * name becomes ambiguous and fails to compile, so keep the class prefix.
         */
        public static final int design_menu_item_action_area = 2131361848;
        public static final int design_navigation_item = 2131361849;
        public static final int design_navigation_item_header = 2131361850;
        public static final int design_navigation_item_separator = 2131361851;
        public static final int design_navigation_item_subheader = 2131361852;
        public static final int design_navigation_menu = 2131361853;
        public static final int design_navigation_menu_item = 2131361854;
        /**
         * Follows 2131361854 after a gap of 40, and the notification_ entries below start again
         * after a further gap, at 2131361950.
         */
        public static final int layout_media_notify = 2131361894;
        public static final int notification_media_action = 2131361950;
        public static final int notification_media_cancel_action = 2131361951;
        public static final int notification_template_big_media = 2131361952;
        public static final int notification_template_big_media_narrow = 2131361953;
        public static final int notification_template_lines = 2131361954;
        public static final int notification_template_media = 2131361955;
        public static final int notification_template_part_chronometer = 2131361956;
        public static final int notification_template_part_time = 2131361957;
        /**
         * The two qrcode layouts hold 2131361962 and 2131361963, and the next field resumes at
         * 2131361971.
         */
        public static final int qrcode_login = 2131361962;
        public static final int qrcodesdk_login = 2131361963;
        public static final int select_dialog_item_material = 2131361971;
        public static final int select_dialog_multichoice_material = 2131361972;
        public static final int select_dialog_singlechoice_material = 2131361973;
        public static final int support_simple_spinner_dropdown_item = 2131361977;
        public static final int tvs_dialog = 2131361989;
        /**
         * Same name as ViewIds.tvs_dialogmsg, yet 2131361990 here against 2131231510 there, so the
         * two are not interchangeable; passing this one where a view identifier is expected
         * matches no ViewIds constant.
         */
        public static final int tvs_dialogmsg = 2131361990;
        public static final int tvs_dialogtitle = 2131361991;
        /**
         * Highest layout value, 2131361992, which is still below the lowest StringIds value,
         * 2131558400.
         */
        public static final int tvsassist = 2131361992;

        /**
         * Public and empty like the other holders; creating a LayoutIds object has no effect on
         * its static fields.
         */
        public LayoutIds() {
        }
    }

    /**
     * String identifiers from 2131558400 to 2131558698, strictly increasing and above every value
     * in the other three classes, so a number in this range names a string constant here or
     * nothing at all.
     */
    public static final class StringIds {
        /**
         * The abc_ strings fill 2131558400 to 2131558418 without a gap, 19 fields; the field below
         * continues the run at 2131558419.
         */
        public static final int abc_action_bar_home_description = 2131558400;
        public static final int abc_action_bar_home_description_format = 2131558401;
        public static final int abc_action_bar_home_subtitle_description_format = 2131558402;
        public static final int abc_action_bar_up_description = 2131558403;
        public static final int abc_action_menu_overflow_description = 2131558404;
        public static final int abc_action_mode_done = 2131558405;
        public static final int abc_activity_chooser_view_see_all = 2131558406;
        public static final int abc_activitychooserview_choose_application = 2131558407;
        public static final int abc_capital_off = 2131558408;
        public static final int abc_capital_on = 2131558409;
        public static final int abc_search_hint = 2131558410;
        public static final int abc_searchview_description_clear = 2131558411;
        public static final int abc_searchview_description_query = 2131558412;
        public static final int abc_searchview_description_search = 2131558413;
        public static final int abc_searchview_description_submit = 2131558414;
        public static final int abc_searchview_description_voice = 2131558415;
        public static final int abc_shareactionprovider_share_with = 2131558416;
        public static final int abc_shareactionprovider_share_with_application = 2131558417;
        public static final int abc_toolbar_collapse_description = 2131558418;
        public static final int accessibility_service_description = 2131558419;
        /**
         * Follows 2131558419 after a gap of ten, and the next three fields step by 2, 3 and 5, so
         * neighbouring names do not hold neighbouring numbers here.
         */
        public static final int app_name = 2131558429;
        public static final int appbar_scrolling_view_behavior = 2131558431;
        public static final int audio = 2131558434;
        public static final int bottom_sheet_behavior = 2131558439;
        public static final int character_counter_pattern = 2131558467;
        /**
         * The error_ap_ entries run without a gap from 2131558542 to 2131558547; 2131558548 has no
         * name, and the error_message_ entries resume at 2131558549.
         */
        public static final int error_ap_media_already_playing = 2131558542;
        public static final int error_ap_no_media = 2131558543;
        public static final int error_ap_no_media_current_playing = 2131558544;
        public static final int error_ap_no_media_in_single_cycle = 2131558545;
        public static final int error_ap_no_media_played = 2131558546;
        public static final int error_ap_no_media_prev_played = 2131558547;
        public static final int error_message_internal_error = 2131558549;
        public static final int error_message_not_support = 2131558550;
        public static final int error_message_recognize_no_result = 2131558551;
        public static final int error_message_res_connect_error = 2131558552;
        public static final int error_message_server_error = 2131558553;
        /**
         * These three single-word names, 2131558562, 2131558579 and 2131558586, are spread apart
         * with unnamed numbers between them.
         */
        public static final int fm = 2131558562;
        public static final int music = 2131558579;
        public static final int news = 2131558586;
        public static final int notify_music_playing = 2131558591;
        /**
         * The rm_ entries fill 2131558618 to 2131558641 without a gap, 24 fields in all.
         */
        public static final int rm_alarm = 2131558618;
        public static final int rm_already_close_these = 2131558619;
        public static final int rm_check_date_unavailable = 2131558620;
        public static final int rm_close_for_u = 2131558621;
        public static final int rm_count = 2131558622;
        public static final int rm_delete_error = 2131558623;
        public static final int rm_error_occurred = 2131558624;
        public static final int rm_no_database = 2131558625;
        public static final int rm_not_set = 2131558626;
        public static final int rm_ok = 2131558627;
        public static final int rm_reminder = 2131558628;
        public static final int rm_reminder_ringing = 2131558629;
        public static final int rm_reminder_ringing_no_note = 2131558630;
        public static final int rm_reminder_ringing_note = 2131558631;
        public static final int rm_set_alarmtone_failed = 2131558632;
        public static final int rm_set_alarmtone_succeed = 2131558633;
        public static final int rm_set_time_unavailable = 2131558634;
        public static final int rm_update_failed = 2131558635;
        public static final int rm_update_no_database = 2131558636;
        public static final int rm_update_several_unavailable = 2131558637;
        public static final int rm_update_success = 2131558638;
        public static final int rm_update_time_unavailable = 2131558639;
        public static final int rm_update_to_time_past = 2131558640;
        public static final int rm_user_finish_set_time = 2131558641;
        public static final int status_bar_notification_info_overflow = 2131558663;
        /**
         * The tvs_ entries fill 2131558682 to 2131558698 without a gap, 17 fields, reaching the
         * highest value in the class.
         */
        public static final int tvs_alertdialog_btn_keep = 2131558682;
        public static final int tvs_alertdialog_btn_replace = 2131558683;
        public static final int tvs_alertdialog_msg = 2131558684;
        public static final int tvs_alertdialog_title = 2131558685;
        public static final int tvs_customdialog_btn = 2131558686;
        public static final int tvs_customdialog_title = 2131558687;
        public static final int tvs_login_error = 2131558688;
        public static final int tvs_login_success = 2131558689;
        public static final int tvs_net_error = 2131558690;
        public static final int tvs_qr_cancel_text = 2131558691;
        public static final int tvs_qr_hint_text = 2131558692;
        public static final int tvs_qr_success_text = 2131558693;
        public static final int tvs_qr_title_text = 2131558694;
        public static final int tvs_qrcode_refresh_text = 2131558695;
        public static final int tvs_usercenter_defaulttitle = 2131558696;
        public static final int tvs_wx_error0 = 2131558697;
        /**
         * Highest string value, 2131558698; the two tvs_wx_error fields differ by exactly one.
         */
        public static final int tvs_wx_error1 = 2131558698;

        /**
         * Public and empty; no StringIds object is needed to read its constants.
         */
        public StringIds() {
        }
    }

    /**
     * View identifiers from 2131230728 to 2131231569, strictly increasing. Although this class is
     * declared last, its range lies between the DrawableIds and LayoutIds ranges, so the nested
     * classes are not in numeric order.
     */
    public static final class ViewIds {
        /**
         * The action_ entries fill 2131230728 to 2131230743 without a gap, 16 fields; the next
         * field, alertTitle, jumps to 2131230756.
         */
        public static final int action0 = 2131230728;
        public static final int action_bar = 2131230729;
        public static final int action_bar_activity_content = 2131230730;
        public static final int action_bar_container = 2131230731;
        public static final int action_bar_root = 2131230732;
        public static final int action_bar_spinner = 2131230733;
        public static final int action_bar_subtitle = 2131230734;
        public static final int action_bar_title = 2131230735;
        public static final int action_context_bar = 2131230736;
        public static final int action_divider = 2131230737;
        public static final int action_menu_divider = 2131230738;
        public static final int action_menu_presenter = 2131230739;
        public static final int action_mode_bar = 2131230740;
        public static final int action_mode_bar_stub = 2131230741;
        public static final int action_mode_close_button = 2131230742;
        public static final int activity_chooser_view_content = 2131230743;
        public static final int alertTitle = 2131230756;
        /**
         * Single-word fields such as this one and always, center or fill draw from the same
         * strictly increasing sequence as every other field in this class, so each still has its
         * own number.
         */
        public static final int all = 2131230757;
        public static final int always = 2131230758;
        public static final int appbarlayout = 2131230761;
        public static final int beginning = 2131230788;
        public static final int bottom = 2131230790;
        public static final int buttonPanel = 2131230802;
        public static final int cancel_action = 2131230804;
        public static final int center = 2131230821;
        public static final int center_horizontal = 2131230824;
        public static final int center_vertical = 2131230825;
        public static final int checkbox = 2131230830;
        public static final int chronometer = 2131230832;
        public static final int clip_horizontal = 2131230835;
        public static final int clip_vertical = 2131230836;
        public static final int collapseActionView = 2131230838;
        public static final int contentPanel = 2131230852;
        public static final int custom = 2131230870;
        public static final int customPanel = 2131230871;
        public static final int custom_view = 2131230872;
        public static final int decor_content_parent = 2131230879;
        public static final int default_activity_button = 2131230880;
        public static final int design_bottom_sheet = 2131230881;
        /**
         * Shares its name with LayoutIds.design_menu_item_action_area but holds 2131230882 against
         * 2131361848 there, so the qualifying class decides which number a caller gets.
         */
        public static final int design_menu_item_action_area = 2131230882;
        public static final int design_menu_item_action_area_stub = 2131230883;
        public static final int design_menu_item_text = 2131230884;
        public static final int design_navigation_view = 2131230885;
        public static final int disableHome = 2131230935;
        public static final int edit_query = 2131230945;
        public static final int end = 2131230947;
        public static final int end_padder = 2131230949;
        public static final int enterAlways = 2131230951;
        public static final int enterAlwaysCollapsed = 2131230952;
        public static final int exitUntilCollapsed = 2131230954;
        public static final int expand_activities_button = 2131230955;
        public static final int expanded_menu = 2131230956;
        public static final int fill = 2131230994;
        public static final int fill_horizontal = 2131230995;
        public static final int fill_vertical = 2131230996;
        public static final int fixed = 2131231003;
        public static final int home = 2131231044;
        public static final int homeAsUp = 2131231045;
        public static final int icon = 2131231050;
        public static final int ifRoom = 2131231081;
        public static final int image = 2131231082;
        public static final int info = 2131231086;
        public static final int item_touch_helper_previous_elevation = 2131231093;
        public static final int left = 2131231104;
        /**
         * line1 and line3 hold consecutive values, 2131231107 and 2131231108, and this class
         * declares no line2 between them.
         */
        public static final int line1 = 2131231107;
        public static final int line3 = 2131231108;
        public static final int listMode = 2131231109;
        public static final int list_item = 2131231110;
        public static final int loading = 2131231114;
        public static final int main_play = 2131231131;
        public static final int media_actions = 2131231135;
        public static final int middle = 2131231159;
        public static final int mini = 2131231161;
        public static final int multiply = 2131231164;
        public static final int navigation_header_container = 2131231182;
        public static final int never = 2131231186;
        public static final int none = 2131231202;
        public static final int normal = 2131231203;
        public static final int parallax = 2131231215;
        public static final int parentPanel = 2131231217;
        public static final int pin = 2131231226;
        public static final int progress_circular = 2131231232;
        public static final int progress_horizontal = 2131231233;
        /**
         * From here to radio the values run without a gap from 2131231244 to 2131231254, eleven
         * fields in all.
         */
        public static final int qrcodeCustomView = 2131231244;
        public static final int qrcodeRefreshView = 2131231245;
        public static final int qrcodeWebLoading = 2131231246;
        public static final int qrcoderelativelayout = 2131231247;
        public static final int qrhinttextview = 2131231248;
        public static final int qrimagelayout = 2131231249;
        public static final int qrimageview = 2131231250;
        public static final int qrrelativelayout = 2131231251;
        public static final int qrstateimageview = 2131231252;
        public static final int qrtitletextview = 2131231253;
        public static final int radio = 2131231254;
        public static final int right = 2131231287;
        public static final int screen = 2131231309;
        public static final int scroll = 2131231310;
        public static final int scrollIndicatorDown = 2131231311;
        public static final int scrollIndicatorUp = 2131231312;
        public static final int scrollView = 2131231313;
        public static final int scrollable = 2131231314;
        public static final int search_badge = 2131231316;
        public static final int search_bar = 2131231317;
        public static final int search_button = 2131231318;
        public static final int search_close_btn = 2131231319;
        public static final int search_edit_frame = 2131231321;
        public static final int search_go_btn = 2131231322;
        public static final int search_mag_icon = 2131231323;
        public static final int search_plate = 2131231324;
        public static final int search_src_text = 2131231325;
        public static final int search_voice_btn = 2131231327;
        public static final int select_dialog_listview = 2131231331;
        public static final int shortcut = 2131231358;
        public static final int showCustom = 2131231359;
        public static final int showHome = 2131231360;
        public static final int showTitle = 2131231361;
        public static final int snackbar_action = 2131231365;
        public static final int snackbar_text = 2131231366;
        public static final int snap = 2131231367;
        public static final int spacer = 2131231369;
        public static final int split_action_bar = 2131231374;
        public static final int src_atop = 2131231381;
        public static final int src_in = 2131231382;
        public static final int src_over = 2131231383;
        public static final int start = 2131231386;
        public static final int status_bar_latest_event_content = 2131231387;
        public static final int submit_area = 2131231388;
        public static final int tabMode = 2131231395;
        public static final int text = 2131231418;
        public static final int text2 = 2131231419;
        public static final int textSpacerNoButtons = 2131231420;
        public static final int time = 2131231430;
        public static final int tips_title = 2131231435;
        public static final int title = 2131231437;
        public static final int title_template = 2131231439;
        public static final int toolbar = 2131231442;
        public static final int top = 2131231443;
        public static final int topPanel = 2131231444;
        public static final int touch_outside = 2131231445;
        /**
         * Same name as LayoutIds.tvs_dialogmsg but 2131231510 here; the four tvs_ fields after it
         * continue without a gap to 2131231514.
         */
        public static final int tvs_dialogmsg = 2131231510;
        public static final int tvs_tips_btn = 2131231511;
        public static final int tvs_tips_text = 2131231512;
        public static final int tvsdialogtitle = 2131231513;
        public static final int tvstitle = 2131231514;
        public static final int up = 2131231517;
        public static final int useLogo = 2131231523;
        public static final int view_offset_helper = 2131231529;
        /**
         * The widget_ entries fill 2131231552 to 2131231562 without a gap, eleven fields in all.
         */
        public static final int widget_album = 2131231552;
        public static final int widget_artist = 2131231553;
        public static final int widget_close = 2131231554;
        public static final int widget_close_area = 2131231555;
        public static final int widget_next = 2131231556;
        public static final int widget_next_area = 2131231557;
        public static final int widget_notification_title = 2131231558;
        public static final int widget_play = 2131231559;
        public static final int widget_play_area = 2131231560;
        public static final int widget_pre_area = 2131231561;
        public static final int widget_prev = 2131231562;
        public static final int withText = 2131231567;
        /**
         * Highest view value, 2131231569, which stays below the lowest LayoutIds value,
         * 2131361792.
         */
        public static final int wrap_content = 2131231569;

        /**
         * Public and empty; every ViewIds field is static, so instances carry no data.
         */
        public ViewIds() {
        }
    }
}
