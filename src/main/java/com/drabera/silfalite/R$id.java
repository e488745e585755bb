/*
 * Maps a flat set of names to fixed int values, so other code can refer to each id by name rather
 * than by number. Every field is public static final with a constant initializer, which makes it a
 * compile-time constant: the Java compiler copies the value into each class that reads it, so an
 * edit here reaches callers only once they are recompiled. The class holds no state beyond these
 * constants, and no method reads or changes them. Because the values are constants, they may also
 * serve as case labels in a switch.
 */
package com.drabera.silfalite;

/**
 * Declared final, so it cannot be subclassed. Fields run in character-code order of their names:
 * capitals sort before the underscore, and the underscore sorts before lower case. That is why
 * buttonPanel precedes button_add_list and scrollView precedes scrollable. Placing a new field by
 * the same rule keeps the list sorted; the order has no effect on any value.
 */
public final class R$id {
    /**
     * Field order and value order are unrelated: abc_save is listed later yet holds 2131624280,
     * one less than this field's 2131624281. No code should derive one id by adding an offset to
     * another, or assume an id is larger than one listed before it.
     */
    public static final int abc_add = 2131624281;
    public static final int abc_bookmark = 2131624294;
    public static final int abc_filter = 2131624283;
    public static final int abc_get_user = 2131624282;
    public static final int abc_list_delete = 2131624291;
    public static final int abc_list_edit = 2131624290;
    public static final int abc_list_members = 2131624292;
    public static final int abc_list_scubscribers = 2131624293;
    public static final int abc_options = 2131624289;
    public static final int abc_refresh = 2131624296;
    public static final int abc_save = 2131624280;
    /**
     * Sixteen of the twenty abc_ fields fall between 2131624280 and 2131624299. That span also
     * holds edit (2131624286), clear (2131624287), now (2131624297) and schedule (2131624298), so
     * a range check on those bounds would also accept those four. To test whether an int is one of
     * these ids, compare it against the named constants.
     */
    public static final int abc_search = 2131624285;
    public static final int abc_stream_toggle = 2131624288;
    public static final int abc_subscribe = 2131624295;
    public static final int abc_sync = 2131624299;
    /**
     * Stands apart from the other abc_ values. Its 2131624064 sits beside the abc_twitter_filter_
     * fields (2131624060 to 2131624062) and search_input (2131624063), and trends_country
     * (2131624065) follows it, so the numeric neighbours of an id can carry unrelated prefixes.
     */
    public static final int abc_trends = 2131624064;
    public static final int abc_tweet = 2131624284;
    /**
     * Listed first by name, yet its value 2131624061 is one above abc_twitter_filter_input's
     * 2131624060; even within a run of consecutive values, name order and value order can differ.
     */
    public static final int abc_twitter_filter_all = 2131624061;
    public static final int abc_twitter_filter_input = 2131624060;
    public static final int abc_twitter_filter_medias = 2131624062;
    /**
     * The values 2131624267 through 2131624277 belong, in order, to action0, cancel_action,
     * status_bar_latest_event_content, media_actions, action_divider, line1, time, chronometer,
     * text2, line3 and end_padder, which lie far apart in this name-sorted list.
     */
    public static final int action0 = 2131624267;
    public static final int action_bar = 2131624043;
    public static final int action_bar_activity_content = 2131623936;
    public static final int action_bar_container = 2131624042;
    public static final int action_bar_root = 2131624038;
    public static final int action_bar_spinner = 2131623937;
    public static final int action_bar_subtitle = 2131624011;
    public static final int action_bar_title = 2131624010;
    public static final int action_context_bar = 2131624044;
    public static final int action_divider = 2131624271;
    public static final int action_menu_divider = 2131623938;
    public static final int action_menu_presenter = 2131623939;
    public static final int action_mode_bar = 2131624040;
    public static final int action_mode_bar_stub = 2131624039;
    public static final int action_mode_close_button = 2131624012;
    public static final int activity_chooser_view_content = 2131624013;
    public static final int ad_layer = 2131624068;
    /**
     * Distinct from abc_add: add is 2131623962 while abc_add is 2131624281, so a switch may list
     * both as separate case labels. Two case labels with equal values would not compile.
     */
    public static final int add = 2131623962;
    public static final int adjust_height = 2131623993;
    public static final int adjust_width = 2131623994;
    public static final int alertTitle = 2131624025;
    public static final int alignBounds = 2131623989;
    public static final int alignMargins = 2131623990;
    /**
     * always (2131623998), collapseActionView (2131623999), ifRoom (2131624000), never
     * (2131624001) and withText (2131624002) form one consecutive run whose value order matches
     * name order, unlike the abc_twitter_filter_ run.
     */
    public static final int always = 2131623998;
    public static final int arrow = 2131624213;
    public static final int arrow_view = 2131624259;
    public static final int auto = 2131623985;
    public static final int avatar = 2131624161;
    public static final int avatar_container = 2131624160;
    public static final int avatar_layout = 2131624257;
    public static final int badge_container = 2131624127;
    public static final int badge_number = 2131624128;
    public static final int beginning = 2131623991;
    public static final int bottom = 2131623969;
    public static final int bottom_bar = 2131624100;
    public static final int button = 2131624279;
    public static final int buttonPanel = 2131624020;
    public static final int button_add_list = 2131624223;
    public static final int button_back = 2131624121;
    public static final int button_block = 2131624220;
    public static final int button_blocked_edit = 2131624226;
    public static final int button_close = 2131624126;
    public static final int button_exploded = 2131624250;
    public static final int button_explore = 2131624125;
    public static final int button_favorite = 2131624249;
    public static final int button_find_location = 2131624135;
    public static final int button_following = 2131624222;
    public static final int button_following_you = 2131624236;
    public static final int button_list_member = 2131624266;
    public static final int button_load_more = 2131624173;
    public static final int button_manage_accounts = 2131624228;
    public static final int button_manage_mutes = 2131624227;
    public static final int button_message_send = 2131624059;
    public static final int button_more = 2131624253;
    public static final int button_mute = 2131624219;
    public static final int button_never = 2131624141;
    public static final int button_previous = 2131624122;
    public static final int button_radio = 2131624203;
    public static final int button_rate = 2131624139;
    public static final int button_refresh = 2131624123;
    public static final int button_remind_later = 2131624140;
    public static final int button_reply = 2131624247;
    public static final int button_retweet = 2131624248;
    public static final int button_scheduled_tweets = 2131624229;
    public static final int button_send = 2131624175;
    public static final int button_send_message = 2131624224;
    public static final int button_settings = 2131624230;
    public static final int button_stop = 2131624124;
    public static final int button_twitter_login = 2131624180;
    public static final int button_twitter_other_account = 2131624181;
    public static final int button_want_retweets = 2131624221;
    public static final int by = 2131624264;
    public static final int cancel_action = 2131624268;
    public static final int center = 2131623970;
    public static final int center_horizontal = 2131623971;
    public static final int center_vertical = 2131623972;
    public static final int checkbox = 2131624034;
    public static final int checkbox_container = 2131624193;
    public static final int chronometer = 2131624274;
    public static final int clear = 2131624287;
    public static final int clip_horizontal = 2131623981;
    public static final int clip_vertical = 2131623982;
    public static final int collapseActionView = 2131623999;
    public static final int container = 2131624080;
    public static final int content = 2131624170;
    public static final int contentPanel = 2131624026;
    public static final int created_at = 2131624195;
    public static final int created_at_container = 2131624235;
    public static final int custom = 2131624032;
    public static final int customPanel = 2131624031;
    public static final int dark = 2131624006;
    public static final int decor_content_parent = 2131624041;
    public static final int default_activity_button = 2131624016;
    public static final int default_value = 2131624187;
    public static final int description = 2131624138;
    public static final int design_bottom_sheet = 2131624112;
    public static final int design_menu_item_action_area = 2131624119;
    public static final int design_menu_item_action_area_stub = 2131624118;
    public static final int design_menu_item_text = 2131624117;
    public static final int design_navigation_view = 2131624116;
    public static final int disableHome = 2131623950;
    public static final int edit = 2131624286;
    public static final int edit_query = 2131624045;
    public static final int editor_container = 2131624087;
    public static final int editor_space = 2131624099;
    public static final int empty = 2131624177;
    public static final int end = 2131623973;
    public static final int end_padder = 2131624277;
    public static final int enterAlways = 2131623957;
    public static final int enterAlwaysCollapsed = 2131623958;
    public static final int entry = 2131624252;
    public static final int exitUntilCollapsed = 2131623959;
    public static final int expand_activities_button = 2131624014;
    public static final int expanded_menu = 2131624033;
    public static final int favorite_count = 2131624262;
    public static final int fill = 2131623983;
    public static final int fill_horizontal = 2131623984;
    public static final int fill_vertical = 2131623974;
    public static final int fixed = 2131624008;
    public static final int gallery = 2131624092;
    public static final int gallery_layout = 2131624091;
    public static final int geotagging = 2131624090;
    public static final int gridlayout = 2131624243;
    public static final int header = 2131624082;
    public static final int header_container = 2131624214;
    public static final int history_icon = 2131624197;
    public static final int home = 2131623940;
    public static final int homeAsUp = 2131623951;
    public static final int horizontal = 2131623987;
    public static final int hybrid = 2131623995;
    public static final int icon = 2131624018;
    public static final int icon_lock = 2131624199;
    public static final int icon_only = 2131624003;
    public static final int ifRoom = 2131624000;
    public static final int image = 2131624015;
    public static final int info = 2131624185;
    public static final int info_container = 2131624183;
    public static final int input = 2131624174;
    public static final int input_field = 2131624172;
    public static final int input_progress = 2131624171;
    public static final int input_search = 2131624134;
    public static final int is_protected = 2131624215;
    public static final int is_verifier = 2131624162;
    public static final int item_touch_helper_previous_elevation = 2131623941;
    public static final int label_by = 2131624202;
    public static final int label_favorites = 2131624263;
    public static final int label_member_count = 2131624201;
    public static final int label_retweet = 2131624261;
    public static final int label_retweeted_by = 2131624245;
    public static final int label_schedule = 2131624255;
    public static final int left = 2131623975;
    public static final int light = 2131624007;
    public static final int line1 = 2131624272;
    public static final int line3 = 2131624276;
    public static final int link_for_photo = 2131624089;
    public static final int listMode = 2131623947;
    public static final int list_footer = 2131624258;
    public static final int list_item = 2131624017;
    public static final int listview = 2131624278;
    public static final int load_more_progress = 2131624130;
    public static final int location = 2131624164;
    public static final int location_container = 2131624232;
    public static final int main_content = 2131624067;
    public static final int map = 2131624132;
    public static final int map_arrow = 2131624133;
    public static final int map_container = 2131624131;
    public static final int map_view = 2131624178;
    public static final int media_actions = 2131624270;
    public static final int member_count = 2131624200;
    public static final int memberships_listview = 2131624169;
    public static final int message = 2131624196;
    public static final int middle = 2131623992;
    public static final int mini = 2131623986;
    public static final int multiply = 2131623963;
    public static final int name = 2131624137;
    public static final int navigation_header_container = 2131624115;
    public static final int never = 2131624001;
    public static final int none = 2131623952;
    public static final int normal = 2131623948;
    public static final int now = 2131624297;
    public static final int oauth_webview = 2131624157;
    public static final int options = 2131624217;
    public static final int options_loading = 2131624218;
    public static final int options_scrollview = 2131624216;
    public static final int overlay = 2131624109;
    public static final int parallax = 2131623979;
    public static final int parentPanel = 2131624022;
    public static final int photo = 2131624176;
    public static final int pin = 2131623980;
    public static final int profile_banner_background = 2131624158;
    public static final int profile_banner_edit = 2131624159;
    public static final int profile_image_edit = 2131624163;
    public static final int progress = 2131624078;
    public static final int progress_circular = 2131623942;
    public static final int progress_container = 2131624108;
    public static final int progress_horizontal = 2131623943;
    public static final int progressbar = 2131624251;
    /**
     * Sorts ahead of the quote_ fields because its second letter, o, comes before u. Its value
     * 2131624093 is one below quote_container's 2131624094.
     */
    public static final int qoute_status = 2131624093;
    public static final int quote_container = 2131624094;
    /**
     * By name, the quote_ fields read container, media, message, name, screen_name. By value they
     * run container 2131624094, name 2131624095, screen_name 2131624096, media 2131624097, message
     * 2131624098. The quoted_ fields below repeat the same pattern from 2131624238 to 2131624242.
     */
    public static final int quote_media = 2131624097;
    public static final int quote_message = 2131624098;
    public static final int quote_name = 2131624095;
    public static final int quote_screen_name = 2131624096;
    public static final int quoted_container = 2131624238;
    public static final int quoted_media = 2131624241;
    public static final int quoted_message = 2131624242;
    public static final int quoted_name = 2131624239;
    public static final int quoted_screen_name = 2131624240;
    public static final int radio = 2131624036;
    /**
     * The radio_ values span 2131624144 to 2131624156 but not contiguously: 2131624152 and
     * 2131624153 belong to result_type_title and result_type. A range check on the radio_ bounds
     * would therefore also accept those two ids.
     */
    public static final int radio_everything = 2131624144;
    public static final int radio_images = 2131624147;
    public static final int radio_links = 2131624150;
    public static final int radio_medias = 2131624145;
    public static final int radio_mixed = 2131624156;
    public static final int radio_people = 2131624151;
    public static final int radio_photos = 2131624148;
    public static final int radio_popular = 2131624154;
    public static final int radio_recent = 2131624155;
    public static final int radio_videos = 2131624146;
    public static final int radio_vine = 2131624149;
    public static final int recyclerview = 2131624077;
    public static final int refresh_progress = 2131624075;
    public static final int result_type = 2131624153;
    public static final int result_type_title = 2131624152;
    public static final int retweet_count = 2131624260;
    public static final int retweeted_by = 2131624246;
    public static final int retweeted_by_container = 2131624244;
    public static final int right = 2131623976;
    public static final int satellite = 2131623996;
    public static final int schedule = 2131624298;
    public static final int schedule_container = 2131624254;
    public static final int scheduled_date = 2131624256;
    public static final int screen = 2131623964;
    public static final int screen_name = 2131624194;
    public static final int scroll = 2131623960;
    public static final int scrollIndicatorDown = 2131624030;
    public static final int scrollIndicatorUp = 2131624027;
    public static final int scrollView = 2131624028;
    public static final int scrollable = 2131624009;
    /**
     * search_bar (2131624046) through search_voice_btn (2131624056) fill a consecutive block that
     * also includes submit_area (2131624054). search_icon, search_input, search_save and
     * search_type sit elsewhere, at 2131624198, 2131624063, 2131624142 and 2131624143.
     */
    public static final int search_badge = 2131624047;
    public static final int search_bar = 2131624046;
    public static final int search_button = 2131624048;
    public static final int search_close_btn = 2131624053;
    public static final int search_edit_frame = 2131624049;
    public static final int search_go_btn = 2131624055;
    public static final int search_icon = 2131624198;
    public static final int search_input = 2131624063;
    public static final int search_mag_icon = 2131624050;
    public static final int search_plate = 2131624051;
    public static final int search_save = 2131624142;
    public static final int search_src_text = 2131624052;
    public static final int search_type = 2131624143;
    public static final int search_voice_btn = 2131624056;
    public static final int seekbar = 2131624188;
    public static final int select_dialog_listview = 2131624057;
    /**
     * The sender_ values run without gaps from sender_container (2131624204) to sender_created_at
     * (2131624209). They are bordered by button_radio at 2131624203 and user_container at
     * 2131624210.
     */
    public static final int sender_avatar = 2131624206;
    public static final int sender_avatar_container = 2131624205;
    public static final int sender_container = 2131624204;
    public static final int sender_created_at = 2131624209;
    public static final int sender_is_verifier = 2131624207;
    public static final int sender_message = 2131624208;
    public static final int shortcut = 2131624035;
    public static final int showCustom = 2131623953;
    public static final int showHome = 2131623954;
    public static final int showTitle = 2131623955;
    public static final int snackbar_action = 2131624114;
    public static final int snackbar_parent = 2131624079;
    public static final int snackbar_text = 2131624113;
    public static final int snap = 2131623961;
    public static final int source_by = 2131624265;
    public static final int spacer = 2131624021;
    public static final int spinner = 2131624190;
    public static final int split_action_bar = 2131623944;
    public static final int src_atop = 2131623965;
    public static final int src_in = 2131623966;
    public static final int src_over = 2131623967;
    public static final int standard = 2131624004;
    public static final int start = 2131623977;
    public static final int start_page = 2131624179;
    public static final int status_bar_latest_event_content = 2131624269;
    public static final int submenuarrow = 2131624037;
    public static final int submit_area = 2131624054;
    public static final int subscribed_listview = 2131624168;
    public static final int subtitle = 2131624186;
    /**
     * refresh_progress (2131624075), swiperefreshlayout (2131624076), recyclerview (2131624077),
     * progress (2131624078), snackbar_parent (2131624079) and container (2131624080) hold
     * consecutive values yet are scattered across the name-sorted list, so finding a neighbouring
     * value means searching the whole class.
     */
    public static final int swiperefreshlayout = 2131624076;
    public static final int switchcompat = 2131624191;
    public static final int tabMode = 2131623949;
    public static final int tab_layout = 2131624072;
    public static final int tab_row = 2131624166;
    public static final int terrain = 2131623997;
    public static final int text = 2131624182;
    public static final int text1 = 2131624192;
    public static final int text2 = 2131624275;
    public static final int textSpacerNoButtons = 2131624029;
    public static final int time = 2131624273;
    public static final int title = 2131624019;
    public static final int title_template = 2131624024;
    public static final int toolbar = 2131624071;
    public static final int toolbar_title = 2131624136;
    public static final int top = 2131623978;
    public static final int topPanel = 2131624023;
    public static final int top_container = 2131624129;
    public static final int top_level_layout = 2131624070;
    public static final int total = 2131624237;
    public static final int touch_outside = 2131624111;
    public static final int trends = 2131624074;
    public static final int trends_country = 2131624065;
    public static final int trends_location = 2131624066;
    public static final int tweet = 2131624107;
    public static final int tweet_container = 2131624081;
    public static final int tweet_draft_icon = 2131624105;
    public static final int tweet_edittext = 2131624088;
    /**
     * tweet_mentions_icon (2131624101) through tweet_text_count (2131624106) are consecutive in
     * the order mentions, hashtag, upload, location, draft, text_count. tweet takes the next
     * value, 2131624107, even though it is listed before them by name.
     */
    public static final int tweet_hashtag_icon = 2131624102;
    public static final int tweet_location_icon = 2131624104;
    public static final int tweet_mentions_icon = 2131624101;
    public static final int tweet_mode_menu = 2131624086;
    public static final int tweet_scheduled_menu = 2131624085;
    public static final int tweet_text_count = 2131624106;
    public static final int tweet_upload_icon = 2131624103;
    public static final int twitter_menubar = 2131624069;
    public static final int up = 2131623945;
    public static final int url = 2131624234;
    public static final int url_container = 2131624233;
    public static final int useLogo = 2131623956;
    public static final int user_add = 2131624084;
    public static final int user_container = 2131624210;
    public static final int user_created_at = 2131624212;
    public static final int user_group = 2131624083;
    public static final int user_group_container = 2131624184;
    public static final int user_info = 2131624231;
    public static final int user_message = 2131624211;
    public static final int user_options = 2131624225;
    public static final int user_search_input = 2131624058;
    public static final int value = 2131624189;
    public static final int vertical = 2131623988;
    public static final int video_view = 2131624110;
    public static final int view_offset_helper = 2131623946;
    public static final int viewpager = 2131624073;
    public static final int website = 2131624165;
    public static final int webview = 2131624120;
    public static final int wide = 2131624005;
    public static final int withText = 2131624002;
    public static final int workspace = 2131624167;
    /**
     * Every value in this class begins with 21316 and lies below Integer.MAX_VALUE (2147483647),
     * so all are positive. Zero or a negative int never equals any field here.
     */
    public static final int wrap_content = 2131623968;

    /**
     * Public and empty. Every field is static, so reading one needs no instance, and constructing
     * one changes nothing.
     */
    public R$id() {
    }
}
