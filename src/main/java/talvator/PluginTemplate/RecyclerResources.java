/*
 * Follows the AppResources pattern of one constant holder per resource kind, adding identifiers
 * tied to a recycler view. These include fast-scroll and layout attributes, fast-scroll and
 * item-touch dimensions, and a Styleable.RecyclerView array with its indexes. Names shared with
 * AppResources carry equal values, while entries found only in AppResources, such as the
 * CoordinatorLayout styleables and ids like left, right, top and bottom, are absent here. The two
 * holders are separate classes, so a value changed in one is not seen through the other, and
 * callers must be recompiled for edits to take effect.
 */
package talvator.PluginTemplate;

public final class RecyclerResources {
	/**
	 * Private, so the outer class only namespaces the nested holders and is never instantiated.
	 */
	private RecyclerResources() {
	}

	/**
	 * Attribute identifiers. The font entries equal their AppResources.Attr counterparts, and the
	 * fastScroll*, layoutManager, reverseLayout, spanCount and stackFromEnd values reappear in
	 * Styleable.RecyclerView.
	 */
	public static final class Attr {
		public static final int fastScrollEnabled = 2130837521;
		public static final int fastScrollHorizontalThumbDrawable = 2130837522;
		public static final int fastScrollHorizontalTrackDrawable = 2130837523;
		public static final int fastScrollVerticalThumbDrawable = 2130837524;
		public static final int fastScrollVerticalTrackDrawable = 2130837525;
		public static final int font = 2130837527;
		public static final int fontProviderAuthority = 2130837528;
		public static final int fontProviderCerts = 2130837529;
		public static final int fontProviderFetchStrategy = 2130837530;
		public static final int fontProviderFetchTimeout = 2130837531;
		public static final int fontProviderPackage = 2130837532;
		public static final int fontProviderQuery = 2130837533;
		public static final int fontStyle = 2130837534;
		public static final int fontWeight = 2130837535;
		public static final int layoutManager = 2130837539;
		/**
		 * recyclerViewStyle is the only attribute here whose value Styleable.RecyclerView does not
		 * contain.
		 */
		public static final int recyclerViewStyle = 2130837597;
		public static final int reverseLayout = 2130837598;
		public static final int spanCount = 2130837605;
		public static final int stackFromEnd = 2130837607;

		/**
		 * As in every nested class of this file, the private constructor leaves only the static
		 * fields usable.
		 */
		private Attr() {
		}
	}

	/**
	 * Boolean resource keys, identical in names and values to AppResources.Bool.
	 */
	public static final class Bool {
		public static final int notification_action_color_filter = 2130968595;
		public static final int notification_icon_bg_color = 2130968596;
		public static final int ripple_material_light = 2130968607;
		public static final int secondary_text_default_material_light = 2130968610;

		private Bool() {
		}
	}

	/**
	 * Dimension keys. They are a superset of AppResources.Dimen: the fastscroll_* and
	 * item_touch_helper_* entries are added, and all shared names keep equal values.
	 */
	public static final class Dimen {
		public static final int compat_button_inset_horizontal_material = 2131034112;
		public static final int compat_button_inset_vertical_material = 2131034113;
		public static final int compat_button_padding_horizontal_material = 2131034114;
		public static final int compat_button_padding_vertical_material = 2131034115;
		public static final int compat_control_corner_material = 2131034116;
		public static final int fastscroll_default_thickness = 2131034118;
		public static final int fastscroll_margin = 2131034119;
		public static final int fastscroll_minimum_range = 2131034120;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131034123;
		public static final int item_touch_helper_swipe_escape_max_velocity = 2131034124;
		public static final int item_touch_helper_swipe_escape_velocity = 2131034125;
		public static final int notification_action_icon_size = 2131034126;
		public static final int notification_action_text_size = 2131034127;
		public static final int notification_big_circle_margin = 2131034128;
		public static final int notification_content_margin_start = 2131034129;
		public static final int notification_large_icon_height = 2131034130;
		public static final int notification_large_icon_width = 2131034131;
		public static final int notification_main_column_padding_top = 2131034132;
		public static final int notification_media_narrow_margin = 2131034133;
		public static final int notification_right_icon_size = 2131034134;
		public static final int notification_right_side_padding_top = 2131034135;
		public static final int notification_small_icon_background_padding = 2131034136;
		public static final int notification_small_icon_size_as_large = 2131034137;
		public static final int notification_subtext_size = 2131034138;
		public static final int notification_top_pad = 2131034139;
		public static final int notification_top_pad_large_text = 2131034140;

		private Dimen() {
		}
	}

	/**
	 * Drawable keys, identical to AppResources.Drawable2 name for name.
	 */
	public static final class Drawable2 {
		public static final int notification_action_background = 2131099727;
		public static final int notification_bg = 2131099728;
		public static final int notification_bg_low = 2131099729;
		public static final int notification_bg_low_normal = 2131099730;
		public static final int notification_bg_low_pressed = 2131099731;
		public static final int notification_bg_normal = 2131099732;
		public static final int notification_bg_normal_pressed = 2131099733;
		public static final int notification_icon_background = 2131099734;
		public static final int notification_template_icon_bg = 2131099735;
		public static final int notification_template_icon_low_bg = 2131099736;
		public static final int notification_tile_bg = 2131099737;
		public static final int notify_panel_notification_icon_bg = 2131099738;

		private Drawable2() {
		}
	}

	/**
	 * View ids. item_touch_helper_previous_elevation exists only here, and every other name
	 * matches a value in AppResources.Id.
	 */
	public static final class Id {
		public static final int action_container = 2131165189;
		public static final int action_divider = 2131165192;
		public static final int action_image = 2131165194;
		public static final int action_text = 2131165202;
		public static final int actions = 2131165204;
		public static final int async = 2131165215;
		public static final int blocking = 2131165224;
		public static final int chronometer = 2131165242;
		public static final int forever = 2131165348;
		public static final int icon = 2131165379;
		public static final int icon_group = 2131165380;
		public static final int info = 2131165385;
		public static final int italic = 2131165387;
		public static final int item_touch_helper_previous_elevation = 2131165388;
		public static final int line1 = 2131165403;
		public static final int line3 = 2131165404;
		public static final int normal = 2131165441;
		public static final int notification_background = 2131165442;
		public static final int notification_main_column = 2131165443;
		public static final int notification_main_column_container = 2131165444;
		public static final int right_icon = 2131165492;
		public static final int right_side = 2131165493;
		public static final int tag_transition_group = 2131165534;
		public static final int text = 2131165536;
		public static final int text2 = 2131165537;
		public static final int time = 2131165543;
		public static final int title = 2131165544;

		private Id() {
		}
	}

	/**
	 * Within RecyclerResources, an unqualified Integer means this nested class, so the boxed type
	 * has to be written as java.lang.Integer.
	 */
	public static final class Integer {
		public static final int status_bar_notification_info_maxnum = 2131230721;

		private Integer() {
		}
	}

	/**
	 * Layout keys, the same six entries as AppResources.Layout.
	 */
	public static final class Layout {
		public static final int notification_action = 2131296327;
		public static final int notification_action_tombstone = 2131296328;
		public static final int notification_template_custom_big = 2131296335;
		public static final int notification_template_icon_group = 2131296336;
		public static final int notification_template_part_chronometer = 2131296340;
		public static final int notification_template_part_time = 2131296341;

		private Layout() {
		}
	}

	/**
	 * The same single plural key as AppResources.Plurals.
	 */
	public static final class Plurals {
		public static final int status_bar_notification_info_overflow = 2131559014;

		private Plurals() {
		}
	}

	/**
	 * Style keys, the AppResources.Style set without Widget_Support_CoordinatorLayout.
	 */
	public static final class Style {
		public static final int TextAppearance_Compat_Notification = 2131623939;
		public static final int TextAppearance_Compat_Notification_Info = 2131623940;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131623942;
		public static final int TextAppearance_Compat_Notification_Time = 2131623945;
		public static final int TextAppearance_Compat_Notification_Title = 2131623947;
		public static final int Widget_Compat_NotificationActionContainer = 2131623949;
		public static final int Widget_Compat_NotificationActionText = 2131623950;

		private Style() {
		}
	}

	/**
	 * Keeps the same array-plus-index scheme as AppResources.Styleable. Arrays are in ascending
	 * value order, and each Array_attr constant is a slot number in its array, so adding a value
	 * means renumbering the indexes after it.
	 */
	public static final class Styleable {
		/**
		 * Same six values as AppResources.Styleable.FontFamily, read with the FontFamily_* indexes
		 * 0 to 5.
		 */
		public static final int[] FontFamily = new int[] { 2130837528, 2130837529, 2130837530, 2130837531, 2130837532,
				2130837533 };
		/**
		 * The first three values have no Attr constant here; slots 3 to 5 hold Attr.font,
		 * fontStyle and fontWeight.
		 */
		public static final int[] FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130837527, 2130837534,
				2130837535 };
		public static final int FontFamilyFont_android_font = 0;
		public static final int FontFamilyFont_android_fontStyle = 2;
		public static final int FontFamilyFont_android_fontWeight = 1;
		public static final int FontFamilyFont_font = 3;
		public static final int FontFamilyFont_fontStyle = 4;
		public static final int FontFamilyFont_fontWeight = 5;
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		/**
		 * Twelve slots: three values without Attr constants come first, then nine Attr values in
		 * ascending order, from fastScrollEnabled at 3 to stackFromEnd at 11.
		 */
		public static final int[] RecyclerView = new int[] { 16842948, 16842987, 16842993, 2130837521, 2130837522,
				2130837523, 2130837524, 2130837525, 2130837539, 2130837598, 2130837605, 2130837607 };
		/**
		 * The android_* indexes are listed out of numeric order: orientation is 0 and selects
		 * 16842948, clipToPadding is 1 and descendantFocusability is 2.
		 */
		public static final int RecyclerView_android_clipToPadding = 1;
		public static final int RecyclerView_android_descendantFocusability = 2;
		public static final int RecyclerView_android_orientation = 0;
		public static final int RecyclerView_fastScrollEnabled = 3;
		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
		/**
		 * Example: index 8 selects 2130837539, the value of Attr.layoutManager, and index 10
		 * selects 2130837605, the value of Attr.spanCount.
		 */
		public static final int RecyclerView_layoutManager = 8;
		public static final int RecyclerView_reverseLayout = 9;
		public static final int RecyclerView_spanCount = 10;
		public static final int RecyclerView_stackFromEnd = 11;

		private Styleable() {
		}
	}
}
