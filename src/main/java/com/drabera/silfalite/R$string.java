/*
 * Maps string names to fixed int values through public static final int fields. There are no
 * methods and no logic beyond a no-argument constructor. Every value is distinct, and together the
 * 361 values fill 2131165184 through 2131165544 with no gap and no repeat. The fields are listed
 * in name order, but the values fall into three runs, so sorting by name and sorting by number
 * give different sequences. Callers read the fields statically, and nothing here is computed or
 * changed at run time.
 */
package com.drabera.silfalite;

/**
 * The class is final, so it cannot be subclassed. Java allows '$' in identifiers, so references
 * must spell R$string with the dollar sign and matching case. Each field is a constant variable,
 * so a reader in another class gets the literal copied in when that class is compiled, and a
 * changed value here reaches it only after it is recompiled. Because no two values are equal, any
 * of these fields can serve together as case labels in one switch.
 */
public final class R$string {
    /**
     * The first run starts here at 2131165184 and rises by one through abc_capital_on at
     * 2131165193. The abc_font_family entries listed next belong to the third, highest run, so the
     * numbers jump there.
     */
    public static final int abc_action_bar_home_description = 2131165184;
    public static final int abc_action_bar_home_description_format = 2131165185;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
    public static final int abc_action_bar_up_description = 2131165187;
    public static final int abc_action_menu_overflow_description = 2131165188;
    public static final int abc_action_mode_done = 2131165189;
    public static final int abc_activity_chooser_view_see_all = 2131165190;
    public static final int abc_activitychooserview_choose_application = 2131165191;
    public static final int abc_capital_off = 2131165192;
    public static final int abc_capital_on = 2131165193;
    /**
     * These twelve font family entries take 2131165530 through 2131165541. The last three entries
     * of the third run sit above them: appbar_scrolling_view_behavior, bottom_sheet_behavior and
     * character_counter_pattern, at 2131165542 to 2131165544. Their place in name order says
     * nothing about their numbers. abc_capital_on above is 2131165193 and abc_search_hint below is
     * 2131165194, consecutive as if these twelve lines were absent.
     */
    public static final int abc_font_family_body_1_material = 2131165530;
    public static final int abc_font_family_body_2_material = 2131165531;
    public static final int abc_font_family_button_material = 2131165532;
    public static final int abc_font_family_caption_material = 2131165533;
    public static final int abc_font_family_display_1_material = 2131165534;
    public static final int abc_font_family_display_2_material = 2131165535;
    public static final int abc_font_family_display_3_material = 2131165536;
    public static final int abc_font_family_display_4_material = 2131165537;
    public static final int abc_font_family_headline_material = 2131165538;
    public static final int abc_font_family_menu_material = 2131165539;
    public static final int abc_font_family_subhead_material = 2131165540;
    public static final int abc_font_family_title_material = 2131165541;
    /**
     * The first run resumes here: abc_search_hint is one past abc_capital_on, and the search and
     * share entries continue to 2131165201. After them, abc_toolbar_collapse_description, accept,
     * the common_ and create_calendar_ entries, decline, status_bar_notification_info_overflow and
     * the store_picture_ entries carry the run to 2131165240, 57 values in all.
     */
    public static final int abc_search_hint = 2131165194;
    public static final int abc_searchview_description_clear = 2131165195;
    public static final int abc_searchview_description_query = 2131165196;
    public static final int abc_searchview_description_search = 2131165197;
    public static final int abc_searchview_description_submit = 2131165198;
    public static final int abc_searchview_description_voice = 2131165199;
    public static final int abc_shareactionprovider_share_with = 2131165200;
    public static final int abc_shareactionprovider_share_with_application = 2131165201;
    /**
     * The second run starts here at 2131165241. From this entry to short_date_year at 2131165529,
     * values rise by exactly one per second-run field in listed order, so within this run numeric
     * order and name order agree across its 289 values. For example, abc_title_tweet_details is
     * the twentieth abc_title entry, so its value is 2131165241 + 19 = 2131165260.
     */
    public static final int abc_title_blocked_accounts = 2131165241;
    public static final int abc_title_directmsg = 2131165242;
    public static final int abc_title_favorites = 2131165243;
    public static final int abc_title_followers = 2131165244;
    public static final int abc_title_following = 2131165245;
    public static final int abc_title_home_timeline = 2131165246;
    public static final int abc_title_lists = 2131165247;
    public static final int abc_title_lists_selector = 2131165248;
    public static final int abc_title_manage_accounts = 2131165249;
    public static final int abc_title_member_list = 2131165250;
    public static final int abc_title_mentions = 2131165251;
    public static final int abc_title_muted_accounts = 2131165252;
    public static final int abc_title_notification = 2131165253;
    public static final int abc_title_profile = 2131165254;
    public static final int abc_title_scheduled = 2131165255;
    public static final int abc_title_settings = 2131165256;
    public static final int abc_title_subscribed = 2131165257;
    /**
     * The capital L is part of the identifier. Java names are case-sensitive, so a reference
     * written abc_title_subscriber_list would not resolve to this field.
     */
    public static final int abc_title_subscriber_List = 2131165258;
    public static final int abc_title_trends = 2131165259;
    public static final int abc_title_tweet_details = 2131165260;
    /**
     * This entry is back in the first run. Its value, 2131165202, follows
     * abc_shareactionprovider_share_with_application at 2131165201, even though twenty second-run
     * abc_title entries sit between them in the listing.
     */
    public static final int abc_toolbar_collapse_description = 2131165202;
    /**
     * accept takes 2131165203, while its neighbour by name, alert_added_list_member_success, takes
     * 2131165261. A numeric sort would therefore place accept far from the alert_ entries.
     */
    public static final int accept = 2131165203;
    /**
     * The 25 alert_ entries occupy 2131165261 to 2131165285 in listed order. They continue the
     * second run directly after abc_title_tweet_details at 2131165260.
     */
    public static final int alert_added_list_member_success = 2131165261;
    public static final int alert_all_cache_clear = 2131165262;
    public static final int alert_bookmark_empty = 2131165263;
    public static final int alert_defragment_apps_data = 2131165264;
    public static final int alert_draft_continue_tweet = 2131165265;
    public static final int alert_file_format_not_support = 2131165266;
    public static final int alert_loading = 2131165267;
    public static final int alert_loading_error = 2131165268;
    public static final int alert_network_api_request_limit = 2131165269;
    public static final int alert_network_error = 2131165270;
    public static final int alert_network_request_timeout = 2131165271;
    public static final int alert_network_streaming = 2131165272;
    public static final int alert_open_gps_setting = 2131165273;
    public static final int alert_rate_message = 2131165274;
    public static final int alert_remove = 2131165275;
    public static final int alert_remove_geotagging = 2131165276;
    public static final int alert_remove_keyword = 2131165277;
    public static final int alert_remove_link = 2131165278;
    public static final int alert_remove_list = 2131165279;
    public static final int alert_remove_message = 2131165280;
    public static final int alert_remove_tweet = 2131165281;
    public static final int alert_save_draft = 2131165282;
    public static final int alert_shortcut_exceeded = 2131165283;
    public static final int alert_tweet_not_exists = 2131165284;
    public static final int alert_tweet_posting = 2131165285;
    /**
     * app_name is 2131165286, one past alert_tweet_posting. The next two fields belong to the
     * third run, so the following second-run value, 2131165287, appears at button_add_list.
     */
    public static final int app_name = 2131165286;
    /**
     * This field and bottom_sheet_behavior take 2131165542 and 2131165543, the two values right
     * after the last abc_font_family entry. The third run therefore continues across unrelated
     * names.
     */
    public static final int appbar_scrolling_view_behavior = 2131165542;
    public static final int bottom_sheet_behavior = 2131165543;
    /**
     * The sixteen button_ entries run from 2131165287 to 2131165302 in listed order.
     */
    public static final int button_add_list = 2131165287;
    public static final int button_block = 2131165288;
    public static final int button_favorites = 2131165289;
    public static final int button_follow = 2131165290;
    public static final int button_follower = 2131165291;
    public static final int button_following = 2131165292;
    public static final int button_lists = 2131165293;
    public static final int button_mute = 2131165294;
    public static final int button_oauth_twitter = 2131165295;
    public static final int button_remove_from_list = 2131165296;
    public static final int button_send_message = 2131165297;
    public static final int button_show_retweets = 2131165298;
    public static final int button_tweets = 2131165299;
    public static final int button_unblock = 2131165300;
    public static final int button_unfollow = 2131165301;
    public static final int button_unmute = 2131165302;
    /**
     * At 2131165544 this is the highest value in the class and closes the third run. It still fits
     * a Java int, whose maximum is 2147483647, so the literal needs no long suffix.
     */
    public static final int character_counter_pattern = 2131165544;
    /**
     * From here through common_signin_button_text_long, the entries return to the first run and
     * take 2131165204 to 2131165234. The 28 common_google_play_services_ entries alone cover
     * 2131165204 to 2131165231. They sit by name among second-run entries, but a numeric sort
     * would place them next to accept rather than next to button_ or date_format_.
     */
    public static final int common_google_play_services_api_unavailable_text = 2131165204;
    public static final int common_google_play_services_enable_button = 2131165205;
    public static final int common_google_play_services_enable_text = 2131165206;
    public static final int common_google_play_services_enable_title = 2131165207;
    public static final int common_google_play_services_install_button = 2131165208;
    public static final int common_google_play_services_install_text_phone = 2131165209;
    public static final int common_google_play_services_install_text_tablet = 2131165210;
    public static final int common_google_play_services_install_title = 2131165211;
    public static final int common_google_play_services_invalid_account_text = 2131165212;
    public static final int common_google_play_services_invalid_account_title = 2131165213;
    public static final int common_google_play_services_network_error_text = 2131165214;
    public static final int common_google_play_services_network_error_title = 2131165215;
    public static final int common_google_play_services_notification_ticker = 2131165216;
    public static final int common_google_play_services_resolution_required_text = 2131165217;
    public static final int common_google_play_services_resolution_required_title = 2131165218;
    public static final int common_google_play_services_restricted_profile_text = 2131165219;
    public static final int common_google_play_services_restricted_profile_title = 2131165220;
    public static final int common_google_play_services_sign_in_failed_text = 2131165221;
    public static final int common_google_play_services_sign_in_failed_title = 2131165222;
    public static final int common_google_play_services_unknown_issue = 2131165223;
    public static final int common_google_play_services_unsupported_text = 2131165224;
    public static final int common_google_play_services_unsupported_title = 2131165225;
    public static final int common_google_play_services_update_button = 2131165226;
    public static final int common_google_play_services_update_text = 2131165227;
    public static final int common_google_play_services_update_title = 2131165228;
    public static final int common_google_play_services_updating_text = 2131165229;
    public static final int common_google_play_services_updating_title = 2131165230;
    public static final int common_google_play_services_wear_update_text = 2131165231;
    public static final int common_open_on_phone = 2131165232;
    public static final int common_signin_button_text = 2131165233;
    public static final int common_signin_button_text_long = 2131165234;
    /**
     * create_calendar_message and create_calendar_title take 2131165235 and 2131165236, still in
     * the first run. decline, a few lines below, continues that run at 2131165237.
     */
    public static final int create_calendar_message = 2131165235;
    public static final int create_calendar_title = 2131165236;
    /**
     * The three date_format_ entries resume the second run at 2131165303 to 2131165305, one past
     * button_unmute at 2131165302.
     */
    public static final int date_format_twitter_ac_created_at = 2131165303;
    public static final int date_format_twitter_lists = 2131165304;
    public static final int date_format_twitter_tweet = 2131165305;
    /**
     * decline is a first-run value at 2131165237. Its second-run neighbours are
     * date_format_twitter_tweet (2131165305) and info_settings_about_version (2131165306).
     */
    public static final int decline = 2131165237;
    /**
     * The 26 info_settings_ entries fill 2131165306 to 2131165331, and info_welcome_silfa then
     * takes 2131165332.
     */
    public static final int info_settings_about_version = 2131165306;
    public static final int info_settings_account_settings = 2131165307;
    public static final int info_settings_auto_update = 2131165308;
    public static final int info_settings_cache_defragment = 2131165309;
    public static final int info_settings_clear_cache = 2131165310;
    public static final int info_settings_clear_up = 2131165311;
    public static final int info_settings_contact_us = 2131165312;
    public static final int info_settings_display = 2131165313;
    public static final int info_settings_do_not_disturb = 2131165314;
    public static final int info_settings_font_size = 2131165315;
    public static final int info_settings_hide_avatar = 2131165316;
    public static final int info_settings_hide_photos_preview = 2131165317;
    public static final int info_settings_http_proxy = 2131165318;
    public static final int info_settings_http_proxy_host = 2131165319;
    public static final int info_settings_http_proxy_port = 2131165320;
    public static final int info_settings_internal_browser = 2131165321;
    public static final int info_settings_network = 2131165322;
    public static final int info_settings_notification = 2131165323;
    public static final int info_settings_notification_inbox = 2131165324;
    public static final int info_settings_open_notification = 2131165325;
    public static final int info_settings_open_streaming = 2131165326;
    public static final int info_settings_rate = 2131165327;
    public static final int info_settings_streaming_outside = 2131165328;
    public static final int info_settings_system_theme = 2131165329;
    public static final int info_settings_tweets_limit = 2131165330;
    public static final int info_settings_tweets_quick_menu = 2131165331;
    public static final int info_welcome_silfa = 2131165332;
    /**
     * The nine input_hints_ entries take 2131165333 to 2131165341.
     */
    public static final int input_hints_find = 2131165333;
    public static final int input_hints_http_proxy_host = 2131165334;
    public static final int input_hints_http_proxy_port = 2131165335;
    public static final int input_hints_keyword = 2131165336;
    public static final int input_hints_message = 2131165337;
    public static final int input_hints_name = 2131165338;
    public static final int input_hints_search_google_map = 2131165339;
    public static final int input_hints_sources = 2131165340;
    public static final int input_hints_tweet = 2131165341;
    /**
     * The label_ entries form the largest block: 172 fields from 2131165342 to 2131165513, each
     * one more than the field above it. For example, label_settings is the 135th label_ entry, so
     * its value is 2131165342 + 134 = 2131165476.
     */
    public static final int label_about = 2131165342;
    public static final int label_about_version = 2131165343;
    public static final int label_account = 2131165344;
    public static final int label_account_settings = 2131165345;
    public static final int label_add = 2131165346;
    public static final int label_add_lists = 2131165347;
    public static final int label_advanced = 2131165348;
    public static final int label_auto_update = 2131165349;
    public static final int label_avatar = 2131165350;
    public static final int label_blocked = 2131165351;
    public static final int label_bookmark = 2131165352;
    public static final int label_by = 2131165353;
    public static final int label_cache = 2131165354;
    public static final int label_cancel = 2131165355;
    public static final int label_cancel_favorite = 2131165356;
    public static final int label_cancel_retweet = 2131165357;
    public static final int label_card = 2131165358;
    public static final int label_check_update = 2131165359;
    public static final int label_circle = 2131165360;
    public static final int label_clear = 2131165361;
    public static final int label_clear_cache = 2131165362;
    public static final int label_clear_up = 2131165363;
    public static final int label_close = 2131165364;
    public static final int label_confirm = 2131165365;
    public static final int label_contact_us = 2131165366;
    public static final int label_continue = 2131165367;
    public static final int label_conversion = 2131165368;
    public static final int label_copy = 2131165369;
    public static final int label_copy_link = 2131165370;
    public static final int label_custom = 2131165371;
    public static final int label_day = 2131165372;
    public static final int label_default = 2131165373;
    public static final int label_defragment = 2131165374;
    public static final int label_delete = 2131165375;
    public static final int label_description = 2131165376;
    public static final int label_details = 2131165377;
    public static final int label_display = 2131165378;
    public static final int label_do_not_disturb = 2131165379;
    public static final int label_download = 2131165380;
    public static final int label_download_completed = 2131165381;
    public static final int label_download_error = 2131165382;
    public static final int label_draft = 2131165383;
    public static final int label_edit = 2131165384;
    public static final int label_edit_lists = 2131165385;
    public static final int label_everyone = 2131165386;
    public static final int label_favorite = 2131165387;
    public static final int label_filter = 2131165388;
    public static final int label_find_my_location = 2131165389;
    public static final int label_flash_light = 2131165390;
    public static final int label_followers = 2131165391;
    public static final int label_following = 2131165392;
    public static final int label_following_you = 2131165393;
    public static final int label_font_size = 2131165394;
    public static final int label_frequently = 2131165395;
    public static final int label_from = 2131165396;
    public static final int label_gallery = 2131165397;
    public static final int label_general = 2131165398;
    public static final int label_hide_avatar = 2131165399;
    public static final int label_hide_photos_preview = 2131165400;
    public static final int label_hour = 2131165401;
    public static final int label_internal_browser = 2131165402;
    public static final int label_joined = 2131165403;
    public static final int label_lang_chinese_simplified = 2131165404;
    public static final int label_lang_chinese_traditional = 2131165405;
    public static final int label_lang_english = 2131165406;
    public static final int label_language = 2131165407;
    public static final int label_latitude = 2131165408;
    public static final int label_list_members = 2131165409;
    public static final int label_list_subscribers = 2131165410;
    public static final int label_load_missing_tweets = 2131165411;
    public static final int label_load_more_tweets = 2131165412;
    public static final int label_location = 2131165413;
    public static final int label_location_info = 2131165414;
    public static final int label_login = 2131165415;
    public static final int label_logout = 2131165416;
    public static final int label_manage_accounts = 2131165417;
    public static final int label_manage_mutes = 2131165418;
    public static final int label_map_link = 2131165419;
    public static final int label_member_of = 2131165420;
    public static final int label_members = 2131165421;
    public static final int label_mentions = 2131165422;
    public static final int label_messages = 2131165423;
    public static final int label_minute = 2131165424;
    public static final int label_mixed = 2131165425;
    public static final int label_mute_retweet = 2131165426;
    public static final int label_mute_sources = 2131165427;
    public static final int label_mute_user = 2131165428;
    public static final int label_muted = 2131165429;
    public static final int label_mutes_keyword = 2131165430;
    public static final int label_my_profile = 2131165431;
    public static final int label_name = 2131165432;
    public static final int label_network = 2131165433;
    public static final int label_never = 2131165434;
    public static final int label_new_message = 2131165435;
    public static final int label_no_camera = 2131165436;
    public static final int label_no_thanks = 2131165437;
    public static final int label_none = 2131165438;
    public static final int label_normal = 2131165439;
    public static final int label_not_following_you = 2131165440;
    public static final int label_notification = 2131165441;
    public static final int label_notification_inbox_size = 2131165442;
    public static final int label_notification_sound = 2131165443;
    public static final int label_notification_style = 2131165444;
    public static final int label_now = 2131165445;
    public static final int label_number_of_members = 2131165446;
    public static final int label_options = 2131165447;
    public static final int label_other = 2131165448;
    public static final int label_page_not_found = 2131165449;
    public static final int label_password = 2131165450;
    public static final int label_popular = 2131165451;
    public static final int label_private_mode = 2131165452;
    public static final int label_profiles = 2131165453;
    public static final int label_proxy = 2131165454;
    public static final int label_proxy_host = 2131165455;
    public static final int label_proxy_port = 2131165456;
    public static final int label_quick_menu = 2131165457;
    public static final int label_quit = 2131165458;
    public static final int label_quote = 2131165459;
    public static final int label_rate = 2131165460;
    public static final int label_rate_app = 2131165461;
    public static final int label_recent = 2131165462;
    public static final int label_remind_me_later = 2131165463;
    public static final int label_remove = 2131165464;
    public static final int label_reply = 2131165465;
    public static final int label_result = 2131165466;
    public static final int label_retweet = 2131165467;
    public static final int label_save = 2131165468;
    public static final int label_save_keyword = 2131165469;
    public static final int label_scheduled_date = 2131165470;
    public static final int label_scheduled_tweets = 2131165471;
    public static final int label_select_account = 2131165472;
    public static final int label_select_display_language = 2131165473;
    public static final int label_select_location = 2131165474;
    public static final int label_select_notification_sound = 2131165475;
    public static final int label_settings = 2131165476;
    public static final int label_share = 2131165477;
    public static final int label_sign_in_twitter = 2131165478;
    public static final int label_sleep = 2131165479;
    public static final int label_sources = 2131165480;
    public static final int label_square = 2131165481;
    public static final int label_streaming = 2131165482;
    public static final int label_streaming_outside = 2131165483;
    public static final int label_subscribe = 2131165484;
    public static final int label_subscribed_to = 2131165485;
    public static final int label_sync_mutes = 2131165486;
    public static final int label_system = 2131165487;
    public static final int label_take_photo = 2131165488;
    public static final int label_text = 2131165489;
    public static final int label_theme = 2131165490;
    public static final int label_theme_dark = 2131165491;
    public static final int label_theme_dark_green = 2131165492;
    public static final int label_theme_light = 2131165493;
    public static final int label_time = 2131165494;
    public static final int label_timeline = 2131165495;
    public static final int label_to = 2131165496;
    public static final int label_translate = 2131165497;
    public static final int label_trends = 2131165498;
    public static final int label_tweet_copy = 2131165499;
    public static final int label_tweet_error = 2131165500;
    public static final int label_tweet_link_copied = 2131165501;
    public static final int label_tweet_photo = 2131165502;
    public static final int label_tweets = 2131165503;
    public static final int label_twitter_retweeted_by = 2131165504;
    public static final int label_unblock = 2131165505;
    public static final int label_unmute = 2131165506;
    public static final int label_unsubscribe = 2131165507;
    public static final int label_upload = 2131165508;
    public static final int label_use_geotagging = 2131165509;
    public static final int label_use_http_proxy = 2131165510;
    public static final int label_via = 2131165511;
    public static final int label_vibrate = 2131165512;
    public static final int label_website = 2131165513;
    /**
     * The eight search_options_ entries take 2131165514 to 2131165521, and search_user follows at
     * 2131165522.
     */
    public static final int search_options_everything = 2131165514;
    public static final int search_options_images = 2131165515;
    public static final int search_options_links = 2131165516;
    public static final int search_options_medias = 2131165517;
    public static final int search_options_news = 2131165518;
    public static final int search_options_people = 2131165519;
    public static final int search_options_photos = 2131165520;
    public static final int search_options_videos = 2131165521;
    public static final int search_user = 2131165522;
    /**
     * The seven short_date_ entries end the second run at 2131165529. The next value, 2131165530,
     * belongs to abc_font_family_body_1_material near the top of the listing.
     */
    public static final int short_date_day = 2131165523;
    public static final int short_date_hour = 2131165524;
    public static final int short_date_minute = 2131165525;
    public static final int short_date_month = 2131165526;
    public static final int short_date_seconds = 2131165527;
    public static final int short_date_week = 2131165528;
    public static final int short_date_year = 2131165529;
    /**
     * The last three fields return to the first run. status_bar_notification_info_overflow is
     * 2131165238, and the two store_picture_ entries are 2131165239 and 2131165240, which end that
     * run. The final lines of the listing therefore do not hold the highest values.
     */
    public static final int status_bar_notification_info_overflow = 2131165238;
    public static final int store_picture_message = 2131165239;
    public static final int store_picture_title = 2131165240;

    /**
     * This explicit public no-argument constructor does only what the implicit super() call into
     * Object would do. Every field is static, so reading them never needs an instance, and an
     * instance holds no state.
     */
    public R$string() {
        super();
    }
}
