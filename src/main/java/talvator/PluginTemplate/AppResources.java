/*
 * Groups integer resource identifiers into one holder class per resource kind, and each holder is
 * a set of compile-time constants that cannot be instantiated. Most kinds hold standalone ids.
 * Styleable instead holds attribute-id arrays plus index constants that name a slot in those
 * arrays, and the array values reappear as Attr constants wherever Attr defines them. Beyond these
 * static final fields the classes hold no state and need no call order. Java inlines the int
 * constants into code compiled against them, so a changed value reaches callers only after they
 * are recompiled.
 */
package talvator.PluginTemplate;

public final class AppResources {
	/**
	 * Private, so the outer holder only serves as a namespace for the nested classes and never has
	 * instances.
	 */
	private AppResources() {
	}

	/**
	 * Attribute identifiers. Several of these values are repeated inside the Styleable arrays; for
	 * example, keylines and statusBarBackground together make up Styleable.CoordinatorLayout.
	 */
	public static final class Attr {
		public static final int coordinatorLayoutStyle = 2130837514;
		public static final int font = 2130837527;
		public static final int fontProviderAuthority = 2130837528;
		public static final int fontProviderCerts = 2130837529;
		public static final int fontProviderFetchStrategy = 2130837530;
		public static final int fontProviderFetchTimeout = 2130837531;
		public static final int fontProviderPackage = 2130837532;
		public static final int fontProviderQuery = 2130837533;
		public static final int fontStyle = 2130837534;
		public static final int fontWeight = 2130837535;
		public static final int keylines = 2130837536;
		public static final int layout_anchor = 2130837540;
		public static final int layout_anchorGravity = 2130837541;
		public static final int layout_behavior = 2130837542;
		public static final int layout_dodgeInsetEdges = 2130837584;
		public static final int layout_insetEdge = 2130837593;
		public static final int layout_keyline = 2130837594;
		public static final int statusBarBackground = 2130837608;

		/**
		 * Every nested class here has the same private constructor, which leaves only its static
		 * fields usable.
		 */
		private Attr() {
		}
	}

	/**
	 * Boolean resource identifiers. Each field is an int lookup key, not the boolean value itself.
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
	 * Dimension identifiers. These are keys for looking up sizes, not the sizes themselves.
	 */
	public static final class Dimen {
		public static final int compat_button_inset_horizontal_material = 2131034112;
		public static final int compat_button_inset_vertical_material = 2131034113;
		public static final int compat_button_padding_horizontal_material = 2131034114;
		public static final int compat_button_padding_vertical_material = 2131034115;
		public static final int compat_control_corner_material = 2131034116;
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
	 * Drawable identifiers. Every name here is notification-related, and
	 * RecyclerResources.Drawable2 lists the same names with the same values.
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
	 * View ids, each a distinct value within this class. Names that RecyclerResources.Id also
	 * defines carry equal values there. Entries such as bottom, end, left, none, right, start, top
	 * and dataBinding exist only here.
	 */
	public static final class Id {
		public static final int action_container = 2131165189;
		public static final int action_divider = 2131165192;
		public static final int action_image = 2131165194;
		public static final int action_text = 2131165202;
		public static final int actions = 2131165204;
		public static final int async = 2131165215;
		public static final int blocking = 2131165224;
		public static final int bottom = 2131165225;
		public static final int chronometer = 2131165242;
		public static final int dataBinding = 2131165261;
		public static final int end = 2131165326;
		public static final int forever = 2131165348;
		public static final int icon = 2131165379;
		public static final int icon_group = 2131165380;
		public static final int info = 2131165385;
		public static final int italic = 2131165387;
		public static final int left = 2131165401;
		public static final int line1 = 2131165403;
		public static final int line3 = 2131165404;
		public static final int none = 2131165440;
		public static final int normal = 2131165441;
		public static final int notification_background = 2131165442;
		public static final int notification_main_column = 2131165443;
		public static final int notification_main_column_container = 2131165444;
		public static final int right = 2131165491;
		public static final int right_icon = 2131165492;
		public static final int right_side = 2131165493;
		public static final int start = 2131165531;
		public static final int tag_transition_group = 2131165534;
		public static final int text = 2131165536;
		public static final int text2 = 2131165537;
		public static final int time = 2131165543;
		public static final int title = 2131165544;
		public static final int top = 2131165546;

		private Id() {
		}
	}

	/**
	 * Inside AppResources, an unqualified Integer resolves to this nested class rather than
	 * java.lang.Integer, so code placed here that needs the boxed type must write
	 * java.lang.Integer in full.
	 */
	public static final class Integer {
		public static final int status_bar_notification_info_maxnum = 2131230721;

		private Integer() {
		}
	}

	/**
	 * Layout identifiers for notification templates and their action, chronometer and time parts.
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
	 * A single plural-string identifier, kept in its own holder like every other resource kind.
	 */
	public static final class Plurals {
		public static final int status_bar_notification_info_overflow = 2131559014;

		private Plurals() {
		}
	}

	/**
	 * Style identifiers. Widget_Support_CoordinatorLayout is the only entry that
	 * RecyclerResources.Style lacks; the other seven match it name for name and value for value.
	 */
	public static final class Style {
		public static final int TextAppearance_Compat_Notification = 2131623939;
		public static final int TextAppearance_Compat_Notification_Info = 2131623940;
		public static final int TextAppearance_Compat_Notification_Line2 = 2131623942;
		public static final int TextAppearance_Compat_Notification_Time = 2131623945;
		public static final int TextAppearance_Compat_Notification_Title = 2131623947;
		public static final int Widget_Compat_NotificationActionContainer = 2131623949;
		public static final int Widget_Compat_NotificationActionText = 2131623950;
		public static final int Widget_Support_CoordinatorLayout = 2131623951;

		private Style() {
		}
	}

	/**
	 * Pairs each attribute-id array with index constants named Array_attr, whose value is that
	 * attribute's position in the array. Each array lists its values in ascending order, so the
	 * indexes follow value order rather than name order, and inserting an entry shifts every later
	 * index.
	 */
	public static final class Styleable {
		/**
		 * Index 0 holds the value of Attr.keylines and index 1 the value of
		 * Attr.statusBarBackground, matching CoordinatorLayout_keylines = 0 and
		 * CoordinatorLayout_statusBarBackground = 1 below.
		 */
		public static final int[] CoordinatorLayout = new int[] { 2130837536, 2130837608 };
		/**
		 * The first value, 16842931, has no Attr constant here and is the entry that
		 * CoordinatorLayout_Layout_android_layout_gravity (index 0) selects. The other six are the
		 * Attr layout_* values in ascending order.
		 */
		public static final int[] CoordinatorLayout_Layout = new int[] { 16842931, 2130837540, 2130837541, 2130837542,
				2130837584, 2130837593, 2130837594 };
		public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
		public static final int CoordinatorLayout_Layout_layout_anchor = 1;
		public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
		public static final int CoordinatorLayout_Layout_layout_behavior = 3;
		/**
		 * Example: index 4 selects 2130837584, which is the value of Attr.layout_dodgeInsetEdges.
		 */
		public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
		public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
		public static final int CoordinatorLayout_Layout_layout_keyline = 6;
		public static final int CoordinatorLayout_keylines = 0;
		public static final int CoordinatorLayout_statusBarBackground = 1;
		/**
		 * Holds the six Attr fontProvider* values, in the order that the FontFamily_* indexes 0 to
		 * 5 give them.
		 */
		public static final int[] FontFamily = new int[] { 2130837528, 2130837529, 2130837530, 2130837531, 2130837532,
				2130837533 };
		/**
		 * Three values without Attr constants come first, then the values of Attr.font, fontStyle
		 * and fontWeight at indexes 3 to 5.
		 */
		public static final int[] FontFamilyFont = new int[] { 16844082, 16844083, 16844095, 2130837527, 2130837534,
				2130837535 };
		public static final int FontFamilyFont_android_font = 0;
		/**
		 * The order follows the values, not the names: android_fontStyle is 2 and
		 * android_fontWeight is 1, so slot 2 holds 16844095 and slot 1 holds 16844083.
		 */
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

		private Styleable() {
		}
	}
}
