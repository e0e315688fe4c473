package com.cydetia.view.yqbang;

public final class R {
    public static final class styleable {
        public static final int AsyncImageView_RCCornerRadius = 1;
        public static final int AsyncImageView_RCDefDrawable = 3;
        public static final int AsyncImageView_RCMinShortSideSize = 0;
        public static final int AsyncImageView_RCShape = 2;
        public static final int CircleWithCirqueImageView_cirqueCircular = 1;
        public static final int CircleWithCirqueImageView_cirquePaintColor = 0;
        public static final int DJCircleFlowIndicator_activeRadius = 8;
        public static final int DJCircleFlowIndicator_circleSeparation = 7;
        public static final int DJCircleFlowIndicator_djActiveColor = 0;
        public static final int DJCircleFlowIndicator_djActiveType = 6;
        public static final int DJCircleFlowIndicator_djCentered = 3;
        public static final int DJCircleFlowIndicator_djFadeOut = 4;
        public static final int DJCircleFlowIndicator_djInactiveColor = 1;
        public static final int DJCircleFlowIndicator_djInactiveType = 5;
        public static final int DJCircleFlowIndicator_djRadius = 2;
        public static final int DJViewFlow_sidebuffer = 0;
        public static final int FancyCoverFlow_actionDistance = 5;
        public static final int FancyCoverFlow_maxRotation = 3;
        public static final int FancyCoverFlow_scaleDownGravity = 4;
        public static final int FancyCoverFlow_unselectedAlpha = 0;
        public static final int FancyCoverFlow_unselectedSaturation = 1;
        public static final int FancyCoverFlow_unselectedScale = 2;
        /**
         * Attributes that can be used with a FlowLayout.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #FlowLayout_horizontalSpacing com.cydetia.view.yqbang:horizontalSpacing}</code></td><td></td></tr>
         * <tr><td><code>{@link #FlowLayout_verticalSpacing com.cydetia.view.yqbang:verticalSpacing}</code></td><td></td></tr>
         * <tr><td><code>{@link #FlowLayout_orientation com.cydetia.view.yqbang:orientation}</code></td><td></td></tr>
         * <tr><td><code>{@link #FlowLayout_debugDraw com.cydetia.view.yqbang:debugDraw}</code></td><td></td></tr>
         * </table>
         *
         * @see #FlowLayout_horizontalSpacing
         * @see #FlowLayout_verticalSpacing
         * @see #FlowLayout_orientation
         * @see #FlowLayout_debugDraw
         */
        public static final int FlowLayout[] = new int[]{
                2130771991,
                2130771992,
                2130771993,
                2130771994
        };
        public static final int FlowLayout_LayoutParams[] = new int[]{
                2130771995,
                2130771996,
                2130771997
        };
        public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 1;
        public static final int FlowLayout_LayoutParams_layout_newLine = 0;
        public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 2;
        public static final int FlowLayout_debugDraw = 3;
        public static final int FlowLayout_horizontalSpacing = 0;
        public static final int FlowLayout_orientation = 2;
        public static final int FlowLayout_verticalSpacing = 1;
        public static final int IconView_circlePaintColor = 0;
        public static final int IconView_circular = 1;
        public static final int InputView_RCStyle = 0;
        public static final int IntegralView_integralBackgroundColor = 0;
        public static final int IntegralView_integralInsideBackgroundColor = 1;
        public static final int IntegralView_integralPrograss = 5;
        public static final int IntegralView_integralText = 4;
        public static final int IntegralView_integralTextColor = 2;
        public static final int IntegralView_integralTextSize = 3;
        public static final int PullToRefresh_ptrAdapterViewBackground = 19;
        public static final int PullToRefresh_ptrAnimationStyle = 15;
        public static final int PullToRefresh_ptrDrawable = 9;
        public static final int PullToRefresh_ptrDrawableBottom = 21;
        public static final int PullToRefresh_ptrDrawableEnd = 11;
        public static final int PullToRefresh_ptrDrawableStart = 10;
        public static final int PullToRefresh_ptrDrawableTop = 20;
        public static final int PullToRefresh_ptrDrawable_onPull = 5;
        public static final int PullToRefresh_ptrDrawable_refresh = 7;
        public static final int PullToRefresh_ptrDrawable_release = 6;
        public static final int PullToRefresh_ptrHeaderBackground = 1;
        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
        public static final int PullToRefresh_ptrHeaderTextAppearance = 13;
        public static final int PullToRefresh_ptrHeaderTextColor = 2;
        public static final int PullToRefresh_ptrListViewExtrasEnabled = 17;
        public static final int PullToRefresh_ptrMode = 4;
        public static final int PullToRefresh_ptrOverScroll = 12;
        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 18;
        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;
        public static final int PullToRefresh_ptrShowIndicator = 8;
        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 14;
        public static final int RCCircleFlowIndicator_RCActiveColor = 0;
        public static final int RCCircleFlowIndicator_RCActiveType = 7;
        public static final int RCCircleFlowIndicator_RCCentered = 4;
        public static final int RCCircleFlowIndicator_RCFadeOut = 5;
        public static final int RCCircleFlowIndicator_RCInactiveColor = 1;
        public static final int RCCircleFlowIndicator_RCInactiveType = 6;
        public static final int RCCircleFlowIndicator_RCRadius = 2;
        public static final int RCCircleFlowIndicator_RCSnap = 8;
        public static final int RCCircleFlowIndicator_RCSpacing = 3;
        public static final int RCViewFlow_RCSideBuffer = 0;
        public static final int RoundImageView_roundImageHeight = 1;
        public static final int RoundImageView_roundImageWidth = 0;
        public static final int RoundProgressBar_djStyle = 7;
        public static final int RoundProgressBar_max = 5;
        public static final int RoundProgressBar_roundColor = 0;
        public static final int RoundProgressBar_roundProgressColor = 1;
        public static final int RoundProgressBar_roundWidth = 2;
        public static final int RoundProgressBar_textColor = 3;
        public static final int RoundProgressBar_textIsDisplayable = 6;
        public static final int RoundProgressBar_textSize = 4;
        public static final int SwipeBackLayout_edge_flag = 1;
        public static final int SwipeBackLayout_edge_size = 0;
        public static final int SwipeBackLayout_shadow_bottom = 4;
        public static final int SwipeBackLayout_shadow_left = 2;
        public static final int SwipeBackLayout_shadow_right = 3;
        public static final int TrackBackGroundView_isSolid = 2;
        public static final int TrackBackGroundView_leftText = 4;
        public static final int TrackBackGroundView_leftTextColor = 5;
        public static final int TrackBackGroundView_leftTextSize = 6;
        public static final int TrackBackGroundView_rightText = 7;
        public static final int TrackBackGroundView_rightTextColor = 8;
        public static final int TrackBackGroundView_rightTextSize = 9;
        public static final int TrackBackGroundView_trackCustomRadius = 3;
        public static final int TrackBackGroundView_trackInnerColor = 1;
        public static final int TrackBackGroundView_trackLineColor = 0;
        public static final int TrackBackGroundView_trackPressColor = 10;
        public static final int TrackBackGroundView_trackRadius = 11;
        public static final int blankView_blankIcon = 0;
        public static final int blankView_blankTxt = 1;
        public static final int circularImage_circularColor = 1;
        public static final int circularImage_circularWidth = 0;
        public static final int circularImage_showBottom = 2;
        public static final int operateItem_operateIcon = 0;
        public static final int operateItem_operateText = 1;
        public static final int roundedimageview_border_inside_color = 1;
        public static final int roundedimageview_border_outside_color = 2;
        public static final int roundedimageview_border_thickness = 0;
        public static final int tabView_showBottomLine = 1;
        public static final int tabView_tabTitle = 0;
        public static final int tabView_tabVisibility = 2;
        public static final int[] AsyncImageView = {2130771969, 2130771970, 2130771971, 2130771972};
        public static final int[] CircleWithCirqueImageView = {2130771973, 2130771974};
        public static final int[] DJCircleFlowIndicator = {2130771975, 2130771976, 2130771977, 2130771978, 2130771979,
                2130771980, 2130771981, 2130771982, 2130771983};
        public static final int[] DJViewFlow = {2130771984};
        public static final int[] FancyCoverFlow = {2130771985, 2130771986, 2130771987, 2130771988, 2130771989,
                2130771990};
        public static final int[] IconView = {2130771998, 2130771999};
        public static final int[] InputView = {2130772000};
        public static final int[] IntegralView = {2130772001, 2130772002, 2130772003, 2130772004, 2130772005,
                2130772006};
        public static final int[] PullToRefresh = {2130772007, 2130772008, 2130772009, 2130772010, 2130772011,
                2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019,
                2130772020, 2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027,
                2130772028};
        public static final int[] RCCircleFlowIndicator = {2130772029, 2130772030, 2130772031, 2130772032, 2130772033,
                2130772034, 2130772035, 2130772036, 2130772037};
        public static final int[] RCViewFlow = {2130772038};
        public static final int[] RoundImageView = {2130772039, 2130772040};
        public static final int[] RoundProgressBar = {2130772041, 2130772042, 2130772043, 2130772044, 2130772045,
                2130772046, 2130772047, 2130772048};
        public static final int[] SwipeBackLayout = {2130772049, 2130772050, 2130772051, 2130772052, 2130772053};
        public static final int[] TrackBackGroundView = {2130772054, 2130772055, 2130772056, 2130772057, 2130772058,
                2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064, 2130772065};
        public static final int[] blankView = {2130772066, 2130772067};
        public static final int[] circularImage = {2130772068, 2130772069, 2130772070};
        public static final int[] operateItem = {2130772071, 2130772072};
        public static final int[] roundedimageview = {2130772073, 2130772074, 2130772075};
        public static final int[] tabView = {2130772076, 2130772077, 2130772078};
    }

    public static final class style {
        public static final int Animation = 2131558400;
        public static final int AppBaseTheme = 2131558401;
        public static final int AppTheme = 2131558402;
        public static final int AppTheme_Non_Transparent = 2131558403;
        public static final int AppTheme_Transparent = 2131558404;
        public static final int CustomProgressDialog = 2131558405;
        public static final int Dialog = 2131558406;
        public static final int DialogLoading = 2131558407;
        public static final int RCTheme = 2131558408;
        public static final int RCTheme_Message_RichContent_TextView = 2131558409;
        public static final int RCTheme_Message_TextView = 2131558410;
        public static final int RCTheme_Message_Username_TextView = 2131558411;
        public static final int RCTheme_Notification = 2131558412;
        public static final int RCTheme_TextView = 2131558413;
        public static final int RCTheme_TextView_Large = 2131558414;
        public static final int RCTheme_TextView_Large_Inverse = 2131558415;
        public static final int RCTheme_TextView_Medium = 2131558416;
        public static final int RCTheme_TextView_New = 2131558417;
        public static final int RCTheme_TextView_Small = 2131558418;
        public static final int RcDialog = 2131558419;
        public static final int SwipeBackLayout = 2131558420;
        public static final int WinDialog = 2131558421;
        public static final int custom_checkbox = 2131558422;
        public static final int custom_dialog = 2131558423;
        public static final int cydetia_button = 2131558424;
        public static final int divider = 2131558425;
        public static final int horizontal_33bdeb_divider = 2131558426;
        public static final int horizontal_666666_divider = 2131558427;
        public static final int horizontal_6e6f73_divider = 2131558428;
        public static final int horizontal_dialog_divider = 2131558429;
        public static final int horizontal_divider = 2131558430;
        public static final int horizontal_divider_10 = 2131558431;
        public static final int horizontal_e1e2e6_divider = 2131558432;
        public static final int horizontal_half_blank_divider = 2131558433;
        public static final int icon_blog = 2131558434;
        public static final int icon_style = 2131558435;
        public static final int icon_style_11 = 2131558436;
        public static final int icon_style_17 = 2131558437;
        public static final int icon_style_21 = 2131558438;
        public static final int icon_style_22 = 2131558439;
        public static final int icon_style_26 = 2131558440;
        public static final int icon_style_30 = 2131558441;
        public static final int icon_style_40 = 2131558442;
        public static final int icon_style_42 = 2131558443;
        public static final int icon_style_48 = 2131558444;
        public static final int icon_style_real_48 = 2131558445;
        public static final int icon_style_ww = 2131558446;
        public static final int notitle = 2131558447;
        public static final int preview_checkbox = 2131558448;
        public static final int vertical_6e6f73_divider = 2131558449;
        public static final int vertical_dialog_divider = 2131558450;
        public static final int vertical_divider = 2131558451;
        public static final int vertical_e1e2e6_divider = 2131558452;
        public static final int vertical_half_blank_divider = 2131558453;
    }

    public static final class string {

        public static final int Fri = 2131165184;

        public static final int Mon = 2131165185;
        public static final int Sat = 2131165186;
        public static final int Sun = 2131165187;
        public static final int Thu = 2131165188;
        public static final int Tue = 2131165189;
        public static final int Wed = 2131165190;
        public static final int about_switch = 2131166118;
        public static final int add_for_friend = 2131165191;
        public static final int add_friend_verify = 2131165192;
        public static final int alert_title_propmpt = 2131165193;
        public static final int amap_key = 2131166119;
        public static final int app_code = 2131166120;
        public static final int app_db_level = 2131166121;
        public static final int app_name = 2131166122;
        public static final int app_type = 2131166123;
        public static final int attach_add_failed = 2131165194;
        public static final int attach_check_sdcard = 2131165195;
        public static final int attach_file_deleted = 2131165196;
        public static final int attach_loosen_cancle = 2131165197;
        public static final int attach_record_added = 2131165198;
        public static final int attach_record_failed = 2131165199;
        public static final int attach_record_long = 2131165200;
        public static final int attach_up_cancle = 2131165201;
        public static final int attach_voice_one = 2131165202;
        public static final int attach_voice_short = 2131165203;
        public static final int avatar_download = 2131166124;
        public static final int avatar_upload = 2131166125;
        public static final int base_feed_view_content_blank = 2131165204;
        public static final int base_feed_view_content_deleted = 2131165205;
        public static final int base_feed_view_download_failed = 2131165206;
        public static final int base_feed_view_favorite_failed = 2131165207;
        public static final int base_feed_view_no_praise = 2131165208;
        public static final int base_feed_view_nonsupport = 2131165209;
        public static final int base_feed_view_nonsupport_activity = 2131165210;
        public static final int base_feed_view_nonsupport_album = 2131165211;
        public static final int base_feed_view_nonsupport_board = 2131165212;
        public static final int base_feed_view_nonsupport_cloud = 2131165213;
        public static final int base_feed_view_nonsupport_flow = 2131165214;
        public static final int base_feed_view_nonsupport_social = 2131165215;
        public static final int base_feed_view_page = 2131165216;
        public static final int base_feed_view_person = 2131165217;
        public static final int base_feed_view_praise_failed = 2131165218;
        public static final int base_feed_view_praise_failed_net = 2131165219;
        public static final int base_feed_view_public = 2131165220;
        public static final int base_feed_view_together = 2131165221;
        public static final int base_feed_view_unfavorite_failed = 2131165222;
        public static final int bind_account_already_bind = 2131165223;
        public static final int bind_account_change_phone = 2131165224;
        public static final int bind_account_nonsupport_wechat = 2131165225;
        public static final int bind_account_phone = 2131165226;
        public static final int bind_account_phone_already_bind = 2131165227;
        public static final int bind_account_unbind = 2131165228;
        public static final int bind_account_unbind_failed = 2131165229;
        public static final int bind_account_unbind_success = 2131165230;
        public static final int blank_text_default = 2131165231;
        public static final int blogShare = 2131166126;
        public static final int blog_blog = 2131165232;
        public static final int blog_no_permission = 2131165233;
        public static final int blog_person = 2131165234;
        public static final int blog_public = 2131165235;
        public static final int blog_refresh = 2131165236;
        public static final int blog_show = 2131166127;
        public static final int blog_update = 2131165237;
        public static final int btn_action_read = 2131165238;
        public static final int btn_add_community = 2131165239;
        public static final int btn_add_now = 2131165240;
        public static final int btn_add_person = 2131165241;
        public static final int btn_add_waite = 2131165242;
        public static final int btn_advice_feedback = 2131165243;
        public static final int btn_agree = 2131165244;
        public static final int btn_agreed = 2131165245;
        public static final int btn_album = 2131165246;
        public static final int btn_all = 2131165247;
        public static final int btn_apply_open = 2131165248;
        public static final int btn_bind_phone = 2131165249;
        public static final int btn_binded = 2131165250;
        public static final int btn_browse1 = 2131165251;
        public static final int btn_cancel = 2131165252;
        public static final int btn_cancle = 2131165253;
        public static final int btn_check_content = 2131165254;
        public static final int btn_clear = 2131165255;
        public static final int btn_clear_record = 2131165256;
        public static final int btn_close = 2131165257;
        public static final int btn_community_join_more = 2131165258;
        public static final int btn_community_switch = 2131165259;
        public static final int btn_community_switch2 = 2131165260;
        public static final int btn_consultation_suggestion = 2131165261;
        public static final int btn_contact = 2131165262;
        public static final int btn_copy = 2131165263;
        public static final int btn_delete = 2131165264;
        public static final int btn_details = 2131165265;
        public static final int btn_disclaimer = 2131165266;
        public static final int btn_done = 2131165267;
        public static final int btn_edit = 2131165268;
        public static final int btn_email_choose = 2131165269;
        public static final int btn_favorite = 2131165270;
        public static final int btn_forward = 2131165271;
        public static final int btn_goback = 2131165272;
        public static final int btn_group = 2131165273;
        public static final int btn_hidden = 2131165274;
        public static final int btn_history = 2131165275;

        public static final int btn_info_more = 2131165276;
        public static final int btn_join = 2131165277;
        public static final int btn_join_apply = 2131165278;
        public static final int btn_joined = 2131165279;
        public static final int btn_know = 2131165280;
        public static final int btn_login = 2131165281;
        public static final int btn_login_wechat = 2131165282;
        public static final int btn_message_transmit = 2131165283;
        public static final int btn_more = 2131165284;
        public static final int btn_more1 = 2131165285;
        public static final int btn_msg = 2131165286;
        public static final int btn_navigation = 2131165287;
        public static final int btn_operation = 2131165288;
        public static final int btn_pause = 2131165289;
        public static final int btn_play = 2131165290;
        public static final int btn_play2 = 2131165291;
        public static final int btn_praise = 2131165292;
        public static final int btn_preview = 2131165293;
        public static final int btn_preview_1 = 2131165294;
        public static final int btn_publish = 2131165295;
        public static final int btn_quit = 2131165296;
        public static final int btn_quit_apply = 2131165297;
        public static final int btn_quit_login = 2131165298;
        public static final int btn_quit_tiyan = 2131165299;
        public static final int btn_read = 2131165300;
        public static final int btn_recommend = 2131165301;
        public static final int btn_record = 2131165302;
        public static final int btn_record_continue = 2131165303;
        public static final int btn_record_give_up = 2131165304;
        public static final int btn_refresh = 2131165305;
        public static final int btn_refuse = 2131165306;
        public static final int btn_refused = 2131165307;
        public static final int btn_reg_new = 2131165308;
        public static final int btn_rerecord = 2131165309;
        public static final int btn_retry = 2131165310;
        public static final int btn_save = 2131165311;
        public static final int btn_scan_login = 2131165312;
        public static final int btn_search = 2131165313;
        public static final int btn_see_full = 2131165314;
        public static final int btn_self_profile = 2131165315;
        public static final int btn_send = 2131165316;
        public static final int btn_send_invite = 2131165317;
        public static final int btn_send_pic = 2131165318;
        public static final int btn_send_pic_1 = 2131165319;
        public static final int btn_services_agreement = 2131165320;
        public static final int btn_share = 2131165321;
        public static final int btn_skip = 2131165322;
        public static final int btn_stop = 2131165323;
        public static final int btn_submit = 2131165324;
        public static final int btn_sure = 2131165325;
        public static final int btn_take_photo = 2131165326;
        public static final int btn_tipoff = 2131165327;
        public static final int btn_tiyan = 2131165328;
        public static final int cannot_add_more = 2131165329;
        public static final int choose_city = 2131165330;
        public static final int comment_create = 2131166128;
        public static final int comment_person = 2131165331;
        public static final int comment_to_me = 2131166129;
        public static final int comment_to_share = 2131165332;
        public static final int commonIconLeft32_addressBook = 2131166130;
        public static final int commonIconLeft32_addressBook_blue = 2131166131;
        public static final int commonIconLeft32_community = 2131166132;
        public static final int commonIconLeft32_community_blue = 2131166133;
        public static final int commonIconLeft32_infoPrompt = 2131166134;
        public static final int common_fontIcon32_meInfo = 2131166135;
        public static final int common_iconLeft26_PartyApply = 2131166136;
        public static final int common_iconLeft26_Weibo = 2131166137;
        public static final int common_iconLeft26_aboutUs = 2131166138;
        public static final int common_iconLeft26_activity = 2131166139;
        public static final int common_iconLeft26_activityApply = 2131166140;
        public static final int common_iconLeft26_album = 2131166141;
        public static final int common_iconLeft26_allNews = 2131166142;
        public static final int common_iconLeft26_attendance = 2131166143;
        public static final int common_iconLeft26_blog = 2131166144;
        public static final int common_iconLeft26_board = 2131166145;
        public static final int common_iconLeft26_broadcast = 2131166146;
        public static final int common_iconLeft26_caseShare = 2131166147;
        public static final int common_iconLeft26_checkIn = 2131166148;
    }

}
