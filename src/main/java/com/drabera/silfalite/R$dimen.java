/*
 * Maps each dimension resource name to an int identifier that Android resource lookups take in
 * place of the size itself, so the actual measurement is read from the resource it names. The
 * class has only public static final int fields and no methods or state, so callers read fields
 * directly and no call order applies. The 150 values cover 2131230720 to 2131230869 with no gaps
 * or repeats, though numeric order differs from field order. Each field is a compile-time constant
 * that javac copies into reading classes, so a changed value reaches them only after they are
 * recompiled.
 */
package com.drabera.silfalite;

public final class R$dimen {
    /**
     * The two content-inset fields are 2131230746 and 2131230747, while the field after them is
     * 2131230721. Neighbours by name can therefore lie far apart by value, so no identifier should
     * be computed from another by offset.
     */
    public static final int abc_action_bar_content_inset_material = 2131230746;
    public static final int abc_action_bar_content_inset_with_nav = 2131230747;
    public static final int abc_action_bar_default_height_material = 2131230721;
    public static final int abc_action_bar_default_padding_end_material = 2131230748;
    public static final int abc_action_bar_default_padding_start_material = 2131230749;
    /**
     * Fields outside the lower group rise by one in field order from here, starting at 2131230759
     * and ending at 2131230869 with tweet_upload_photo_width. The 39 fields interleaved among them
     * hold 2131230720 through 2131230758 in their own order.
     */
    public static final int abc_action_bar_icon_vertical_padding_material = 2131230759;
    public static final int abc_action_bar_overflow_padding_end_material = 2131230760;
    public static final int abc_action_bar_overflow_padding_start_material = 2131230761;
    public static final int abc_action_bar_progress_bar_size = 2131230722;
    public static final int abc_action_bar_stacked_max_height = 2131230762;
    public static final int abc_action_bar_stacked_tab_max_width = 2131230763;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131230764;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131230765;
    public static final int abc_action_button_min_height_material = 2131230766;
    public static final int abc_action_button_min_width_material = 2131230767;
    public static final int abc_action_button_min_width_overflow_material = 2131230768;
    /**
     * This field holds the lowest value in the class, 2131230720, even though 16 fields come
     * before it.
     */
    public static final int abc_alert_dialog_button_bar_height = 2131230720;
    public static final int abc_button_inset_horizontal_material = 2131230769;
    public static final int abc_button_inset_vertical_material = 2131230770;
    public static final int abc_button_padding_horizontal_material = 2131230771;
    public static final int abc_button_padding_vertical_material = 2131230772;
    public static final int abc_cascading_menus_min_smallest_width = 2131230773;
    /**
     * The dialog fixed-size and minimum-width entries take consecutive values in the lower group,
     * 2131230726 through 2131230731, while the dialog padding fields around them sit in the upper
     * run.
     */
    public static final int abc_config_prefDialogWidth = 2131230725;
    public static final int abc_control_corner_material = 2131230774;
    public static final int abc_control_inset_material = 2131230775;
    public static final int abc_control_padding_material = 2131230776;
    public static final int abc_dialog_fixed_height_major = 2131230726;
    public static final int abc_dialog_fixed_height_minor = 2131230727;
    public static final int abc_dialog_fixed_width_major = 2131230728;
    public static final int abc_dialog_fixed_width_minor = 2131230729;
    public static final int abc_dialog_list_padding_vertical_material = 2131230777;
    public static final int abc_dialog_min_width_major = 2131230730;
    public static final int abc_dialog_min_width_minor = 2131230731;
    public static final int abc_dialog_padding_material = 2131230778;
    public static final int abc_dialog_padding_top_material = 2131230779;
    public static final int abc_disabled_alpha_material_dark = 2131230780;
    public static final int abc_disabled_alpha_material_light = 2131230781;
    public static final int abc_dropdownitem_icon_width = 2131230782;
    public static final int abc_dropdownitem_text_padding_left = 2131230783;
    public static final int abc_dropdownitem_text_padding_right = 2131230784;
    public static final int abc_edit_text_inset_bottom_material = 2131230785;
    public static final int abc_edit_text_inset_horizontal_material = 2131230786;
    public static final int abc_edit_text_inset_top_material = 2131230787;
    public static final int abc_floating_window_z = 2131230788;
    public static final int abc_list_item_padding_horizontal_material = 2131230789;
    public static final int abc_panel_menu_list_width = 2131230790;
    public static final int abc_progress_bar_height_material = 2131230791;
    public static final int abc_search_view_preferred_height = 2131230792;
    public static final int abc_search_view_preferred_width = 2131230793;
    public static final int abc_seekbar_track_background_height_material = 2131230794;
    public static final int abc_seekbar_track_progress_height_material = 2131230795;
    public static final int abc_select_dialog_padding_start_material = 2131230796;
    /**
     * abc_switch_padding holds 2131230758, the top of the lower group, though it falls in the
     * middle of the abc_ fields.
     */
    public static final int abc_switch_padding = 2131230758;
    public static final int abc_text_size_body_1_material = 2131230797;
    public static final int abc_text_size_body_2_material = 2131230798;
    public static final int abc_text_size_button_material = 2131230799;
    public static final int abc_text_size_caption_material = 2131230800;
    public static final int abc_text_size_display_1_material = 2131230801;
    public static final int abc_text_size_display_2_material = 2131230802;
    public static final int abc_text_size_display_3_material = 2131230803;
    public static final int abc_text_size_display_4_material = 2131230804;
    public static final int abc_text_size_headline_material = 2131230805;
    public static final int abc_text_size_large_material = 2131230806;
    public static final int abc_text_size_medium_material = 2131230807;
    public static final int abc_text_size_menu_header_material = 2131230808;
    public static final int abc_text_size_menu_material = 2131230809;
    public static final int abc_text_size_small_material = 2131230810;
    public static final int abc_text_size_subhead_material = 2131230811;
    /**
     * The two toolbar text sizes, 2131230723 and 2131230724, belong to the lower group, whereas
     * every other abc_text_size field lies in the upper run from 2131230797 to 2131230812.
     */
    public static final int abc_text_size_subtitle_material_toolbar = 2131230723;
    public static final int abc_text_size_title_material = 2131230812;
    public static final int abc_text_size_title_material_toolbar = 2131230724;
    /**
     * Ad banner and avatar sizes are separate width and height entries, so sizing a view takes two
     * lookups. The avatar sizes come in plain, big and small for each axis, seven fields in all
     * from 2131230815 to 2131230821, with avatar_margin in between.
     */
    public static final int ad_banner_height = 2131230813;
    public static final int ad_banner_width = 2131230814;
    public static final int avatar_height = 2131230815;
    public static final int avatar_height_big = 2131230816;
    public static final int avatar_height_small = 2131230817;
    public static final int avatar_margin = 2131230818;
    public static final int avatar_width = 2131230819;
    public static final int avatar_width_big = 2131230820;
    public static final int avatar_width_small = 2131230821;
    public static final int cardview_compat_inset_shadow = 2131230822;
    public static final int cardview_default_elevation = 2131230823;
    public static final int cardview_default_radius = 2131230824;
    public static final int default_gap = 2131230825;
    public static final int design_appbar_elevation = 2131230826;
    public static final int design_bottom_sheet_modal_elevation = 2131230827;
    public static final int design_bottom_sheet_modal_peek_height = 2131230828;
    public static final int design_fab_border_width = 2131230829;
    public static final int design_fab_elevation = 2131230830;
    public static final int design_fab_image_size = 2131230831;
    public static final int design_fab_size_mini = 2131230832;
    public static final int design_fab_size_normal = 2131230833;
    public static final int design_fab_translation_z_pressed = 2131230834;
    public static final int design_navigation_elevation = 2131230835;
    public static final int design_navigation_icon_padding = 2131230836;
    public static final int design_navigation_icon_size = 2131230837;
    /**
     * The navigation, snackbar and tab fields with lower-group values (2131230750 to 2131230757)
     * are mixed in among design fields from the upper run, so the design_ prefix does not predict
     * a value range.
     */
    public static final int design_navigation_max_width = 2131230750;
    public static final int design_navigation_padding_bottom = 2131230838;
    public static final int design_navigation_separator_vertical_padding = 2131230839;
    public static final int design_snackbar_action_inline_max_width = 2131230751;
    public static final int design_snackbar_background_corner_radius = 2131230752;
    public static final int design_snackbar_elevation = 2131230840;
    public static final int design_snackbar_extra_spacing_horizontal = 2131230753;
    public static final int design_snackbar_max_width = 2131230754;
    public static final int design_snackbar_min_width = 2131230755;
    public static final int design_snackbar_padding_horizontal = 2131230841;
    public static final int design_snackbar_padding_vertical = 2131230842;
    public static final int design_snackbar_padding_vertical_2lines = 2131230756;
    public static final int design_snackbar_text_size = 2131230843;
    public static final int design_tab_max_width = 2131230844;
    public static final int design_tab_scrollable_min_width = 2131230757;
    public static final int design_tab_text_size = 2131230845;
    public static final int design_tab_text_size_2line = 2131230846;
    public static final int disabled_alpha_material_dark = 2131230847;
    public static final int disabled_alpha_material_light = 2131230848;
    public static final int grid_margin = 2131230849;
    public static final int highlight_alpha_material_colored = 2131230850;
    public static final int highlight_alpha_material_dark = 2131230851;
    public static final int highlight_alpha_material_light = 2131230852;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131230853;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131230854;
    public static final int item_touch_helper_swipe_escape_velocity = 2131230855;
    public static final int menubar_height = 2131230856;
    /**
     * menubar_indicatior is used exactly as spelled, and any reference to it must match that
     * spelling.
     */
    public static final int menubar_indicatior = 2131230857;
    public static final int notification_large_icon_height = 2131230858;
    public static final int notification_large_icon_width = 2131230859;
    public static final int notification_subtext_size = 2131230860;
    /**
     * The quote image size and most grid heights for the timeline and tweet detail or normal views
     * take lower-group values, 2131230732 through 2131230745, each axis its own identifier.
     */
    public static final int quote_image_height = 2131230732;
    public static final int quote_image_width = 2131230733;
    public static final int timeline_cardview_grid_horizontal_height = 2131230734;
    public static final int timeline_cardview_grid_multi_horizontal_height = 2131230735;
    public static final int timeline_cardview_grid_multi_vertical_height = 2131230736;
    /**
     * timeline_cardview_grid_mutli_horizontal_height (2131230861) and
     * timeline_cardview_grid_multi_horizontal_height (2131230735) are distinct fields with
     * distinct values, and the vertical pair differs likewise. Reading one spelling yields a
     * different resource than reading the other.
     */
    public static final int timeline_cardview_grid_mutli_horizontal_height = 2131230861;
    public static final int timeline_cardview_grid_mutli_vertical_height = 2131230862;
    public static final int timeline_cardview_grid_vertical_height = 2131230737;
    public static final int timeline_grid_horizontal_height = 2131230738;
    public static final int timeline_grid_multi_horizontal_height = 2131230739;
    public static final int timeline_grid_multi_vertical_height = 2131230740;
    /**
     * Likewise, timeline_grid_mutil_horizontal_height and timeline_grid_mutil_vertical_height
     * (2131230863, 2131230864) are separate from the timeline_grid_multi fields at 2131230739 and
     * 2131230740.
     */
    public static final int timeline_grid_mutil_horizontal_height = 2131230863;
    public static final int timeline_grid_mutil_vertical_height = 2131230864;
    public static final int timeline_grid_vertical_height = 2131230741;
    public static final int timeline_options_height = 2131230865;
    public static final int tweet_detail_grid_horizontal_height = 2131230742;
    public static final int tweet_detail_grid_vertical_height = 2131230743;
    /**
     * The location marker info size and the upload photo size take the last four values,
     * 2131230866 through 2131230869, each width and height a separate identifier.
     */
    public static final int tweet_location_marker_info_height = 2131230866;
    public static final int tweet_location_marker_info_width = 2131230867;
    public static final int tweet_normal_grid_horizontal_height = 2131230744;
    public static final int tweet_normal_grid_vertical_height = 2131230745;
    public static final int tweet_upload_photo_height = 2131230868;
    public static final int tweet_upload_photo_width = 2131230869;
}
