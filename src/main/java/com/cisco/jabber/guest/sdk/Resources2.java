/*
 * Holds integer resource ids, grouped by kind in nested classes, so other code can name a layout,
 * string, drawable, view, attribute or sound as Resources2.layout.x, Resources2.string.y and so
 * on. There are no methods and nothing is computed. Every field is a public static final int set
 * from a literal, except the four int[] fields in styleable. Those int fields are compile-time
 * constants, so javac copies their values into each class that reads them, and a changed value
 * only takes effect once those classes are recompiled. The styleable group ties the rest together:
 * its arrays repeat several attr values, and its index constants give each attribute's position in
 * its array.
 */
package com.cisco.jabber.guest.sdk;

/**
 * Final with a private constructor, so it can be neither subclassed nor created. It only serves as
 * a namespace for the nested groups, and callers always go through a group name such as
 * Resources2.drawable.
 */
public final class Resources2 {
	private Resources2() {}

	/**
	 * Attribute ids. All twelve share the upper half 0x7f04, and most of them reappear verbatim
	 * inside the styleable arrays below. Changing a value here without changing the matching array
	 * entry leaves the attribute and the array out of step, so the index constants would then
	 * describe a different attribute.
	 */
	public static final class attr {
		/**
		 * Equal to BaseTextureViewLayout[0], the slot that BaseTextureViewLayout_maxHeight, with
		 * the value 0, points at.
		 */
		public static final int maxHeight 					= 0x7f04035d;
		/**
		 * Equal to BaseTextureViewLayout[1]. Because 0x7f040362 is larger than maxHeight's
		 * 0x7f04035d, it sits second in that ascending array, which is why
		 * BaseTextureViewLayout_maxWidth is 1.
		 */
		public static final int maxWidth 					= 0x7f040362;
		/**
		 * Equal to FontFamilyFont[5], which is the slot FontFamilyFont_font selects. It is the
		 * first app-level entry after the five 0x0101 values in that array.
		 */
		public static final int font 						= 0x7f04023f;
		/**
		 * Equal to FontFamilyFont[6], selected by FontFamilyFont_fontStyle.
		 */
		public static final int fontStyle 					= 0x7f040249;
		/**
		 * Equal to FontFamilyFont[8], selected by FontFamilyFont_fontWeight. Index 7, between this
		 * entry and fontStyle, holds 0x7f04024a, and no field in attr carries that value.
		 */
		public static final int fontWeight 					= 0x7f04024b;
		/**
		 * This entry and the five fontProvider fields below it run from 0x7f040242 to 0x7f040247
		 * in steps of one. They fill FontFamily[0] through FontFamily[5] in this same order, so
		 * FontFamily_fontProviderAuthority is 0 and FontFamily_fontProviderQuery is 5.
		 */
		public static final int fontProviderAuthority 		= 0x7f040242;
		public static final int fontProviderCerts 			= 0x7f040243;
		public static final int fontProviderFetchStrategy 	= 0x7f040244;
		public static final int fontProviderFetchTimeout 	= 0x7f040245;
		public static final int fontProviderPackage 		= 0x7f040246;
		public static final int fontProviderQuery 			= 0x7f040247;
		/**
		 * Equal to CallBarView[1], the slot that CallBarView_buttons selects. It follows the
		 * 0x0101026f entry because it is the larger of the two values.
		 */
		public static final int buttons 					= 0x7f04009f;

		/**
		 * Private so that the group cannot be instantiated. Every nested class below closes with
		 * the same kind of constructor.
		 */
		private attr() {}
	}
	
	/**
	 * Colour ids, all beginning 0x7f06. They are declared in no numeric order, so a new entry can
	 * go anywhere in the group. Only its value has to be unique within the group.
	 */
	public static final class color {
		
		public static final int tab_under_line 						= 0x7f060396;
		public static final int tab_widget_divider 					= 0x7f060397;
		public static final int primary_text_default_material_dark 	= 0x7f060381;
		public static final int secondary_text_default_material_dark= 0x7f06038b;
		public static final int secondary_text_default_material_light= 0x7f06038c;
		public static final int ripple_material_light 				= 0x7f060389;
		/**
		 * The three call_statistics colours and the two ic_ccb colours sit close together in
		 * value, 0x7f06006a to 0x7f06006c and 0x7f0600e4 to 0x7f0600e5. Only the names link them
		 * to the screens they colour.
		 */
		public static final int call_statistics_view_bg_color 		= 0x7f06006c;
		public static final int ic_ccb_selected_text_color 			= 0x7f0600e5;
		public static final int ic_ccb_default_text_color 			= 0x7f0600e4;
		public static final int call_statistics_title_text_color 	= 0x7f06006a;
		public static final int call_statistics_value_text_color 	= 0x7f06006b;
		public static final int dialog_title_bar_bg_color 			= 0x7f0600ce;
		public static final int error_dialog_btn_gradient_top 		= 0x7f0600d6;
		public static final int error_dialog_btn_gradient_bottom 	= 0x7f0600d5;
		public static final int notification_icon_bg_color 			= 0x7f06037a;
		public static final int notification_material_background_media_default_color = 0x7f06037b;
		public static final int notification_action_color_filter 	= 0x7f060379;
		
		private color() {}
	}
	
	
	/**
	 * Dimension ids, all beginning 0x7f07. The group mixes call_statistic_ and call_statistics_
	 * prefixes, so names that differ by one letter point at different values. For example,
	 * call_statistic_title_text_height is 0x7f07005b and call_statistics_text_size is 0x7f07005e.
	 */
	public static final class dimen {
		public static final int call_statistics_text_size 			= 0x7f07005e;
		public static final int call_statistics_send_button_text_size= 0x7f07005d;
		public static final int call_statistic_button_margin_bottom 	= 0x7f070056;
		public static final int call_statistic_button_margin_top 		= 0x7f070057;
		public static final int call_statistic_tab_margin_left 			= 0x7f070059;
		public static final int call_statistic_tab_margin_right 		= 0x7f07005a;
		public static final int call_statistics_view_corners_radius 	= 0x7f07005f;
		public static final int call_statistic_listview_padding 		= 0x7f070058;
		public static final int call_statistics_item_padding 			= 0x7f07005c;
		public static final int call_statistic_title_text_height 		= 0x7f07005b;
		/**
		 * The dialpad and dialog dimensions fill the run 0x7f0700ac to 0x7f0700b0 with no gaps, in
		 * name order, starting with dialog_corners_radius and ending with dialpad_padding.
		 */
		public static final int dialpad_padding 			= 0x7f0700b0;
		public static final int dialpad_cell_margin 		= 0x7f0700af;
		public static final int dialog_corners_radius 		= 0x7f0700ac;
		public static final int dialog_remote_share_end_radius = 0x7f0700ad;
		public static final int dialog_video_license_corners_radius = 0x7f0700ae;
		/**
		 * The five compat_ dimensions are consecutive, 0x7f070074 to 0x7f070078, in the
		 * alphabetical order of their names.
		 */
		public static final int compat_button_inset_horizontal_material  = 0x7f070074;
		public static final int compat_button_inset_vertical_material 	= 0x7f070075;
		public static final int compat_button_padding_horizontal_material = 0x7f070076;
		public static final int compat_button_padding_vertical_material 	= 0x7f070077;
		public static final int compat_control_corner_material  = 0x7f070078;
		/**
		 * The notification dimensions from here to notification_top_pad_large_text run without
		 * gaps from 0x7f07032f to 0x7f07033d, one value per name in the order written.
		 */
		public static final int notification_action_icon_size 	= 0x7f07032f;
		public static final int notification_action_text_size 	= 0x7f070330;
		public static final int notification_big_circle_margin 	= 0x7f070331;
		public static final int notification_content_margin_start = 0x7f070332;
		public static final int notification_large_icon_height 	= 0x7f070333;
		public static final int notification_large_icon_width 	= 0x7f070334;
		public static final int notification_main_column_padding_top = 0x7f070335;
		public static final int notification_media_narrow_margin 	= 0x7f070336;
		public static final int notification_right_icon_size 		= 0x7f070337;
		public static final int notification_right_side_padding_top = 0x7f070338;
		public static final int notification_small_icon_background_padding = 0x7f070339;
		public static final int notification_small_icon_size_as_large = 0x7f07033a;
		public static final int notification_subtext_size 			= 0x7f07033b;
		public static final int notification_top_pad 				= 0x7f07033c;
		public static final int notification_top_pad_large_text 	= 0x7f07033d;
		
		private dimen() {}
	}

	/**
	 * Drawable ids, all beginning 0x7f08. In the jgsdk_ range the values follow the alphabetical
	 * order of the names, not their numeric suffixes, so digit names cannot be turned into ids by
	 * arithmetic. The jgsdk_btn_ entries below show why.
	 */
	public static final class drawable {
		/**
		 * The first stretch is written from the highest value down. It runs from
		 * jgsdk_ic_viewpager_preview at 0x7f080312 to jgsdk_bkgd_docklet_left at 0x7f0802ad, so
		 * reading upward follows the name order.
		 */
		public static final int jgsdk_ic_viewpager_preview 		= 0x7f080312;
		public static final int jgsdk_ic_viewpager_present 		= 0x7f080311;
		public static final int jgsdk_ic_video_stopped 			= 0x7f080310;
		public static final int jgsdk_ic_switch_camera 			= 0x7f08030f;
		public static final int jgsdk_ic_stat_notify_jabber_guest= 0x7f08030e;
		public static final int jgsdk_ic_menu_videostopped_selected 				= 0x7f08030d;
		public static final int jgsdk_ic_menu_videostopped_normal 				= 0x7f08030c;
		public static final int jgsdk_ic_menu_toggle_selfview_selected 			= 0x7f08030b;
		public static final int jgsdk_ic_menu_toggle_selfview_default 			= 0x7f08030a;
		public static final int jgsdk_ic_menu_speaker_normal 					= 0x7f080309;
		public static final int jgsdk_ic_menu_preview_stop_video 				= 0x7f080308;
		public static final int jgsdk_ic_menu_earphone 							= 0x7f080307;
		public static final int jgsdk_ic_menu_bluetooth 						= 0x7f080306;
		public static final int jgsdk_ic_ccb_stop_selected 						= 0x7f080305;
		public static final int jgsdk_ic_ccb_stop_default 						= 0x7f080304;
		public static final int jgsdk_ic_ccb_mute_selected 						= 0x7f080302;
		public static final int jgsdk_ic_ccb_mute_default 						= 0x7f080301;
		public static final int jgsdk_ic_ccb_keypad_selected 					= 0x7f0802ff;
		public static final int jgsdk_ic_ccb_keypad_default 					= 0x7f0802fe;
		public static final int jgsdk_ic_ccb_end_selected 						= 0x7f0802fc;
		public static final int jgsdk_ic_ccb_end_default 						= 0x7f0802fb;
		public static final int jgsdk_ic_avatar_large 							= 0x7f0802f9;
		public static final int jgsdk_ic_audio_muted 							= 0x7f0802f8;
		public static final int jgsdk_ic_action_copy 							= 0x7f0802f7;
		/**
		 * jgsdk_im_btn_action is 0x7f080313, above every jgsdk_ic_ value, so it breaks the
		 * descending run it sits in.
		 */
		public static final int jgsdk_im_btn_action 							= 0x7f080313;
		public static final int jgsdk_error_dialog_btn_background 				= 0x7f0802f6;
		/**
		 * Each dialpad key has a default image and a pressed image one apart, with default first.
		 * For example, jgsdk_dialpad_0_default is 0x7f0802dc and jgsdk_dialpad_0_pressed is
		 * 0x7f0802dd.
		 */
		public static final int jgsdk_dialpad_hash_pressed 						= 0x7f0802f5;
		public static final int jgsdk_dialpad_hash_default 						= 0x7f0802f4;
		public static final int jgsdk_dialpad_entered_digits 					= 0x7f0802f3;
		public static final int jgsdk_dialpad_background 						= 0x7f0802f2;
		public static final int jgsdk_dialpad_9_pressed 						= 0x7f0802f1;
		public static final int jgsdk_dialpad_9_default 						= 0x7f0802f0;
		public static final int jgsdk_dialpad_8_pressed 						= 0x7f0802ef;
		public static final int jgsdk_dialpad_8_default 						= 0x7f0802ee;
		public static final int jgsdk_dialpad_7_pressed 						= 0x7f0802ed;
		public static final int jgsdk_dialpad_7_default 						= 0x7f0802ec;
		public static final int jgsdk_dialpad_6_pressed 						= 0x7f0802eb;
		public static final int jgsdk_dialpad_6_default 						= 0x7f0802ea;
		public static final int jgsdk_dialpad_5_pressed 						= 0x7f0802e9;
		public static final int jgsdk_dialpad_5_default 						= 0x7f0802e8;
		public static final int jgsdk_dialpad_4_pressed 						= 0x7f0802e7;
		public static final int jgsdk_dialpad_4_default 						= 0x7f0802e6;
		public static final int jgsdk_dialpad_3_pressed 						= 0x7f0802e5;
		public static final int jgsdk_dialpad_3_default 						= 0x7f0802e4;
		public static final int jgsdk_dialpad_2_pressed 						= 0x7f0802e3;
		public static final int jgsdk_dialpad_2_default 						= 0x7f0802e2;
		public static final int jgsdk_dialpad_1_pressed 						= 0x7f0802e1;
		public static final int jgsdk_dialpad_1_default 						= 0x7f0802e0;
		/**
		 * The dialpad_10 pair, 0x7f0802de and 0x7f0802df, falls between the 0 pair and the 1 pair.
		 * This is because 10 sorts after 0 and before 1 as text.
		 */
		public static final int jgsdk_dialpad_10_pressed 						= 0x7f0802df;
		public static final int jgsdk_dialpad_10_default 						= 0x7f0802de;
		public static final int jgsdk_dialpad_0_pressed 						= 0x7f0802dd;
		public static final int jgsdk_dialpad_0_default 						= 0x7f0802dc;
		public static final int jgsdk_dialog_title_background 					= 0x7f0802db;
		public static final int jgsdk_dialog_title 								= 0x7f0802da;
		public static final int jgsdk_dialog_remote_share_launch_background 	= 0x7f0802d9;
		public static final int jgsdk_dialog_remote_share_end_background 		= 0x7f0802d8;
		public static final int jgsdk_dialog_footer 							= 0x7f0802d7;
		public static final int jgsdk_dialog_body 								= 0x7f0802d6;
		public static final int jgsdk_dialog_background 						= 0x7f0802d5;
		public static final int jgsdk_dark_gray_gradient 						= 0x7f0802d4;
		public static final int jgsdk_cisco_logo 								= 0x7f0802d3;
		public static final int jgsdk_ccb_button_text_color 					= 0x7f0802d2;
		public static final int jgsdk_btn_text_color 							= 0x7f0802c3;
		public static final int jgsdk_btn_hash 									= 0x7f0802c2;
		/**
		 * The button images show the text ordering plainly. jgsdk_btn_0 is 0x7f0802b1, jgsdk_btn_1
		 * is 0x7f0802b2 and jgsdk_btn_10 is 0x7f0802b3, so adding 2 to btn_0 gives btn_10, not
		 * btn_2, which is 0x7f0802b4.
		 */
		public static final int jgsdk_btn_9 									= 0x7f0802bb;
		public static final int jgsdk_btn_8 									= 0x7f0802ba;
		public static final int jgsdk_btn_7 									= 0x7f0802b9;
		public static final int jgsdk_btn_6 									= 0x7f0802b8;
		public static final int jgsdk_btn_5 									= 0x7f0802b7;
		public static final int jgsdk_btn_4 									= 0x7f0802b6;
		public static final int jgsdk_btn_3 									= 0x7f0802b5;
		public static final int jgsdk_btn_2 									= 0x7f0802b4;
		public static final int jgsdk_btn_10 									= 0x7f0802b3;
		public static final int jgsdk_btn_1 									= 0x7f0802b2;
		public static final int jgsdk_btn_0 									= 0x7f0802b1;
		public static final int jgsdk_bkgd_text                        			= 0x7f0802b0;
		public static final int jgsdk_bkgd_self_view 							= 0x7f0802af;
		public static final int jgsdk_bkgd_docklet_right 						= 0x7f0802ae;
		public static final int jgsdk_bkgd_docklet_left 						= 0x7f0802ad;
		/**
		 * notification_tile_bg, at 0x7f0803d4, belongs to the notification_ range further up in
		 * value than any jgsdk_ drawable. It sits here only by position in the source.
		 */
		public static final int notification_tile_bg                   			= 0x7f0803d4;
		public static final int jgsdk_call_statistics_view_background 		    = 0x7f0802c4;
		
		
		
		/**
		 * From here the declarations follow no numeric order. Every value still has to stay unique
		 * within drawable, because two names sharing one id would load the same image.
		 */
		public static final int jgsdk_ccb_background_start 					 	= 0x7f0802d1;
		/**
		 * The three jgsdk_btn_bg_ entries sort as normal 0x7f0802bf, pressed 0x7f0802c0 and
		 * selector 0x7f0802c1, which follows alphabetical order rather than the order written
		 * here.
		 */
		public static final int jgsdk_btn_bg_pressed 							= 0x7f0802c0;
		public static final int jgsdk_btn_bg_normal 							= 0x7f0802bf;
		public static final int jgsdk_btn_bg_selector 							= 0x7f0802c1;
		public static final int jgsdk_btn_action_pressed 						= 0x7f0802be;
		public static final int jgsdk_btn_action_normal 						= 0x7f0802bd;
		public static final int jgsdk_btn_action_disabled 						= 0x7f0802bc;
		
		public static final int jgsdk_actionbar_call_background 				= 0x7f0802a8;
		public static final int jgsdk_actionbar_preview_background  			= 0x7f0802a9;
		
		public static final int jgsdk_ccb_background_middle 					= 0x7f0802ca;
		
		/**
		 * The plain jgsdk_ccb_background, at 0x7f0802c5, precedes the _end, _left_, _middle_,
		 * _right_ and _start variants. That matches a name sorting before any longer name that
		 * begins with it.
		 */
		public static final int jgsdk_ccb_background 							= 0x7f0802c5;
		
		public static final int notification_bg                        			= 0x7f0803ca;
		
		public static final int jgsdk_tabwidget_divider                         = 0x7f080314;
		public static final int jgsdk_bg_tab_selected                           = 0x7f0802ab;
		public static final int jgsdk_bg_tab_indicator                          = 0x7f0802aa;
		public static final int jgsdk_bkgd_docklet_bottom                       = 0x7f0802ac;
		
		public static final int jgsdk_ccb_background_end 						= 0x7f0802c6;
		/**
		 * Each button position has default, pressed and selected images at consecutive values. For
		 * example, left is 0x7f0802c7 to 0x7f0802c9, and jgsdk_ccb_background_middle, at
		 * 0x7f0802ca, sits just before the middle triple.
		 */
		public static final int jgsdk_ccb_background_left_default 				= 0x7f0802c7;
		public static final int jgsdk_ccb_background_left_pressed 				= 0x7f0802c8;
		public static final int jgsdk_ccb_background_left_selected 				= 0x7f0802c9;
		public static final int jgsdk_ccb_background_middle_default 			= 0x7f0802cb;
		public static final int jgsdk_ccb_background_middle_pressed 			= 0x7f0802cc;
		public static final int jgsdk_ccb_background_middle_selected 			= 0x7f0802cd;
		public static final int jgsdk_ccb_background_right_default 				= 0x7f0802ce;
		public static final int jgsdk_ccb_background_right_pressed 				= 0x7f0802cf;
		public static final int jgsdk_ccb_background_right_selected 			= 0x7f0802d0;
		/**
		 * The icon without a suffix always comes one below its _default variant. For example,
		 * jgsdk_ic_ccb_end is 0x7f0802fa, end_default is 0x7f0802fb and end_selected is
		 * 0x7f0802fc. Keypad, mute and stop follow the same three-step pattern.
		 */
		public static final int jgsdk_ic_ccb_end 								= 0x7f0802fa;
		public static final int jgsdk_ic_ccb_keypad 							= 0x7f0802fd;
		public static final int jgsdk_ic_ccb_mute 								= 0x7f080300;
		public static final int jgsdk_ic_ccb_stop 								= 0x7f080303;
		/**
		 * The notification_ drawables from here fill 0x7f0803c9 to 0x7f0803d5 in name order,
		 * together with notification_bg and notification_tile_bg declared earlier. Only 0x7f0803d1
		 * is taken by none of the names in this group.
		 */
		public static final int notification_action_background 				= 0x7f0803c9;
		public static final int notification_bg_low 							= 0x7f0803cb;
		public static final int notification_bg_low_normal 						= 0x7f0803cc;
		public static final int notification_bg_low_pressed 					= 0x7f0803cd;
		public static final int notification_bg_normal 							= 0x7f0803ce;
		public static final int notification_bg_normal_pressed 					= 0x7f0803cf;
		public static final int notification_icon_background 					= 0x7f0803d0;
		public static final int notification_template_icon_bg 					= 0x7f0803d2;
		public static final int notification_template_icon_low_bg 				= 0x7f0803d3;
		public static final int notify_panel_notification_icon_bg 				= 0x7f0803d5;
		
		private drawable() {}
	}

	/**
	 * View ids, all beginning 0x7f09. Several names match fields in other groups but carry
	 * different values. For example, Id.jgsdk_call_fragment is 0x7f0903c2,
	 * layout.jgsdk_call_fragment is 0x7f0c0103 and menu.jgsdk_call_fragment is 0x7f0e0001, so
	 * every use must name the group it means.
	 */
	public static final class Id {
		public static final int tag_name 																	= 0x7f0907ae;
		public static final int tv_text 																	= 0x7f09093d;
		public static final int transmit_value 																= 0x7f090828;
		public static final int receive_value 																= 0x7f090634;
		/**
		 * Id.jgsdk_video_license_options, 0x7f0903e7, has the same name as
		 * array.jgsdk_video_license_options, 0x7f03000c. The two cannot be swapped for each other.
		 */
		public static final int jgsdk_video_stopped_text 													= 0x7f0903e8;
		public static final int jgsdk_video_license_options 												= 0x7f0903e7;
		
		public static final int jgsdk_text_video_stopped 													= 0x7f0903e5;
		
		public static final int jgsdk_remote_view_logo 														= 0x7f0903dd;
		
		public static final int jgsdk_remote_view 															= 0x7f0903dc;
		public static final int jgsdk_progressbar1 															= 0x7f0903db;
		/**
		 * Id.jgsdk_preview_view, 0x7f0903da, shares its name with layout.jgsdk_preview_view,
		 * 0x7f0c010d. The same holds for jgsdk_remote_view, jgsdk_self_view and jgsdk_avatar.
		 */
		public static final int jgsdk_preview_view															= 0x7f0903da;
		public static final int jgsdk_item_videostopped 													= 0x7f0903d9;
		public static final int jgsdk_item_show_self_view 													= 0x7f0903d8;
		/**
		 * jgsdk_item_audio_output is 0x7f0903d6 and jgsdk_item_call_statistics is 0x7f0903d7. In
		 * value they follow the alphabetical order of their names, even though the declarations
		 * list them the other way round.
		 */
		public static final int jgsdk_item_audio_output                     								= 0x7f0903d6;
		public static final int jgsdk_item_call_statistics 													= 0x7f0903d7;
		
		public static final int jgsdk_dialog_remote_share_body 											= 0x7f0903d1;
		
		public static final int jgsdk_call_button 															= 0x7f0903c1;
		
		public static final int jgsdk_digits_entered														= 0x7f0903d5;
		public static final int jgsdk_dialog_remote_share_end_ok_button 									= 0x7f0903d3;
		public static final int jgsdk_dialog_remote_share_end_cancel_button 								= 0x7f0903d2;
		
		/**
		 * The dial keys are consecutive. jgsdk_dial0 is 0x7f0903c5, each digit n is 0x7f0903c5
		 * plus n, jgsdk_dial_hash is 0x7f0903cf and jgsdk_dial_star is 0x7f0903d0. For example,
		 * dial7 works out to 0x7f0903cc, as declared below. There is no two-digit key here, so
		 * this offset holds, unlike the drawable jgsdk_btn_ images.
		 */
		public static final int jgsdk_dial_star 															= 0x7f0903d0;
		public static final int jgsdk_dial_hash 															= 0x7f0903cf;
		public static final int jgsdk_dial9 																= 0x7f0903ce;
		public static final int jgsdk_dial8 																= 0x7f0903cd;
		public static final int jgsdk_dial7 																= 0x7f0903cc;
		public static final int jgsdk_dial6 																= 0x7f0903cb;
		
		public static final int jgsdk_dial5 																= 0x7f0903ca;
		public static final int jgsdk_dial4 																= 0x7f0903c9;
		public static final int jgsdk_selfview_progressbar 													= 0x7f0903e1;
		public static final int jgsdk_self_view 															= 0x7f0903e0;
		public static final int jgsdk_texture 																= 0x7f0903e6;
		
		
		/**
		 * The two tag ids are 0x7f0903e3 for audio and 0x7f0903e4 for video. Both come just after
		 * jgsdk_switch_camera at 0x7f0903e2, in name order.
		 */
		public static final int jgsdk_tag_mute_video 														= 0x7f0903e4;
		public static final int jgsdk_tag_mute_audio 														= 0x7f0903e3;
		public static final int jgsdk_check_connecting_linear 												= 0x7f0903c4;
		/**
		 * jgsdk_viewpager_indicators, 0x7f0903ea, falls between the data and remote indicators.
		 * This is because "indicators" sorts between "data_indicator" and "remote_indicator" as
		 * text.
		 */
		public static final int jgsdk_viewpager_data_indicator 												= 0x7f0903e9;
		public static final int jgsdk_viewpager_remote_indicator 											= 0x7f0903eb;
		public static final int jgsdk_viewpager_indicators 													= 0x7f0903ea;
		public static final int jgsdk_activate_license 														= 0x7f0903bd;
		public static final int jgsdk_activte_license_textbody 												= 0x7f0903be;
		
		
		public static final int jgsdk_switch_camera 														= 0x7f0903e2;
		
		public static final int jgsdk_dial3 																= 0x7f0903c8;
		
		public static final int jgsdk_dial2 																= 0x7f0903c7;
		public static final int jgsdk_dial1 																= 0x7f0903c6;
		
		public static final int jgsdk_dial0 																= 0x7f0903c5;
		
		public static final int jgsdk_dialog_remote_share_title 											= 0x7f0903d4;
		
		public static final int jgsdk_screen_share_text_view 												= 0x7f0903df;
		public static final int jgsdk_screen_share_progress_bar 											= 0x7f0903de;
		
		public static final int jgsdk_call_fragment_view_pager 												= 0x7f0903c3;
		public static final int jgsdk_call_fragment 														= 0x7f0903c2;
		public static final int jgsdk_call_bar_view                         								= 0x7f0903c0;
		
		public static final int jgsdk_avatar 																= 0x7f0903bf;
		
		/**
		 * The ids from here on have no jgsdk_ prefix and lie well away from the jgsdk_ block, from
		 * 0x7f090078 for action0 up to 0x7f09093d for tv_text declared above. Their values are
		 * unique within Id like the rest.
		 */
		public static final int pager                          												= 0x7f0905c4;
		public static final int mainContainer 																= 0x7f0904cf;
		public static final int cancel_action 																= 0x7f09013c;
		public static final int right_side 																	= 0x7f090673;
		public static final int blocking 																	= 0x7f09010d;
		public static final int media_actions 																= 0x7f090501;
		public static final int copy  																		= 0x7f0901bf;
		public static final int end_padder 																	= 0x7f090283;
		public static final int normal 																		= 0x7f09058f;
		public static final int status_bar_latest_event_content 											= 0x7f090773;
		public static final int tabs_group 																	= 0x7f0907a9;
		public static final int send_btn 																	= 0x7f09071c;
		public static final int async                        												= 0x7f0900c2;
		public static final int text2 																		= 0x7f0907c9;
		public static final int text 																		= 0x7f0907c8;
		public static final int notification_main_column 													= 0x7f090595;
		public static final int actions 																	= 0x7f09008d;
		public static final int info                          												= 0x7f09033a;
		public static final int right_icon                         											= 0x7f090672;
		public static final int action_divider                      										= 0x7f090085;
		public static final int action_container                    										= 0x7f090083;
		public static final int forever                       												= 0x7f0902e5;
		/**
		 * line1 is 0x7f090416 and line3 is 0x7f090417. They are adjacent because no line2 name
		 * lies between them in this group.
		 */
		public static final int line1                         												= 0x7f090416;
		public static final int italic                        												= 0x7f090351;
		public static final int notification_main_column_container 											= 0x7f090596;
		public static final int action0                        												= 0x7f090078;
		public static final int icon_group                      											= 0x7f09032a;
		public static final int notification_background          											= 0x7f090594;
		public static final int line3                         												= 0x7f090417;
		
		public static final int chronometer                     											= 0x7f090185;
		public static final int icon                             											= 0x7f090328;
		public static final int action_image                    											= 0x7f090086;
		public static final int action_text 																= 0x7f09008c;
		public static final int time 																		= 0x7f0907dc;
		public static final int title  																		= 0x7f0907de;
		
		private Id() {}
	}

	/**
	 * Layout ids, all beginning 0x7f0c. The jgsdk_ layouts fill 0x7f0c00ff to 0x7f0c0112 in name
	 * order, and the notification_ layouts fill 0x7f0c0178 to 0x7f0c0187.
	 */
	public static final class layout {
		/**
		 * jgsdk_end_screen_share_dialog, at 0x7f0c0106, sorts between jgsdk_data_view and
		 * jgsdk_fragment_call_statistics. This shows again that position in the value range comes
		 * from the name, not from where the field is written.
		 */
		public static final int jgsdk_end_screen_share_dialog 												= 0x7f0c0106;
		public static final int jgsdk_item_call_statistics_list_item 										= 0x7f0c0108;
		public static final int jgsdk_item_call_statistics_list_title_item 									= 0x7f0c0109;
		
		public static final int jgsdk_data_view 															= 0x7f0c0105;
		public static final int jgsdk_call_statistic_activity 												= 0x7f0c0104;
		
		public static final int jgsdk_actionbar_custom_view 												= 0x7f0c00ff;
		
		public static final int jgsdk_fragment_call_statistics 												= 0x7f0c0107;
		public static final int jgsdk_keypad 																= 0x7f0c010a;
		public static final int jgsdk_launch_screen_share_dialog_fragment 									= 0x7f0c010b;
		public static final int jgsdk_preview_fragment 														= 0x7f0c010c;
		public static final int jgsdk_preview_view 															= 0x7f0c010d;
		public static final int jgsdk_remote_view 															= 0x7f0c010e;
		
		
		/**
		 * The two call control layouts are 0x7f0c0101 for the button and 0x7f0c0102 for the
		 * imagebutton. They are adjacent, with jgsdk_call_fragment following at 0x7f0c0103.
		 */
		public static final int jgsdk_call_control_button 													= 0x7f0c0101;
		public static final int jgsdk_self_view 															= 0x7f0c010f;
		
		public static final int jgsdk_tab_indicator 														= 0x7f0c0110;
		public static final int jgsdk_avatar 																= 0x7f0c0100;
		
		/**
		 * notification_action, 0x7f0c0178, and notification_action_tombstone, 0x7f0c0179, are
		 * adjacent. The shorter name comes first.
		 */
		public static final int notification_action 														= 0x7f0c0178;
		
		public static final int jgsdk_video_license_view 													= 0x7f0c0111;
		public static final int notification_template_big_media_narrow_custom 								= 0x7f0c0180;
		
		public static final int jgsdk_video_license_view_item 												= 0x7f0c0112;
		public static final int notification_template_big_media 											= 0x7f0c017d;
		public static final int jgsdk_call_control_imagebutton 												= 0x7f0c0102;
		public static final int jgsdk_call_fragment 														= 0x7f0c0103;
		public static final int notification_action_tombstone 												= 0x7f0c0179;
		public static final int notification_template_part_time 											= 0x7f0c0187;
		public static final int notification_template_part_chronometer 										= 0x7f0c0186;
		public static final int notification_template_icon_group 											= 0x7f0c0182;
		public static final int notification_template_custom_big 											= 0x7f0c0181;
		public static final int notification_template_big_media_custom 										= 0x7f0c017e;
		public static final int notification_media_action 													= 0x7f0c017b;
		public static final int notification_media_cancel_action 											= 0x7f0c017c;
		public static final int notification_template_big_media_narrow 										= 0x7f0c017f;
		public static final int notification_template_lines_media 											= 0x7f0c0183;
		public static final int notification_template_media 												= 0x7f0c0184;
		public static final int notification_template_media_custom 											= 0x7f0c0185;
		private layout() {}
	}

	/**
	 * String ids, all beginning 0x7f12. The jgsdk_ strings fill 0x7f120174 to 0x7f1201cf in name
	 * order, so a value alone shows where the name sorts. For example, jgsdk_accept at 0x7f120174
	 * is the lowest.
	 */
	public static final class string {
		/**
		 * This entry and url_videolicense, 0x7f120313, are the only names in string without the
		 * jgsdk_ prefix. Both lie above the jgsdk_ range.
		 */
		public static final int status_bar_notification_info_overflow 										= 0x7f1202b8;
		public static final int jgsdk_toggle_self_view 														= 0x7f1201cd;
		/**
		 * string.jgsdk_activate_license is 0x7f120175, while Id.jgsdk_activate_license is
		 * 0x7f0903bd. Passing one where the other is expected refers to a different resource.
		 */
		public static final int jgsdk_activate_license 														= 0x7f120175;
		public static final int jgsdk_activate_license_textbody 											= 0x7f120176;
		public static final int jgsdk_audio_muted 															= 0x7f120177;
		public static final int jgsdk_automatically_startcall_message 										= 0x7f12017c;
		public static final int jgsdk_available_audio_ouputs                								= 0x7f12017d;
		public static final int jgsdk_call 																	= 0x7f120180;
		public static final int jgsdk_switch_camera 														= 0x7f1201cc;
		public static final int jgsdk_cisco_logo 															= 0x7f1201a4;
		public static final int jgsdk_control_bar_keypad 													= 0x7f1201a6;
		public static final int jgsdk_control_bar_mute 														= 0x7f1201a7;
		public static final int jgsdk_control_bar_stop 														= 0x7f1201a8;
		public static final int jgsdk_copy 																	= 0x7f1201a9;
		
		public static final int jgsdk_error_no_server_connection 											= 0x7f1201b8;
		public static final int jgsdk_share 																= 0x7f1201c5;
		public static final int jgsdk_generic_user_avatar													= 0x7f1201c1;
		
		/**
		 * Names here are case-sensitive. jgsdk_error_no_wifi_connection_comment, 0x7f1201ba, and
		 * jgsdk_error_no_WiFi_connection, 0x7f1201b5, are separate constants. The uppercase W
		 * places the second before jgsdk_error_no_network_connection at 0x7f1201b6.
		 */
		public static final int jgsdk_error_no_wifi_connection_comment                      				= 0x7f1201ba;
		public static final int jgsdk_error_no_WiFi_connection                              				= 0x7f1201b5;
		
		public static final int jgsdk_error_no_network_connection 											= 0x7f1201b6;
		public static final int jgsdk_error_no_network_connection_comment 									= 0x7f1201b7;
		
		public static final int jgsdk_control_bar_end 														= 0x7f1201a5;
		public static final int jgsdk_video_stopped 														= 0x7f1201cf;
		
		public static final int jgsdk_earphone 																= 0x7f1201ab;
		
		public static final int jgsdk_error_networking 														= 0x7f1201b3;
		public static final int jgsdk_error_networking_between_device 										= 0x7f1201b4;
		public static final int jgsdk_error_link_not_active 												= 0x7f1201b1;
		public static final int jgsdk_error_link_invalid 													= 0x7f1201b0;
		/**
		 * The five link errors sort as disabled 0x7f1201ae, expired 0x7f1201af, invalid
		 * 0x7f1201b0, not_active 0x7f1201b1 and not_found 0x7f1201b2, which is alphabetical rather
		 * than the order written.
		 */
		public static final int jgsdk_error_link_expired 													= 0x7f1201af;
		public static final int jgsdk_error_link_not_found 													= 0x7f1201b2;
		public static final int jgsdk_error_link_disabled 													= 0x7f1201ae;
		
		public static final int jgsdk_error_turn_cred_acquire_failed 										= 0x7f1201be;
		public static final int jgsdk_error_invalid_call_state 												= 0x7f1201ad;
		public static final int jgsdk_error_destination_busy 												= 0x7f1201ac;
		
		public static final int jgsdk_decline 																= 0x7f1201aa;
		public static final int jgsdk_call_with 															= 0x7f1201a0;
		public static final int jgsdk_call_statistics_title 												= 0x7f12019d;
		public static final int jgsdk_call_statistics_screen_share_title 									= 0x7f120198;
		public static final int jgsdk_call_statistics_progress 												= 0x7f120196;
		public static final int jgsdk_call_statistics_item_resolution 										= 0x7f120193;
		
		/**
		 * The call statistics strings fill 0x7f120188 to 0x7f12019f.
		 * jgsdk_call_statistics_transmit is the highest, and jgsdk_call_with, at 0x7f1201a0, comes
		 * right after it.
		 */
		public static final int jgsdk_call_statistics_receive 												= 0x7f120197;
		public static final int jgsdk_call_statistics_copy_video_title 										= 0x7f12018b;
		public static final int jgsdk_call_statistics_alert_dialog_message 									= 0x7f120188;
		public static final int jgsdk_call_not_completed 													= 0x7f120184;
		public static final int jgsdk_call_ending 															= 0x7f120183;
		public static final int jgsdk_call_statistics_tab_video 											= 0x7f12019c;
		public static final int jgsdk_call_statistics_item_total_packet_loss 								= 0x7f120195;
		public static final int jgsdk_call_statistics_item_roundtrip 										= 0x7f120194;
		public static final int jgsdk_call_statistics_item_packets 											= 0x7f120191;
		public static final int jgsdk_call_statistics_item_jitter 											= 0x7f120190;
		public static final int jgsdk_call_statistics_item_framerate 										= 0x7f12018f;
		public static final int jgsdk_call_statistics_send_button 											= 0x7f120199;
		public static final int jgsdk_call_statistics_toast 												= 0x7f12019e;
		public static final int jgsdk_call_statistics_alert_dialog_title 									= 0x7f120189;
		public static final int jgsdk_call_statistics_item_current_packet_loss 								= 0x7f12018e;
		public static final int jgsdk_call_statistics_item_channel_rate 									= 0x7f12018d;
		public static final int jgsdk_call_statistics_email_subject 										= 0x7f12018c;
		public static final int jgsdk_call_server_no_response 												= 0x7f120187;
		public static final int jgsdk_call_statistics_transmit 												= 0x7f12019f;
		public static final int jgsdk_call_statistics_tab_screenshare 										= 0x7f12019b;
		public static final int jgsdk_call_ready_short 														= 0x7f120186;
		public static final int jgsdk_call_dropped 															= 0x7f120182;
		public static final int jgsdk_call_statistics_tab_audio 											= 0x7f12019a;
		public static final int jgsdk_call_statistics_copy_audio_title 										= 0x7f12018a;
		public static final int jgsdk_check_connection 														= 0x7f1201a3;
		public static final int jgsdk_no_video_being_received 												= 0x7f1201c4;
		public static final int jgsdk_error_server_api_version_failed 										= 0x7f1201bc;
		public static final int jgsdk_accept 																= 0x7f120174;
		public static final int jgsdk_error_server 															= 0x7f1201bb;
		public static final int jgsdk_share_viewing_remote_screen 											= 0x7f1201c9;
		public static final int jgsdk_share_viewing_remote_video 											= 0x7f1201ca;
		public static final int jgsdk_share_launch_dialog                       							= 0x7f1201c8;
		public static final int jgsdk_share_end_dialog_body                     							= 0x7f1201c7;
		public static final int jgsdk_share_end_dialog                          							= 0x7f1201c6;
		public static final int jgsdk_network_unavailable                       							= 0x7f1201c3;
		public static final int jgsdk_keypad_button                   										= 0x7f1201c2;
		
		public static final int jgsdk_finish_started_call                       							= 0x7f1201c0;
		
		public static final int jgsdk_error_unknown                             							= 0x7f1201bf;
		
		public static final int jgsdk_certificate_warn_message                  							= 0x7f1201a1;
		public static final int jgsdk_certificate_warn_title                    							= 0x7f1201a2;
		
		public static final int jgsdk_audio_output                              							= 0x7f120178;
		
		public static final int jgsdk_bluetooth                                 							= 0x7f12017e;
		public static final int jgsdk_auto_call_title                           							= 0x7f12017b;
		public static final int jgsdk_auto_call_cancel                          							= 0x7f120179;
		
		public static final int url_videolicense                                							= 0x7f120313;
		public static final int jgsdk_speaker                                   							= 0x7f1201cb;
		
		public static final int jgsdk_auto_call_message                         							= 0x7f12017a;
		public static final int jgsdk_bluetooth_s                               							= 0x7f12017f;
		public static final int jgsdk_call_calling                              							= 0x7f120181;
		public static final int jgsdk_call_ready                                							= 0x7f120185;
		public static final int jgsdk_call_statistics_item_procotol             							= 0x7f120192;
		public static final int jgsdk_error_no_server_connection_comment        							= 0x7f1201b9;
		public static final int jgsdk_error_server_busy                         							= 0x7f1201bd;
		public static final int jgsdk_video_muted                               							= 0x7f1201ce;

		private string() {}
	}

	/**
	 * Style ids, all beginning 0x7f13. The compat notification styles fill 0x7f1301e2 to
	 * 0x7f1301eb, and the jgsdk_ styles fill 0x7f130495 to 0x7f13049c, each in name order.
	 */
	public static final class style {
		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f1301e4;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f1301e3;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f1301e6;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1301e5;
		public static final int TextAppearance_Compat_Notification_Media = 0x7f1301e7;
		/**
		 * CallStatistic_ButtonStyle, 0x7f130128, and AppBaseTheme, 0x7f13000d, stand apart from
		 * both runs. The only link to them is by name.
		 */
		public static final int CallStatistic_ButtonStyle 						= 0x7f130128;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f1301ea;
		/**
		 * The two Widget_Compat entries are adjacent, 0x7f130353 for the container and 0x7f130354
		 * for the text.
		 */
		public static final int Widget_Compat_NotificationActionContainer = 0x7f130353;
		public static final int Widget_Compat_NotificationActionText = 0x7f130354;
		public static final int AppBaseTheme                                        = 0x7f13000d;
		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f1301eb;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f1301e8;
		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f1301e9;
		public static final int TextAppearance_Compat_Notification = 0x7f1301e2;
		public static final int jgsdk_button 													= 0x7f130495;
		public static final int jgsdk_button_preview 											= 0x7f130496;
		public static final int jgsdk_call_stats_item 											= 0x7f130497;
		public static final int jgsdk_call_stats_item_value 									= 0x7f130498;
		public static final int jgsdk_dialog 													= 0x7f130499;
		public static final int jgsdk_dialog_textJustify 										= 0x7f13049a;
		public static final int jgsdk_dialog_theme 												= 0x7f13049b; 
		
		public static final int jgsdk_textview_video 											= 0x7f13049c; 
		private style() {}
	}

	/**
	 * Holds one boolean resource id, the only value beginning 0x7f05.
	 */
	public static final class bool {
		public static final int abc_action_bar_embed_tabs 										= 0x7f050000;
		private bool() {}
	}
	
	/**
	 * Holds one xml resource id, 0x7f150001, under the name filepaths.
	 */
	public static final class xml {
		public static final int filepaths 														= 0x7f150001;
		private xml() {}
	}
	
	/**
	 * Attribute arrays, with their index constants. Each int[] is in ascending order, and each
	 * index constant is the position of one attribute in the array named by its prefix. Inserting
	 * a value means keeping the order and renumbering every index after it, or reads by index
	 * would return a neighbouring attribute.
	 */
	public static final class styleable {
		/**
		 * Index 0 of CallBarView, the 0x0101026f entry. It is written in hex here, while the other
		 * index constants in this group are written in decimal.
		 */
		public static final int CallBarView_android_onClick 									= 0x00000000;
		/**
		 * Not a constant expression, so unlike the int fields it is read at run time. The
		 * 0x7f04009f entry is attr.buttons.
		 */
		public static final int[] CallBarView 													= { 0x0101026f, 0x7f04009f };
		/**
		 * Index 6 picks the last entry of FontFamily, 0x7f040248. The indices 0 to 5 above it
		 * follow the attr order, so FontFamily_fontProviderFetchTimeout, 3, selects 0x7f040245,
		 * the same as attr.fontProviderFetchTimeout.
		 */
		public static final int FontFamily_fontProviderSystemFontFamily                         = 6;
		public static final int FontFamily_fontProviderQuery                                    = 5;
		public static final int FontFamily_fontProviderPackage                                  = 4;
		public static final int FontFamily_fontProviderFetchTimeout                             = 3;
		public static final int FontFamily_fontProviderFetchStrategy                            = 2;
		public static final int FontFamily_fontProviderCerts                                    = 1;
		public static final int FontFamily_fontProviderAuthority                                = 0;
		/**
		 * Seven entries in steps of one from 0x7f040242, matching the seven FontFamily_ indices 0
		 * to 6. An array read with index 7 or more would be out of bounds.
		 */
		public static final int[] FontFamily 													= { 0x7f040242, 0x7f040243,
			0x7f040244, 0x7f040245, 0x7f040246, 0x7f040247, 0x7f040248 };
		/**
		 * The five android_ indices 0 to 4 address the 0x0101 entries at the front of
		 * FontFamilyFont, in ascending value order. That is why android_font is 0 and
		 * android_fontVariationSettings is 4, even though they are declared out of numeric order.
		 */
		public static final int FontFamilyFont_android_ttcIndex                                 = 3;
		public static final int FontFamilyFont_android_fontWeight                               = 1;
		public static final int FontFamilyFont_android_fontVariationSettings                    = 4;
		public static final int FontFamilyFont_android_fontStyle                                = 2;
		public static final int FontFamilyFont_android_font                                     = 0;
		/**
		 * The app-level indices 5 to 9 continue after the android_ ones. For example,
		 * FontFamilyFont_fontWeight, 8, reads 0x7f04024b, which is attr.fontWeight.
		 */
		public static final int FontFamilyFont_font                                             = 5;
		public static final int FontFamilyFont_fontStyle                                        = 6;
		public static final int FontFamilyFont_fontVariationSettings                            = 7;
		public static final int FontFamilyFont_fontWeight                                       = 8;
		public static final int FontFamilyFont_ttcIndex                                         = 9;
		/**
		 * Ten ascending entries for the ten FontFamilyFont_ indices 0 to 9. The five 0x0101 values
		 * sort below every 0x7f value, so they come first.
		 */
		public static final int[] FontFamilyFont 												= { 0x01010532, 0x01010533,
			0x0101053f, 0x0101056f, 0x01010570, 0x7f04023f, 0x7f040249, 0x7f04024a, 0x7f04024b, 0x7f040544 };
		/**
		 * Declared apart from CallBarView_android_onClick but part of the same pair. Its value 1
		 * is the second slot of CallBarView.
		 */
		public static final int CallBarView_buttons 											= 1;
		/**
		 * maxWidth is 1 and maxHeight is 0 because attr.maxHeight, 0x7f04035d, is the smaller
		 * value and so leads the ascending array.
		 */
		public static final int BaseTextureViewLayout_maxWidth 									= 1;
		public static final int BaseTextureViewLayout_maxHeight 								= 0;
		/**
		 * Two entries, both copied from attr. If either attr value changed, this array and the
		 * index constants above would have to be reordered to match.
		 */
		public static final int[] BaseTextureViewLayout 										= { 0x7f04035d, 0x7f040362 };

		private styleable() {}
	}
	
	/**
	 * Menu ids, consecutive from 0x7f0e0001. Each name shares its text with a layout or view id of
	 * a different value, such as jgsdk_preview_fragment, 0x7f0e0003 here and 0x7f0c010c in layout.
	 */
	public static final class menu {
		public static final int jgsdk_call_fragment                        						= 0x7f0e0001;
		public static final int jgsdk_call_statistic_menu                  						= 0x7f0e0002;
		public static final int jgsdk_preview_fragment                    						= 0x7f0e0003;
		private menu() {}
	}
	
	/**
	 * Holds a single array resource id. It shares its name with Id.jgsdk_video_license_options but
	 * not its value.
	 */
	public static final class array {
		public static final int jgsdk_video_license_options                       = 0x7f03000c;
		private array() {}
	}
	
	
	/**
	 * Integer resource ids, all beginning 0x7f0a. The three call_statistic_ weights run rx
	 * 0x7f0a0006, tag 0x7f0a0007 and tx 0x7f0a0008, which is alphabetical rather than the order
	 * written.
	 */
	public static final class integer {
		public static final int call_statistic_tagview_weight					  = 0x7f0a0007;
		public static final int call_statistic_rxview_weight                      = 0x7f0a0006;
		public static final int call_statistic_txview_weight                      = 0x7f0a0008;
		public static final int status_bar_notification_info_maxnum              = 0x7f0a0049;
		public static final int cancel_button_image_alpha                         = 0x7f0a0009;
		private integer() {}
	}
	
	/**
	 * Raw resource ids, all beginning 0x7f11. The tone files are consecutive: jgsdk_dtmf_0 is
	 * 0x7f110003 and digit n is 0x7f110003 plus n, so 7 gives 0x7f11000a. Hash and star follow at
	 * 0x7f11000d and 0x7f11000e.
	 */
	public static final class raw {
		public static final int jgsdk_dtmf_0                                       = 0x7f110003;
		public static final int jgsdk_dtmf_9                                       = 0x7f11000c;
		public static final int jgsdk_dtmf_8                                       = 0x7f11000b;
		public static final int jgsdk_dtmf_7                                       = 0x7f11000a;
		public static final int jgsdk_dtmf_6                                       = 0x7f110009;
		public static final int jgsdk_dtmf_5                                       = 0x7f110008;
		public static final int jgsdk_dtmf_4                                       = 0x7f110007;
		public static final int jgsdk_dtmf_3                                       = 0x7f110006;
		public static final int jgsdk_dtmf_2                                       = 0x7f110005;
		public static final int jgsdk_dtmf_1                                       = 0x7f110004;
		public static final int jgsdk_dtmf_hash                                    = 0x7f11000d;
		public static final int jgsdk_dtmf_star                                    = 0x7f11000e;
		/**
		 * jgsdk_ringback, 0x7f11000f, closes the run directly after jgsdk_dtmf_star. It is the
		 * highest raw id declared here.
		 */
		public static final int jgsdk_ringback                                     = 0x7f11000f;
		private raw() {}
	}
}
