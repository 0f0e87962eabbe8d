/*
 * Holds int identifiers as named static constants, with no methods or logic of its own. Callers
 * read the fields directly. Most fields are initialized with literals, which makes them
 * compile-time constants that javac copies into each caller's bytecode, so a changed value reaches
 * a caller only after that caller is recompiled. Four fields are blank finals set in the static
 * initializer; reading one triggers class initialization, and the value is fetched at run time.
 * The values rise strictly in the same order as the alphabetized names, so no two fields share an
 * identifier and each value maps back to exactly one name.
 */
package app.ui.drawable;

/**
 * Being final, the class can't be subclassed. No constructor is declared, so the compiler's
 * default one exists, but instances carry no state and all access is static. Every value lies
 * between 2131230859 and 2131231765. That is within about 16.25 million of Integer.MAX_VALUE
 * (2147483647), so adding more than that to any of them overflows an int.
 */
public final class DrawableIds {

    /**
     * The first run of values has no gaps. From 2131230859 here up to 2131230944 on
     * abc_vector_test, each field is exactly one more than the previous, 86 fields in all. As
     * constant variables, these can serve as switch case labels and annotation element values.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230859;
    public static final int abc_action_bar_item_background_material = 2131230860;
    public static final int abc_btn_borderless_material = 2131230861;
    public static final int abc_btn_check_material = 2131230862;
    public static final int abc_btn_check_material_anim = 2131230863;
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230864;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230865;
    public static final int abc_btn_colored_material = 2131230866;
    public static final int abc_btn_default_mtrl_shape = 2131230867;
    public static final int abc_btn_radio_material = 2131230868;
    public static final int abc_btn_radio_material_anim = 2131230869;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230870;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230871;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230872;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230873;
    public static final int abc_cab_background_internal_bg = 2131230874;
    public static final int abc_cab_background_top_material = 2131230875;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230876;
    public static final int abc_control_background_material = 2131230877;
    public static final int abc_dialog_material_background = 2131230878;
    public static final int abc_edit_text_material = 2131230879;
    public static final int abc_ic_ab_back_material = 2131230880;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230881;
    public static final int abc_ic_clear_material = 2131230882;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230883;
    public static final int abc_ic_go_search_api_material = 2131230884;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230885;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230886;
    public static final int abc_ic_menu_overflow_material = 2131230887;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230888;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230889;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230890;
    public static final int abc_ic_search_api_material = 2131230891;
    public static final int abc_ic_star_black_16dp = 2131230892;
    public static final int abc_ic_star_black_36dp = 2131230893;
    public static final int abc_ic_star_black_48dp = 2131230894;
    public static final int abc_ic_star_half_black_16dp = 2131230895;
    public static final int abc_ic_star_half_black_36dp = 2131230896;
    public static final int abc_ic_star_half_black_48dp = 2131230897;
    public static final int abc_ic_voice_search_api_material = 2131230898;
    public static final int abc_item_background_holo_dark = 2131230899;
    public static final int abc_item_background_holo_light = 2131230900;
    public static final int abc_list_divider_material = 2131230901;
    public static final int abc_list_divider_mtrl_alpha = 2131230902;
    public static final int abc_list_focused_holo = 2131230903;
    public static final int abc_list_longpressed_holo = 2131230904;
    public static final int abc_list_pressed_holo_dark = 2131230905;
    public static final int abc_list_pressed_holo_light = 2131230906;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230907;
    public static final int abc_list_selector_background_transition_holo_light = 2131230908;
    public static final int abc_list_selector_disabled_holo_dark = 2131230909;
    public static final int abc_list_selector_disabled_holo_light = 2131230910;
    public static final int abc_list_selector_holo_dark = 2131230911;
    public static final int abc_list_selector_holo_light = 2131230912;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230913;
    public static final int abc_popup_background_mtrl_mult = 2131230914;
    public static final int abc_ratingbar_indicator_material = 2131230915;
    public static final int abc_ratingbar_material = 2131230916;
    public static final int abc_ratingbar_small_material = 2131230917;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230918;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230919;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230920;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230921;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230922;
    public static final int abc_seekbar_thumb_material = 2131230923;
    public static final int abc_seekbar_tick_mark_material = 2131230924;
    public static final int abc_seekbar_track_material = 2131230925;
    public static final int abc_spinner_mtrl_am_alpha = 2131230926;
    public static final int abc_spinner_textfield_background_material = 2131230927;
    public static final int abc_switch_thumb_material = 2131230928;
    public static final int abc_switch_track_mtrl_alpha = 2131230929;
    public static final int abc_tab_indicator_material = 2131230930;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230931;
    public static final int abc_text_cursor_material = 2131230932;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230933;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230934;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230935;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230936;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230937;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230938;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230939;
    public static final int abc_textfield_default_mtrl_alpha = 2131230940;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230941;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230942;
    public static final int abc_textfield_search_material = 2131230943;
    public static final int abc_vector_test = 2131230944;
    /**
     * After 2131230944 the sequence jumps to 2131230983. Gaps appear from here on, so an
     * identifier can't be computed from a field's position in the list.
     */
    public static final int avd_hide_password = 2131230983;
    public static final int avd_show_password = 2131230984;
    /**
     * Within this group 2131230997 and 2131231000 are skipped. The two blank finals below take
     * 2131231001 and 2131231002, which keeps the overall order ascending.
     */
    public static final int bg_subscription_btn_not_pressed_blue = 2131230995;
    public static final int bg_subscription_btn_not_pressed_green = 2131230996;
    public static final int bg_subscription_btn_pressed_blue = 2131230998;
    public static final int bg_subscription_btn_pressed_green = 2131230999;
    /**
     * Declared final without an initializer, so Java requires exactly one assignment in the static
     * block; leaving it out or assigning it twice is a compile error. Because it isn't a constant
     * variable, it can't be used as a switch case label, and callers read its value at run time
     * rather than having it inlined.
     */
    public static final int bg_subscription_button_blue;
    /**
     * Follows the same blank-final rule. Its value, 2131231002, directly follows the blue
     * variant's 2131231001.
     */
    public static final int bg_subscription_button_green;
    public static final int btn_checkbox_checked_mtrl = 2131231008;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131231009;
    public static final int btn_checkbox_unchecked_mtrl = 2131231010;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231011;
    public static final int btn_radio_off_mtrl = 2131231027;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231028;
    public static final int btn_radio_on_mtrl = 2131231029;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231030;
    /**
     * The gap before this group runs from 2131231030 to 2131231083. Neighbouring names don't imply
     * neighbouring values.
     */
    public static final int design_bottom_navigation_item_background = 2131231083;
    public static final int design_fab_background = 2131231084;
    public static final int design_ic_visibility = 2131231085;
    public static final int design_ic_visibility_off = 2131231086;
    public static final int design_password_eye = 2131231087;
    public static final int design_snackbar_background = 2131231088;
    /**
     * Gaps widen from here, for example from 2131231088 straight to 2131231162, and later from
     * 2131231439 to 2131231545.
     */
    public static final int ic_add = 2131231162;
    public static final int ic_calendar_black_24dp = 2131231188;
    public static final int ic_clear_black_24dp = 2131231240;
    public static final int ic_edit_black_24dp = 2131231260;
    public static final int ic_keyboard_arrow_left_black_24dp = 2131231337;
    public static final int ic_keyboard_arrow_right_black_24dp = 2131231338;
    public static final int ic_menu_arrow_down_black_24dp = 2131231353;
    public static final int ic_menu_arrow_up_black_24dp = 2131231354;
    public static final int ic_mtrl_checked_circle = 2131231360;
    public static final int ic_mtrl_chip_checked_black = 2131231361;
    public static final int ic_mtrl_chip_checked_circle = 2131231362;
    public static final int ic_mtrl_chip_close_circle = 2131231363;
    public static final int ic_search = 2131231439;
    public static final int mtrl_dialog_background = 2131231545;
    public static final int mtrl_dropdown_arrow = 2131231546;
    public static final int mtrl_ic_arrow_drop_down = 2131231547;
    public static final int mtrl_ic_arrow_drop_up = 2131231548;
    public static final int mtrl_ic_cancel = 2131231549;
    public static final int mtrl_ic_error = 2131231550;
    public static final int mtrl_popupmenu_background = 2131231551;
    public static final int mtrl_popupmenu_background_dark = 2131231552;
    public static final int mtrl_tabs_default_indicator = 2131231553;
    /**
     * The values around here are 2131231553, then 2131231562, then 2131231570. Any code that
     * iterates over identifiers by range would hit values with no field behind them.
     */
    public static final int navigation_empty_icon = 2131231562;
    public static final int notification_action_background = 2131231570;
    public static final int notification_bg = 2131231571;
    public static final int notification_bg_low = 2131231572;
    public static final int notification_bg_low_normal = 2131231573;
    public static final int notification_bg_low_pressed = 2131231574;
    public static final int notification_bg_normal = 2131231575;
    public static final int notification_bg_normal_pressed = 2131231576;
    public static final int notification_icon_background = 2131231577;
    public static final int notification_template_icon_bg = 2131231582;
    public static final int notification_template_icon_low_bg = 2131231583;
    public static final int notification_tile_bg = 2131231584;
    public static final int notify_panel_notification_icon_bg = 2131231585;
    public static final int test_custom_background = 2131231741;
    public static final int tooltip_frame_dark = 2131231748;
    public static final int tooltip_frame_light = 2131231749;
    public static final int uv_admin_response = 2131231757;
    /**
     * A blank final like the subscription buttons. Its value 2131231758 slots between
     * uv_admin_response (2131231757) and uv_clickable (2131231759), so the strictly ascending
     * order holds once the static block has run.
     */
    public static final int uv_article;
    public static final int uv_clickable = 2131231759;
    public static final int uv_comment = 2131231760;
    public static final int uv_contact = 2131231761;
    public static final int uv_heart = 2131231762;
    /**
     * Also a blank final. Its value 2131231763 fills the gap between uv_heart (2131231762) and
     * uv_list_separator (2131231764).
     */
    public static final int uv_idea;
    public static final int uv_list_separator = 2131231764;
    /**
     * Highest value in the class, 2131231765. A new field appended in name order after this one
     * would, to keep the ascending pattern, need a value above it.
     */
    public static final int uv_list_separator_light = 2131231765;

    // Assigned at class initialization, so these are not compile-time constants.
    static {
        // The JVM runs these assignments once, when it initializes the class, for example on the
        // first read of any of these four fields. Every field is fixed after that. The order of
        // these four lines doesn't matter, because none of them reads another.
        bg_subscription_button_blue = 2131231001;
        bg_subscription_button_green = 2131231002;
        uv_article = 2131231758;
        uv_idea = 2131231763;
    }
}
