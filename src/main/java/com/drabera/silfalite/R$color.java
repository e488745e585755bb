/*
 * Maps each color resource name to an int identifier that Android resource lookups take in place
 * of the color value itself. The class holds only public static final int fields and no methods or
 * state, so callers read the fields directly and no call order applies. The 177 values fill the
 * range 2131558400 to 2131558576 with no gaps or repeats, so each name resolves to one distinct
 * identifier. Each field is a compile-time constant that javac copies into every class reading it,
 * so a changed value reaches those classes only once they are recompiled.
 */
package com.drabera.silfalite;

/**
 * Because each field is a constant int expression, any of them can also serve as a case label in a
 * switch over an identifier.
 */
public final class R$color {
    /**
     * The first 24 fields, down to switch_thumb_material_light, hold the top of the range,
     * 2131558553 through 2131558576. The fields from abc_input_method_navigation_guard onward
     * start back at 2131558400, so numeric order does not follow field order across that boundary,
     * and no identifier should be reached from another by adding an offset across it.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 2131558553;
    public static final int abc_background_cache_hint_selector_material_light = 2131558554;
    public static final int abc_btn_colored_borderless_text_material = 2131558555;
    public static final int abc_color_highlight_material = 2131558556;
    public static final int abc_primary_text_disable_only_material_dark = 2131558557;
    public static final int abc_primary_text_disable_only_material_light = 2131558558;
    public static final int abc_primary_text_material_dark = 2131558559;
    public static final int abc_primary_text_material_light = 2131558560;
    public static final int abc_search_url_text = 2131558561;
    public static final int abc_secondary_text_material_dark = 2131558562;
    public static final int abc_secondary_text_material_light = 2131558563;
    public static final int abc_tint_btn_checkable = 2131558564;
    public static final int abc_tint_default = 2131558565;
    public static final int abc_tint_edittext = 2131558566;
    public static final int abc_tint_seek_thumb = 2131558567;
    public static final int abc_tint_spinner = 2131558568;
    public static final int abc_tint_switch_thumb = 2131558569;
    public static final int abc_tint_switch_track = 2131558570;
    /**
     * Each dark/light pair here differs by one: common_google_signin_btn_text_dark is 2131558571
     * and its light counterpart 2131558572, and the plus pair follows at 2131558573 and
     * 2131558574.
     */
    public static final int common_google_signin_btn_text_dark = 2131558571;
    public static final int common_google_signin_btn_text_light = 2131558572;
    public static final int common_plus_signin_btn_text_dark = 2131558573;
    public static final int common_plus_signin_btn_text_light = 2131558574;
    public static final int switch_thumb_material_dark = 2131558575;
    public static final int switch_thumb_material_light = 2131558576;
    /**
     * From this field to the end of the class, values rise by exactly one per field.
     * abc_input_method_navigation_guard is 2131558400 and switch_thumb_normal_material_light is
     * 2131558552, which is 152 steps for the 152 further fields.
     */
    public static final int abc_input_method_navigation_guard = 2131558400;
    public static final int abc_search_url_text_normal = 2131558401;
    public static final int abc_search_url_text_pressed = 2131558402;
    public static final int abc_search_url_text_selected = 2131558403;
    public static final int accent_material_dark = 2131558404;
    public static final int accent_material_light = 2131558405;
    public static final int background_floating_material_dark = 2131558406;
    public static final int background_floating_material_light = 2131558407;
    public static final int background_material_dark = 2131558408;
    public static final int background_material_light = 2131558409;
    public static final int bright_foreground_disabled_material_dark = 2131558410;
    public static final int bright_foreground_disabled_material_light = 2131558411;
    public static final int bright_foreground_inverse_material_dark = 2131558412;
    public static final int bright_foreground_inverse_material_light = 2131558413;
    public static final int bright_foreground_material_dark = 2131558414;
    public static final int bright_foreground_material_light = 2131558415;
    public static final int button_material_dark = 2131558416;
    public static final int button_material_light = 2131558417;
    public static final int cardview_dark_background = 2131558418;
    public static final int cardview_light_background = 2131558419;
    public static final int cardview_shadow_end_color = 2131558420;
    public static final int cardview_shadow_start_color = 2131558421;
    /**
     * The app's own colors from here come in dark, dark_green and light variants, each a separate
     * entry with its own value. For example, color_button_text_background_dark is 2131558422, its
     * dark_green variant 2131558423 and its light variant 2131558424, so choosing a theme means
     * choosing the field with the matching suffix.
     */
    public static final int color_button_text_background_dark = 2131558422;
    public static final int color_button_text_background_dark_green = 2131558423;
    public static final int color_button_text_background_light = 2131558424;
    public static final int color_button_text_dark = 2131558425;
    public static final int color_button_text_dark_green = 2131558426;
    public static final int color_button_text_light = 2131558427;
    public static final int color_button_text_selected_dark = 2131558428;
    public static final int color_button_text_selected_dark_green = 2131558429;
    public static final int color_button_text_selected_light = 2131558430;
    public static final int color_cardview_dark = 2131558431;
    public static final int color_cardview_dark_green = 2131558432;
    public static final int color_cardview_light = 2131558433;
    public static final int color_dark_toolbar_dark = 2131558434;
    public static final int color_dark_toolbar_dark_green = 2131558435;
    public static final int color_dark_toolbar_light = 2131558436;
    public static final int color_dark_window_dark = 2131558437;
    public static final int color_dark_window_dark_green = 2131558438;
    public static final int color_dark_window_light = 2131558439;
    public static final int color_light_window_dark = 2131558440;
    public static final int color_light_window_dark_green = 2131558441;
    public static final int color_light_window_light = 2131558442;
    /**
     * color_notification_small_icon has no theme suffix, so this one identifier is read whichever
     * variant is active.
     */
    public static final int color_notification_small_icon = 2131558443;
    public static final int color_subtitle_dark = 2131558444;
    public static final int color_subtitle_dark_green = 2131558445;
    public static final int color_subtitle_light = 2131558446;
    public static final int color_title_dark = 2131558447;
    public static final int color_title_dark_green = 2131558448;
    public static final int color_title_light = 2131558449;
    public static final int color_toolbar_dark = 2131558450;
    public static final int color_toolbar_dark_green = 2131558451;
    public static final int color_toolbar_light = 2131558452;
    public static final int color_toolbar_text_dark = 2131558453;
    public static final int color_toolbar_text_dark_green = 2131558454;
    public static final int color_toolbar_text_light = 2131558455;
    public static final int color_tweet_highline_text_background_dark = 2131558456;
    public static final int color_tweet_highline_text_background_dark_green = 2131558457;
    public static final int color_tweet_highline_text_background_light = 2131558458;
    public static final int color_tweet_highline_text_dark = 2131558459;
    public static final int color_tweet_highline_text_dark_green = 2131558460;
    public static final int color_tweet_highline_text_light = 2131558461;
    public static final int color_tweet_highline_text_selected_dark = 2131558462;
    public static final int color_tweet_highline_text_selected_dark_green = 2131558463;
    public static final int color_tweet_highline_text_selected_light = 2131558464;
    /**
     * Only the dark_green suffix exists for color_tweet_option_background. Code that picks a color
     * per theme has no dark or light field of this name to choose and must handle those two
     * variants some other way.
     */
    public static final int color_tweet_option_background_dark_green = 2131558465;
    public static final int color_tweet_quote_background_dark = 2131558466;
    public static final int color_tweet_quote_background_dark_green = 2131558467;
    public static final int color_tweet_quote_background_light = 2131558468;
    /**
     * The six quote text colors, from color_tweet_quote_highline_text to color_tweet_quote_title,
     * have no theme suffix, unlike color_tweet_quote_background just above, which has all three
     * variants. A quoted block can therefore switch its background per theme while each of its
     * text colors keeps one shared identifier.
     */
    public static final int color_tweet_quote_highline_text = 2131558469;
    public static final int color_tweet_quote_highline_text_background = 2131558470;
    public static final int color_tweet_quote_highline_text_selected = 2131558471;
    public static final int color_tweet_quote_subtitle = 2131558472;
    public static final int color_tweet_quote_text = 2131558473;
    public static final int color_tweet_quote_title = 2131558474;
    public static final int color_tweet_subtitle_dark = 2131558475;
    public static final int color_tweet_subtitle_dark_green = 2131558476;
    public static final int color_tweet_subtitle_light = 2131558477;
    public static final int color_tweet_text_dark = 2131558478;
    public static final int color_tweet_text_dark_green = 2131558479;
    public static final int color_tweet_text_light = 2131558480;
    public static final int color_tweet_title_dark = 2131558481;
    public static final int color_tweet_title_dark_green = 2131558482;
    public static final int color_tweet_title_light = 2131558483;
    public static final int color_window_dark = 2131558484;
    public static final int color_window_dark_green = 2131558485;
    public static final int color_window_light = 2131558486;
    /**
     * These per-state entries (default, disabled, focused, pressed) run in blocks of four for each
     * of the four prefix and theme combinations, 16 values from 2131558487 to 2131558502. They are
     * separate from the four entries near the top of the class, 2131558571 to 2131558574, which
     * share these name prefixes but have no state suffix.
     */
    public static final int common_google_signin_btn_text_dark_default = 2131558487;
    public static final int common_google_signin_btn_text_dark_disabled = 2131558488;
    public static final int common_google_signin_btn_text_dark_focused = 2131558489;
    public static final int common_google_signin_btn_text_dark_pressed = 2131558490;
    public static final int common_google_signin_btn_text_light_default = 2131558491;
    public static final int common_google_signin_btn_text_light_disabled = 2131558492;
    public static final int common_google_signin_btn_text_light_focused = 2131558493;
    public static final int common_google_signin_btn_text_light_pressed = 2131558494;
    public static final int common_plus_signin_btn_text_dark_default = 2131558495;
    public static final int common_plus_signin_btn_text_dark_disabled = 2131558496;
    public static final int common_plus_signin_btn_text_dark_focused = 2131558497;
    public static final int common_plus_signin_btn_text_dark_pressed = 2131558498;
    public static final int common_plus_signin_btn_text_light_default = 2131558499;
    public static final int common_plus_signin_btn_text_light_disabled = 2131558500;
    public static final int common_plus_signin_btn_text_light_focused = 2131558501;
    public static final int common_plus_signin_btn_text_light_pressed = 2131558502;
    /**
     * The fab shadow and stroke colors are seven separate identifiers, 2131558503 through
     * 2131558509, with no dark or light variants.
     */
    public static final int design_fab_shadow_end_color = 2131558503;
    public static final int design_fab_shadow_mid_color = 2131558504;
    public static final int design_fab_shadow_start_color = 2131558505;
    public static final int design_fab_stroke_end_inner_color = 2131558506;
    public static final int design_fab_stroke_end_outer_color = 2131558507;
    public static final int design_fab_stroke_top_inner_color = 2131558508;
    public static final int design_fab_stroke_top_outer_color = 2131558509;
    public static final int design_snackbar_background_color = 2131558510;
    public static final int design_textinput_error_color_dark = 2131558511;
    public static final int design_textinput_error_color_light = 2131558512;
    public static final int dim_foreground_disabled_material_dark = 2131558513;
    public static final int dim_foreground_disabled_material_light = 2131558514;
    public static final int dim_foreground_material_dark = 2131558515;
    public static final int dim_foreground_material_light = 2131558516;
    public static final int foreground_material_dark = 2131558517;
    public static final int foreground_material_light = 2131558518;
    public static final int highlighted_text_material_dark = 2131558519;
    public static final int highlighted_text_material_light = 2131558520;
    public static final int hint_foreground_material_dark = 2131558521;
    public static final int hint_foreground_material_light = 2131558522;
    /**
     * Field order follows text order, not the shade number in the name. material_grey_50 is
     * 2131558530, one after material_grey_300 at 2131558529, because "50" sorts after "300" as
     * text.
     */
    public static final int material_blue_grey_800 = 2131558523;
    public static final int material_blue_grey_900 = 2131558524;
    public static final int material_blue_grey_950 = 2131558525;
    public static final int material_deep_teal_200 = 2131558526;
    public static final int material_deep_teal_500 = 2131558527;
    public static final int material_grey_100 = 2131558528;
    public static final int material_grey_300 = 2131558529;
    public static final int material_grey_50 = 2131558530;
    public static final int material_grey_600 = 2131558531;
    public static final int material_grey_800 = 2131558532;
    public static final int material_grey_850 = 2131558533;
    public static final int material_grey_900 = 2131558534;
    /**
     * From here on, each field ending in material_dark is followed directly by its material_light
     * partner holding the next value. For example, primary_material_dark is 2131558537 and
     * primary_material_light is 2131558538.
     */
    public static final int primary_dark_material_dark = 2131558535;
    public static final int primary_dark_material_light = 2131558536;
    public static final int primary_material_dark = 2131558537;
    public static final int primary_material_light = 2131558538;
    public static final int primary_text_default_material_dark = 2131558539;
    public static final int primary_text_default_material_light = 2131558540;
    public static final int primary_text_disabled_material_dark = 2131558541;
    public static final int primary_text_disabled_material_light = 2131558542;
    public static final int ripple_material_dark = 2131558543;
    public static final int ripple_material_light = 2131558544;
    public static final int secondary_text_default_material_dark = 2131558545;
    public static final int secondary_text_default_material_light = 2131558546;
    public static final int secondary_text_disabled_material_dark = 2131558547;
    public static final int secondary_text_disabled_material_light = 2131558548;
    /**
     * The disabled and normal switch-thumb pairs close the lower block at 2131558552, one below
     * the 2131558553 held by the class's first field.
     */
    public static final int switch_thumb_disabled_material_dark = 2131558549;
    public static final int switch_thumb_disabled_material_light = 2131558550;
    public static final int switch_thumb_normal_material_dark = 2131558551;
    public static final int switch_thumb_normal_material_light = 2131558552;
}
