/*
 * Declares a table of int identifiers under one outer class, split into thirteen nested classes
 * that group them by kind. The file holds no methods, no instance state and no logic; callers read
 * a value by naming both classes, as in R2.attr.icon. Every field is a compile-time constant, so
 * the compiler copies its number into each class that uses it, and a changed number reaches those
 * classes only after they are recompiled. Across the whole file the values run from 1 to 1696 with
 * no gaps and no repeats, so any two fields, even in different nested classes, compare unequal.
 */
package com.example.data;

/**
 * Outer holder for the constant groups. It is final, and every nested class is static and final,
 * so none can be subclassed to add or override values. No constructor is declared, so Java
 * supplies a public no-argument one; an instance would carry no state, and all access goes through
 * the static fields. The nested classes appear in the order anim, array, attr, bool, color, dimen,
 * drawable, id, integer, layout, string, style, styleable, and their number ranges follow that
 * same order, starting at 1 and ending at 1696.
 */
public final class R2
{
    /**
     * Holds the identifiers named after animations, numbered 1 through 24, which is 24 fields.
     * Within this class the value goes up by exactly one per declaration, so the position of a
     * name in the list and its number stay in step. Because the class is final with only static
     * fields, adding a name here shifts nothing elsewhere unless the numbers of later classes are
     * changed by hand to keep the file free of gaps and repeats.
     */
    public static final class anim
    {
        /**
         * First value in the whole file is 1, not 0. No field anywhere in this file holds 0 or a
         * negative number, so a caller comparing an int against these constants will find that 0
         * never matches any of them. The twelve abc_ names here occupy 1 through 12, and the btn_
         * names follow from 13; that split is by spelling only, since the list is sorted by name.
         */
        public static final int abc_fade_in = 1;
        public static final int abc_fade_out = 2;
        public static final int abc_grow_fade_in_from_bottom = 3;
        public static final int abc_popup_enter = 4;
        public static final int abc_popup_exit = 5;
        public static final int abc_shrink_fade_out_from_bottom = 6;
        public static final int abc_slide_in_bottom = 7;
        public static final int abc_slide_in_top = 8;
        public static final int abc_slide_out_bottom = 9;
        public static final int abc_slide_out_top = 10;
        public static final int abc_tooltip_enter = 11;
        public static final int abc_tooltip_exit = 12;
        /**
         * The btn_checkbox_ names take 13 through 18 and the btn_radio_ names take 19 through 24.
         * Each name is unique inside the class, and because the values are compile-time constants
         * they can stand as case labels in a switch over an int; two labels from this class can
         * never collide, since no two fields in the file share a number.
         */
        public static final int btn_checkbox_to_checked_box_inner_merged_animation = 13;
        public static final int btn_checkbox_to_checked_box_outer_merged_animation = 14;
        public static final int btn_checkbox_to_checked_icon_null_animation = 15;
        public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 16;
        public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 17;
        public static final int btn_checkbox_to_unchecked_icon_null_animation = 18;
        /**
         * The six btn_radio_ entries come in an off group (19 to 21) followed by an on group (22
         * to 24), matching alphabetic order of the words off and on. Code that steps through them
         * by adding 3 to an off value to reach the matching on value works with today's numbers,
         * for example 19 plus 3 gives 22, but nothing in the file guarantees that offset if a name
         * is inserted.
         */
        public static final int btn_radio_to_off_mtrl_dot_group_animation = 19;
        public static final int btn_radio_to_off_mtrl_ring_outer_animation = 20;
        public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 21;
        public static final int btn_radio_to_on_mtrl_dot_group_animation = 22;
        public static final int btn_radio_to_on_mtrl_ring_outer_animation = 23;
        public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 24;
    }

    /**
     * Single-entry group; it holds only one field, so its range is the lone value 25, wedged
     * between anim, which ends at 24, and attr, which starts at 26. Adding a second field here
     * would force either a repeat or a renumbering of every later class to keep the file's run of
     * values unbroken.
     */
    public static final class array
    {
        /**
         * Value 25 sits directly after the last anim entry. Like every field here it is public,
         * static and final, so it can be read without creating an R2 or array instance and cannot
         * be reassigned at run time.
         */
        public static final int text_sizes = 25;
    }

    /**
     * Largest plain group before style and styleable: 311 fields numbered 26 through 336, rising
     * by one per declaration in name order. Many of its names reappear as the suffix of a
     * styleable field, such as background here and ActionBar_background there, but the numbers
     * differ, so one cannot be computed from the other; a caller needing the styleable form must
     * read that field directly.
     */
    public static final class attr
    {
        /**
         * Start of the attr range at 26. Names are ordered by spelling with capital letters
         * sorting among lowercase ones, so the action-prefixed names come first and run through
         * 58. A worked check of the step: actionBarDivider is 26, actionBarItemBackground is 27
         * and actionBarSize is 29, one apart per line.
         */
        public static final int actionBarDivider = 26;
        public static final int actionBarItemBackground = 27;
        public static final int actionBarPopupTheme = 28;
        public static final int actionBarSize = 29;
        public static final int actionBarSplitStyle = 30;
        public static final int actionBarStyle = 31;
        public static final int actionBarTabBarStyle = 32;
        public static final int actionBarTabStyle = 33;
        public static final int actionBarTabTextStyle = 34;
        public static final int actionBarTheme = 35;
        public static final int actionBarWidgetTheme = 36;
        public static final int actionButtonStyle = 37;
        public static final int actionDropDownStyle = 38;
        public static final int actionLayout = 39;
        public static final int actionMenuTextAppearance = 40;
        public static final int actionMenuTextColor = 41;
        public static final int actionModeBackground = 42;
        public static final int actionModeCloseButtonStyle = 43;
        public static final int actionModeCloseDrawable = 44;
        public static final int actionModeCopyDrawable = 45;
        public static final int actionModeCutDrawable = 46;
        public static final int actionModeFindDrawable = 47;
        public static final int actionModePasteDrawable = 48;
        public static final int actionModePopupWindowStyle = 49;
        public static final int actionModeSelectAllDrawable = 50;
        public static final int actionModeShareDrawable = 51;
        public static final int actionModeSplitBackground = 52;
        public static final int actionModeStyle = 53;
        public static final int actionModeWebSearchDrawable = 54;
        public static final int actionOverflowButtonStyle = 55;
        public static final int actionOverflowMenuStyle = 56;
        public static final int actionProviderClass = 57;
        public static final int actionViewClass = 58;
        public static final int activityChooserViewStyle = 59;
        public static final int alertDialogButtonGroupStyle = 60;
        public static final int alertDialogCenterButtons = 61;
        public static final int alertDialogStyle = 62;
        public static final int alertDialogTheme = 63;
        public static final int allowStacking = 64;
        /**
         * This alpha entry is 65; the styleable class has two related names,
         * ColorStateListItem_alpha at 1461 and ColorStateListItem_android_alpha at 1462. The three
         * share a word but are three separate numbers, so testing an int against attr.alpha will
         * not match either styleable value.
         */
        public static final int alpha = 65;
        public static final int alphabeticModifiers = 66;
        public static final int annotationOpacity = 67;
        public static final int arrowHeadLength = 68;
        public static final int arrowShaftLength = 69;
        public static final int autoCompleteTextViewStyle = 70;
        public static final int autoSizeMaxTextSize = 71;
        public static final int autoSizeMinTextSize = 72;
        public static final int autoSizePresetSizes = 73;
        public static final int autoSizeStepGranularity = 74;
        public static final int autoSizeTextType = 75;
        /**
         * background is 76 here, while ActionBar_background is 1239 and ActionMode_background is
         * 1270 in styleable. The same word maps to different numbers in different groups, so a
         * caller must pick the group deliberately; a lookup keyed only on the simple name would be
         * ambiguous.
         */
        public static final int background = 76;
        public static final int backgroundSplit = 77;
        public static final int backgroundStacked = 78;
        public static final int backgroundTint = 79;
        public static final int backgroundTintMode = 80;
        public static final int barLength = 81;
        public static final int borderlessButtonStyle = 82;
        public static final int buttonBarButtonStyle = 83;
        public static final int buttonBarNegativeButtonStyle = 84;
        public static final int buttonBarNeutralButtonStyle = 85;
        public static final int buttonBarPositiveButtonStyle = 86;
        public static final int buttonBarStyle = 87;
        public static final int buttonCompat = 88;
        public static final int buttonGravity = 89;
        public static final int buttonIconDimen = 90;
        public static final int buttonPanelSideLayout = 91;
        public static final int buttonStyle = 92;
        public static final int buttonStyleSmall = 93;
        public static final int buttonTint = 94;
        public static final int buttonTintMode = 95;
        public static final int checkboxStyle = 96;
        public static final int checkedTextViewStyle = 97;
        public static final int closeIcon = 98;
        public static final int closeItemLayout = 99;
        public static final int collapseContentDescription = 100;
        public static final int collapseIcon = 101;
        /**
         * A field named color lives here with value 102, and a nested class also named color
         * follows later in R2. Java keeps these apart: R2.attr.color is this int, while R2.color
         * names the class. Inside attr, an unqualified reference to color means this field, so
         * code in this class that wants the nested class must write R2.color in full.
         */
        public static final int color = 102;
        public static final int colorAccent = 103;
        public static final int colorBackgroundFloating = 104;
        public static final int colorButtonNormal = 105;
        public static final int colorControlActivated = 106;
        public static final int colorControlHighlight = 107;
        public static final int colorControlNormal = 108;
        public static final int colorError = 109;
        public static final int colorPrimary = 110;
        public static final int colorPrimaryDark = 111;
        public static final int colorSwitchThumbNormal = 112;
        public static final int commitIcon = 113;
        public static final int contentDescription = 114;
        public static final int contentInsetEnd = 115;
        public static final int contentInsetEndWithActions = 116;
        public static final int contentInsetLeft = 117;
        public static final int contentInsetRight = 118;
        public static final int contentInsetStart = 119;
        public static final int contentInsetStartWithNavigation = 120;
        public static final int controlBackground = 121;
        public static final int customNavigationLayout = 122;
        public static final int defaultQueryHint = 123;
        public static final int dialogCornerRadius = 124;
        public static final int dialogPreferredPadding = 125;
        public static final int dialogTheme = 126;
        public static final int displayOptions = 127;
        public static final int divider = 128;
        public static final int dividerHorizontal = 129;
        public static final int dividerPadding = 130;
        public static final int dividerVertical = 131;
        public static final int drawableBottomCompat = 132;
        public static final int drawableEndCompat = 133;
        public static final int drawableLeftCompat = 134;
        public static final int drawableRightCompat = 135;
        public static final int drawableSize = 136;
        public static final int drawableStartCompat = 137;
        public static final int drawableTint = 138;
        public static final int drawableTintMode = 139;
        public static final int drawableTopCompat = 140;
        public static final int drawerArrowStyle = 141;
        public static final int dropDownListViewStyle = 142;
        public static final int dropdownListPreferredItemHeight = 143;
        public static final int editTextBackground = 144;
        public static final int editTextColor = 145;
        public static final int editTextStyle = 146;
        /**
         * elevation is 147 in this group and ActionBar_elevation is 1251 in styleable. Comparing
         * the two numbers gives no fixed offset that holds for other pairs; background gives 1239
         * minus 76, which is 1163, while elevation gives 1251 minus 147, which is 1104, so the
         * pairing cannot be derived arithmetically.
         */
        public static final int elevation = 147;
        public static final int expandActivityOverflowButtonDrawable = 148;
        public static final int firstBaselineToTopHeight = 149;
        public static final int font = 150;
        public static final int fontFamily = 151;
        public static final int fontProviderAuthority = 152;
        public static final int fontProviderCerts = 153;
        public static final int fontProviderFetchStrategy = 154;
        public static final int fontProviderFetchTimeout = 155;
        public static final int fontProviderPackage = 156;
        public static final int fontProviderQuery = 157;
        public static final int fontStyle = 158;
        public static final int fontVariationSettings = 159;
        public static final int fontWeight = 160;
        public static final int gapBetweenBars = 161;
        public static final int goIcon = 162;
        public static final int headingHandle = 163;
        public static final int headingHandleMarginBottom = 164;
        public static final int headingHandleMarginLeft = 165;
        public static final int headingHandleMarginRight = 166;
        public static final int headingHandleMarginTop = 167;
        /**
         * height is 168 here, while ActionBar_height is 1252 and ActionMode_height is 1273. A
         * switch that handles several height-related names must list each one as its own case,
         * since every one of them is a distinct number.
         */
        public static final int height = 168;
        public static final int hideOnContentScroll = 169;
        public static final int homeAsUpIndicator = 170;
        public static final int homeLayout = 171;
        /**
         * icon is 172 in this group and also exists in the id group at 726 and as ActionBar_icon
         * at 1256. Importing this nested class statically and another with the same field name in
         * one file would make plain icon ambiguous, and the compiler rejects such use, so
         * qualified names keep the meaning clear.
         */
        public static final int icon = 172;
        public static final int iconTint = 173;
        public static final int iconTintMode = 174;
        public static final int iconifiedByDefault = 175;
        public static final int imageButtonStyle = 176;
        public static final int indeterminateProgressStyle = 177;
        public static final int initialActivityCount = 178;
        public static final int isLightTheme = 179;
        public static final int itemPadding = 180;
        public static final int lastBaselineToBottomHeight = 181;
        /**
         * layout is a field here at 182, and layout is also the name of a nested class of R2
         * further down. As with color, R2.attr.layout and R2.layout are different things: the
         * first is an int, the second a class holding 40 ints.
         */
        public static final int layout = 182;
        public static final int lineHeight = 183;
        public static final int listChoiceBackgroundIndicator = 184;
        public static final int listChoiceIndicatorMultipleAnimated = 185;
        public static final int listChoiceIndicatorSingleAnimated = 186;
        public static final int listDividerAlertDialog = 187;
        public static final int listItemLayout = 188;
        public static final int listLayout = 189;
        public static final int listMenuViewStyle = 190;
        public static final int listPopupWindowStyle = 191;
        public static final int listPreferredItemHeight = 192;
        public static final int listPreferredItemHeightLarge = 193;
        public static final int listPreferredItemHeightSmall = 194;
        public static final int listPreferredItemPaddingEnd = 195;
        public static final int listPreferredItemPaddingLeft = 196;
        public static final int listPreferredItemPaddingRight = 197;
        public static final int listPreferredItemPaddingStart = 198;
        public static final int logo = 199;
        public static final int logoDescription = 200;
        public static final int maxButtonHeight = 201;
        public static final int measureWithLargestChild = 202;
        public static final int menu = 203;
        public static final int multiChoiceItemLayout = 204;
        public static final int navigationContentDescription = 205;
        public static final int navigationIcon = 206;
        public static final int navigationMode = 207;
        public static final int numericModifiers = 208;
        public static final int overlapAnchor = 209;
        public static final int paddingBottomNoButtons = 210;
        public static final int paddingEnd = 211;
        public static final int paddingStart = 212;
        public static final int paddingTopNoTitle = 213;
        public static final int panelBackground = 214;
        public static final int panelMenuListTheme = 215;
        public static final int panelMenuListWidth = 216;
        public static final int popupMenuStyle = 217;
        public static final int popupTheme = 218;
        public static final int popupWindowStyle = 219;
        public static final int preserveIconSpacing = 220;
        public static final int progressBarPadding = 221;
        public static final int progressBarStyle = 222;
        public static final int queryBackground = 223;
        public static final int queryHint = 224;
        public static final int radioButtonStyle = 225;
        public static final int ratingBarStyle = 226;
        public static final int ratingBarStyleIndicator = 227;
        public static final int ratingBarStyleSmall = 228;
        public static final int searchHintIcon = 229;
        public static final int searchIcon = 230;
        public static final int searchViewStyle = 231;
        public static final int seekBarStyle = 232;
        public static final int selectableItemBackground = 233;
        public static final int selectableItemBackgroundBorderless = 234;
        public static final int selectionColour = 235;
        public static final int selectionOpacity = 236;
        /**
         * The twenty shimmer_ names take 237 through 256 in spelling order. The styleable group
         * repeats the same twenty suffixes under ShimmerFrameLayout_ as 1582 through 1601, in the
         * same order, so with today's numbers each styleable value is this one plus 1345, for
         * example 237 plus 1345 gives 1582. That offset is a coincidence of the current numbering
         * and no code here ties the two lists together.
         */
        public static final int shimmer_auto_start = 237;
        public static final int shimmer_base_alpha = 238;
        public static final int shimmer_base_color = 239;
        public static final int shimmer_clip_to_children = 240;
        public static final int shimmer_colored = 241;
        public static final int shimmer_direction = 242;
        public static final int shimmer_dropoff = 243;
        public static final int shimmer_duration = 244;
        public static final int shimmer_fixed_height = 245;
        public static final int shimmer_fixed_width = 246;
        public static final int shimmer_height_ratio = 247;
        public static final int shimmer_highlight_alpha = 248;
        public static final int shimmer_highlight_color = 249;
        public static final int shimmer_intensity = 250;
        public static final int shimmer_repeat_count = 251;
        public static final int shimmer_repeat_delay = 252;
        public static final int shimmer_repeat_mode = 253;
        public static final int shimmer_shape = 254;
        public static final int shimmer_tilt = 255;
        public static final int shimmer_width_ratio = 256;
        public static final int showAsAction = 257;
        public static final int showDividers = 258;
        public static final int showText = 259;
        public static final int showTitle = 260;
        public static final int singleChoiceItemLayout = 261;
        public static final int spinBars = 262;
        public static final int spinnerDropDownItemStyle = 263;
        public static final int spinnerStyle = 264;
        public static final int splitTrack = 265;
        public static final int srcCompat = 266;
        public static final int state_above_anchor = 267;
        public static final int subMenuArrow = 268;
        public static final int submitBackground = 269;
        public static final int subtitle = 270;
        public static final int subtitleTextAppearance = 271;
        public static final int subtitleTextColor = 272;
        public static final int subtitleTextStyle = 273;
        public static final int suggestionRowLayout = 274;
        public static final int switchMinWidth = 275;
        public static final int switchPadding = 276;
        public static final int switchStyle = 277;
        public static final int switchTextAppearance = 278;
        public static final int textAllCaps = 279;
        public static final int textAppearanceLargePopupMenu = 280;
        public static final int textAppearanceListItem = 281;
        public static final int textAppearanceListItemSecondary = 282;
        public static final int textAppearanceListItemSmall = 283;
        public static final int textAppearancePopupMenuHeader = 284;
        public static final int textAppearanceSearchResultSubtitle = 285;
        /**
         * title is 301 here, the one place in the file where a field's name spells a word and its
         * value happens to equal its own line position in this listing is irrelevant; what matters
         * is that id.title is 798 and Toolbar_title and ActionBar_title in styleable are 1677 and
         * 1266, four distinct numbers for one word.
         */
        public static final int textAppearanceSearchResultTitle = 286;
        public static final int textAppearanceSmallPopupMenu = 287;
        public static final int textColorAlertDialogListItem = 288;
        public static final int textColorSearchUrl = 289;
        public static final int textLocale = 290;
        public static final int theme = 291;
        public static final int thickness = 292;
        public static final int thumbTextPadding = 293;
        public static final int thumbTint = 294;
        public static final int thumbTintMode = 295;
        public static final int tickMark = 296;
        public static final int tickMarkTint = 297;
        public static final int tickMarkTintMode = 298;
        public static final int tint = 299;
        public static final int tintMode = 300;
        public static final int title = 301;
        public static final int titleMargin = 302;
        public static final int titleMarginBottom = 303;
        public static final int titleMarginEnd = 304;
        public static final int titleMarginStart = 305;
        public static final int titleMarginTop = 306;
        public static final int titleMargins = 307;
        public static final int titleTextAppearance = 308;
        public static final int titleTextColor = 309;
        public static final int titleTextStyle = 310;
        public static final int toolbarNavigationButtonStyle = 311;
        public static final int toolbarStyle = 312;
        public static final int tooltipForegroundColor = 313;
        public static final int tooltipFrameBackground = 314;
        public static final int tooltipText = 315;
        public static final int track = 316;
        public static final int trackTint = 317;
        public static final int trackTintMode = 318;
        /**
         * The trailingHandle names occupy 319 through 323, mirroring the headingHandle names at
         * 163 through 167. The TextSelection group in styleable repeats both sets with its own
         * numbers, 1644 through 1655, so code must not assume these attr values can index into
         * that group.
         */
        public static final int trailingHandle = 319;
        public static final int trailingHandleMarginBottom = 320;
        public static final int trailingHandleMarginLeft = 321;
        public static final int trailingHandleMarginRight = 322;
        public static final int trailingHandleMarginTop = 323;
        public static final int ttcIndex = 324;
        public static final int viewInflaterClass = 325;
        public static final int voiceIcon = 326;
        public static final int windowActionBar = 327;
        public static final int windowActionBarOverlay = 328;
        public static final int windowActionModeOverlay = 329;
        public static final int windowFixedHeightMajor = 330;
        public static final int windowFixedHeightMinor = 331;
        public static final int windowFixedWidthMajor = 332;
        public static final int windowFixedWidthMinor = 333;
        public static final int windowMinWidthMajor = 334;
        public static final int windowMinWidthMinor = 335;
        /**
         * Last attr value is 336; the next class, bool, begins at 337. Appending a name after this
         * line without renumbering the later classes would collide with bool's first entry and
         * break the property that no two fields in the file share a value.
         */
        public static final int windowNoTitle = 336;
    }

    /**
     * Three fields, 337 through 339. The class is named bool but its fields are ints like every
     * other group; the name of the nested class says nothing about the field type, and code
     * reading these must treat them as identifiers, not as true or false values.
     */
    public static final class bool
    {
        /**
         * Value 337. Both names in this group that begin abc_ sort before any other letter would,
         * and all three here begin that way, so the block is in spelling order like the others.
         */
        public static final int abc_action_bar_embed_tabs = 337;
        public static final int abc_allow_stacked_button_bar = 338;
        public static final int abc_config_actionMenuItemAllCaps = 339;
    }

    /**
     * Holds 84 fields, 340 through 423, each one step above the previous. Its name matches the
     * attr field color at 102, which is why code inside attr must write R2.color to reach this
     * class. Many names come in _dark and _light pairs that sit next to each other, so a dark
     * entry is one less than its light partner, for example accent_material_dark 364 and
     * accent_material_light 365.
     */
    public static final class color
    {
        /**
         * First value of this group, 340, directly after bool's last value 339. The pairing of
         * dark and light entries holds for the abc_background_cache_hint_selector names here, 340
         * and 341, but not across the whole class, since some names such as abc_search_url_text
         * have no partner.
         */
        public static final int abc_background_cache_hint_selector_material_dark = 340;
        public static final int abc_background_cache_hint_selector_material_light = 341;
        public static final int abc_btn_colored_borderless_text_material = 342;
        public static final int abc_btn_colored_text_material = 343;
        public static final int abc_color_highlight_material = 344;
        public static final int abc_hint_foreground_material_dark = 345;
        public static final int abc_hint_foreground_material_light = 346;
        public static final int abc_input_method_navigation_guard = 347;
        public static final int abc_primary_text_disable_only_material_dark = 348;
        public static final int abc_primary_text_disable_only_material_light = 349;
        public static final int abc_primary_text_material_dark = 350;
        public static final int abc_primary_text_material_light = 351;
        public static final int abc_search_url_text = 352;
        public static final int abc_search_url_text_normal = 353;
        public static final int abc_search_url_text_pressed = 354;
        public static final int abc_search_url_text_selected = 355;
        public static final int abc_secondary_text_material_dark = 356;
        public static final int abc_secondary_text_material_light = 357;
        public static final int abc_tint_btn_checkable = 358;
        public static final int abc_tint_default = 359;
        public static final int abc_tint_edittext = 360;
        public static final int abc_tint_seek_thumb = 361;
        public static final int abc_tint_spinner = 362;
        public static final int abc_tint_switch_track = 363;
        public static final int accent_material_dark = 364;
        public static final int accent_material_light = 365;
        public static final int background_floating_material_dark = 366;
        public static final int background_floating_material_light = 367;
        public static final int background_material_dark = 368;
        public static final int background_material_light = 369;
        public static final int bright_foreground_disabled_material_dark = 370;
        public static final int bright_foreground_disabled_material_light = 371;
        public static final int bright_foreground_inverse_material_dark = 372;
        public static final int bright_foreground_inverse_material_light = 373;
        public static final int bright_foreground_material_dark = 374;
        public static final int bright_foreground_material_light = 375;
        public static final int button_material_dark = 376;
        public static final int button_material_light = 377;
        public static final int dim_foreground_disabled_material_dark = 378;
        public static final int dim_foreground_disabled_material_light = 379;
        public static final int dim_foreground_material_dark = 380;
        public static final int dim_foreground_material_light = 381;
        public static final int error_color_material_dark = 382;
        public static final int error_color_material_light = 383;
        public static final int foreground_material_dark = 384;
        public static final int foreground_material_light = 385;
        public static final int highlighted_text_material_dark = 386;
        public static final int highlighted_text_material_light = 387;
        /**
         * The material_ names sort by characters, not by the numbers in them: material_grey_100 is
         * 393, material_grey_300 is 394, and material_grey_50 is 395, after 300 because the
         * character 5 sorts after 3. A caller that expects grey_50 to be the smallest of the grey
         * values would get the wrong order.
         */
        public static final int material_blue_grey_800 = 388;
        public static final int material_blue_grey_900 = 389;
        public static final int material_blue_grey_950 = 390;
        public static final int material_deep_teal_200 = 391;
        public static final int material_deep_teal_500 = 392;
        public static final int material_grey_100 = 393;
        public static final int material_grey_300 = 394;
        public static final int material_grey_50 = 395;
        public static final int material_grey_600 = 396;
        public static final int material_grey_800 = 397;
        public static final int material_grey_850 = 398;
        public static final int material_grey_900 = 399;
        /**
         * notification_action_color_filter is 400 and notification_icon_bg_color 401; in this
         * group they are plain ints with no relation to the color values they may stand for
         * elsewhere, and nothing in this file holds an actual colour.
         */
        public static final int notification_action_color_filter = 400;
        public static final int notification_icon_bg_color = 401;
        public static final int primary_dark_material_dark = 402;
        public static final int primary_dark_material_light = 403;
        public static final int primary_material_dark = 404;
        public static final int primary_material_light = 405;
        public static final int primary_text_default_material_dark = 406;
        public static final int primary_text_default_material_light = 407;
        public static final int primary_text_disabled_material_dark = 408;
        public static final int primary_text_disabled_material_light = 409;
        public static final int ripple_material_dark = 410;
        public static final int ripple_material_light = 411;
        public static final int secondary_text_default_material_dark = 412;
        public static final int secondary_text_default_material_light = 413;
        public static final int secondary_text_disabled_material_dark = 414;
        public static final int secondary_text_disabled_material_light = 415;
        public static final int switch_thumb_disabled_material_dark = 416;
        public static final int switch_thumb_disabled_material_light = 417;
        public static final int switch_thumb_material_dark = 418;
        public static final int switch_thumb_material_light = 419;
        public static final int switch_thumb_normal_material_dark = 420;
        public static final int switch_thumb_normal_material_light = 421;
        public static final int tooltip_background_dark = 422;
        /**
         * Last color value is 423; dimen starts at 424. The tooltip_background_dark and
         * tooltip_background_light pair, 422 and 423, keeps the dark-before-light order seen
         * across this class.
         */
        public static final int tooltip_background_light = 423;
    }

    /**
     * Holds 120 fields, 424 through 543, stepping by one. The names carry sizes in words, not
     * numbers, so the field values are identifiers only; none of them encodes a size, and
     * arithmetic on them, such as adding two dimen constants, yields another identifier at best
     * and a meaningless number in general.
     */
    public static final class dimen
    {
        /**
         * Start of the dimen range. The abc_action_bar_ names take 424 through 436, grouped
         * because they share a prefix and the class is sorted by spelling.
         */
        public static final int abc_action_bar_content_inset_material = 424;
        public static final int abc_action_bar_content_inset_with_nav = 425;
        public static final int abc_action_bar_default_height_material = 426;
        public static final int abc_action_bar_default_padding_end_material = 427;
        public static final int abc_action_bar_default_padding_start_material = 428;
        public static final int abc_action_bar_elevation_material = 429;
        public static final int abc_action_bar_icon_vertical_padding_material = 430;
        public static final int abc_action_bar_overflow_padding_end_material = 431;
        public static final int abc_action_bar_overflow_padding_start_material = 432;
        public static final int abc_action_bar_stacked_max_height = 433;
        public static final int abc_action_bar_stacked_tab_max_width = 434;
        public static final int abc_action_bar_subtitle_bottom_margin_material = 435;
        public static final int abc_action_bar_subtitle_top_margin_material = 436;
        public static final int abc_action_button_min_height_material = 437;
        public static final int abc_action_button_min_width_material = 438;
        public static final int abc_action_button_min_width_overflow_material = 439;
        public static final int abc_alert_dialog_button_bar_height = 440;
        public static final int abc_alert_dialog_button_dimen = 441;
        public static final int abc_button_inset_horizontal_material = 442;
        public static final int abc_button_inset_vertical_material = 443;
        public static final int abc_button_padding_horizontal_material = 444;
        public static final int abc_button_padding_vertical_material = 445;
        public static final int abc_cascading_menus_min_smallest_width = 446;
        public static final int abc_config_prefDialogWidth = 447;
        public static final int abc_control_corner_material = 448;
        public static final int abc_control_inset_material = 449;
        public static final int abc_control_padding_material = 450;
        public static final int abc_dialog_corner_radius_material = 451;
        public static final int abc_dialog_fixed_height_major = 452;
        public static final int abc_dialog_fixed_height_minor = 453;
        public static final int abc_dialog_fixed_width_major = 454;
        public static final int abc_dialog_fixed_width_minor = 455;
        public static final int abc_dialog_list_padding_bottom_no_buttons = 456;
        public static final int abc_dialog_list_padding_top_no_title = 457;
        public static final int abc_dialog_min_width_major = 458;
        public static final int abc_dialog_min_width_minor = 459;
        public static final int abc_dialog_padding_material = 460;
        /**
         * The four display sizes sit one apart, abc_text_size_display_1_material at 488 through
         * display_4 at 491, because their names differ only in the digit. That consecutive run is
         * a side effect of sorting, and inserting a name that sorts between them would break it.
         */
        public static final int abc_dialog_padding_top_material = 461;
        public static final int abc_dialog_title_divider_material = 462;
        public static final int abc_disabled_alpha_material_dark = 463;
        public static final int abc_disabled_alpha_material_light = 464;
        public static final int abc_dropdownitem_icon_width = 465;
        public static final int abc_dropdownitem_text_padding_left = 466;
        public static final int abc_dropdownitem_text_padding_right = 467;
        public static final int abc_edit_text_inset_bottom_material = 468;
        public static final int abc_edit_text_inset_horizontal_material = 469;
        public static final int abc_edit_text_inset_top_material = 470;
        public static final int abc_floating_window_z = 471;
        public static final int abc_list_item_height_large_material = 472;
        public static final int abc_list_item_height_material = 473;
        public static final int abc_list_item_height_small_material = 474;
        public static final int abc_list_item_padding_horizontal_material = 475;
        public static final int abc_panel_menu_list_width = 476;
        public static final int abc_progress_bar_height_material = 477;
        public static final int abc_search_view_preferred_height = 478;
        public static final int abc_search_view_preferred_width = 479;
        public static final int abc_seekbar_track_background_height_material = 480;
        public static final int abc_seekbar_track_progress_height_material = 481;
        public static final int abc_select_dialog_padding_start_material = 482;
        public static final int abc_switch_padding = 483;
        /**
         * body_1 and body_2 sit at 484 and 485; the text-size names then continue in spelling
         * order, so button, caption and the display group follow, not in any order of size.
         */
        public static final int abc_text_size_body_1_material = 484;
        public static final int abc_text_size_body_2_material = 485;
        public static final int abc_text_size_button_material = 486;
        public static final int abc_text_size_caption_material = 487;
        public static final int abc_text_size_display_1_material = 488;
        public static final int abc_text_size_display_2_material = 489;
        public static final int abc_text_size_display_3_material = 490;
        public static final int abc_text_size_display_4_material = 491;
        public static final int abc_text_size_headline_material = 492;
        public static final int abc_text_size_large_material = 493;
        public static final int abc_text_size_medium_material = 494;
        public static final int abc_text_size_menu_header_material = 495;
        public static final int abc_text_size_menu_material = 496;
        public static final int abc_text_size_small_material = 497;
        public static final int abc_text_size_subhead_material = 498;
        public static final int abc_text_size_subtitle_material_toolbar = 499;
        public static final int abc_text_size_title_material = 500;
        public static final int abc_text_size_title_material_toolbar = 501;
        public static final int compat_button_inset_horizontal_material = 502;
        public static final int compat_button_inset_vertical_material = 503;
        public static final int compat_button_padding_horizontal_material = 504;
        public static final int compat_button_padding_vertical_material = 505;
        public static final int compat_control_corner_material = 506;
        public static final int compat_notification_large_icon_max_height = 507;
        public static final int compat_notification_large_icon_max_width = 508;
        public static final int disabled_alpha_material_dark = 509;
        public static final int disabled_alpha_material_light = 510;
        /**
         * handle_radius at 511 sits between the disabled_alpha pair (509, 510) and the
         * highlight_alpha group (512 to 514), placed only by spelling.
         */
        public static final int handle_radius = 511;
        public static final int highlight_alpha_material_colored = 512;
        public static final int highlight_alpha_material_dark = 513;
        public static final int highlight_alpha_material_light = 514;
        public static final int hint_alpha_material_dark = 515;
        public static final int hint_alpha_material_light = 516;
        public static final int hint_pressed_alpha_material_dark = 517;
        public static final int hint_pressed_alpha_material_light = 518;
        public static final int loading_dialog = 519;
        public static final int notification_action_icon_size = 520;
        public static final int notification_action_text_size = 521;
        public static final int notification_big_circle_margin = 522;
        public static final int notification_content_margin_start = 523;
        public static final int notification_large_icon_height = 524;
        public static final int notification_large_icon_width = 525;
        public static final int notification_main_column_padding_top = 526;
        public static final int notification_media_narrow_margin = 527;
        public static final int notification_right_icon_size = 528;
        public static final int notification_right_side_padding_top = 529;
        public static final int notification_small_icon_background_padding = 530;
        public static final int notification_small_icon_size_as_large = 531;
        public static final int notification_subtext_size = 532;
        public static final int notification_top_pad = 533;
        public static final int notification_top_pad_large_text = 534;
        /**
         * reader_margin is 535, among the few dimen names that do not begin with abc_, compat_,
         * notification_ or tooltip_; it is still numbered in the same single step as its
         * neighbours.
         */
        public static final int reader_margin = 535;
        public static final int tooltip_corner_radius = 536;
        public static final int tooltip_horizontal_padding = 537;
        public static final int tooltip_margin = 538;
        public static final int tooltip_precise_anchor_extra_offset = 539;
        public static final int tooltip_precise_anchor_threshold = 540;
        public static final int tooltip_vertical_padding = 541;
        public static final int tooltip_y_offset_non_touch = 542;
        /**
         * Last dimen value 543; drawable begins at 544. Eight tooltip_ names close this group, 536
         * through 543.
         */
        public static final int tooltip_y_offset_touch = 543;
    }

    /**
     * Holds 108 fields, 544 through 651. Several names end in digits written with leading zeros or
     * with sizes, and the values still follow spelling order, not those digits.
     */
    public static final class drawable
    {
        public static final int abc_ab_share_pack_mtrl_alpha = 544;
        public static final int abc_action_bar_item_background_material = 545;
        public static final int abc_btn_borderless_material = 546;
        public static final int abc_btn_check_material = 547;
        public static final int abc_btn_check_material_anim = 548;
        /**
         * abc_btn_check_to_on_mtrl_000 is 549 and abc_btn_check_to_on_mtrl_015 is 550; the
         * suffixes differ by 15 but the values by 1. A caller cannot reach a frame by adding its
         * suffix to a base value.
         */
        public static final int abc_btn_check_to_on_mtrl_000 = 549;
        public static final int abc_btn_check_to_on_mtrl_015 = 550;
        public static final int abc_btn_colored_material = 551;
        public static final int abc_btn_default_mtrl_shape = 552;
        public static final int abc_btn_radio_material = 553;
        public static final int abc_btn_radio_material_anim = 554;
        public static final int abc_btn_radio_to_on_mtrl_000 = 555;
        public static final int abc_btn_radio_to_on_mtrl_015 = 556;
        public static final int abc_btn_switch_to_on_mtrl_00001 = 557;
        public static final int abc_btn_switch_to_on_mtrl_00012 = 558;
        public static final int abc_cab_background_internal_bg = 559;
        public static final int abc_cab_background_top_material = 560;
        public static final int abc_cab_background_top_mtrl_alpha = 561;
        public static final int abc_control_background_material = 562;
        public static final int abc_dialog_material_background = 563;
        public static final int abc_edit_text_material = 564;
        public static final int abc_ic_ab_back_material = 565;
        public static final int abc_ic_arrow_drop_right_black_24dp = 566;
        public static final int abc_ic_clear_material = 567;
        public static final int abc_ic_commit_search_api_mtrl_alpha = 568;
        public static final int abc_ic_go_search_api_material = 569;
        public static final int abc_ic_menu_copy_mtrl_am_alpha = 570;
        public static final int abc_ic_menu_cut_mtrl_alpha = 571;
        public static final int abc_ic_menu_overflow_material = 572;
        public static final int abc_ic_menu_paste_mtrl_am_alpha = 573;
        public static final int abc_ic_menu_selectall_mtrl_alpha = 574;
        public static final int abc_ic_menu_share_mtrl_alpha = 575;
        public static final int abc_ic_search_api_material = 576;
        /**
         * The star names run 577 to 582: full stars at 16dp, 36dp and 48dp, then half stars at the
         * same three sizes. Because 1 sorts before 3 and 3 before 4, the sizes come out in the
         * same order as their numbers here, but only by luck of the characters used.
         */
        public static final int abc_ic_star_black_16dp = 577;
        public static final int abc_ic_star_black_36dp = 578;
        public static final int abc_ic_star_black_48dp = 579;
        public static final int abc_ic_star_half_black_16dp = 580;
        public static final int abc_ic_star_half_black_36dp = 581;
        public static final int abc_ic_star_half_black_48dp = 582;
        public static final int abc_ic_voice_search_api_material = 583;
        public static final int abc_item_background_holo_dark = 584;
        public static final int abc_item_background_holo_light = 585;
        public static final int abc_list_divider_material = 586;
        public static final int abc_list_divider_mtrl_alpha = 587;
        public static final int abc_list_focused_holo = 588;
        public static final int abc_list_longpressed_holo = 589;
        public static final int abc_list_pressed_holo_dark = 590;
        public static final int abc_list_pressed_holo_light = 591;
        public static final int abc_list_selector_background_transition_holo_dark = 592;
        public static final int abc_list_selector_background_transition_holo_light = 593;
        public static final int abc_list_selector_disabled_holo_dark = 594;
        public static final int abc_list_selector_disabled_holo_light = 595;
        public static final int abc_list_selector_holo_dark = 596;
        public static final int abc_list_selector_holo_light = 597;
        public static final int abc_menu_hardkey_panel_mtrl_mult = 598;
        public static final int abc_popup_background_mtrl_mult = 599;
        public static final int abc_ratingbar_indicator_material = 600;
        public static final int abc_ratingbar_material = 601;
        public static final int abc_ratingbar_small_material = 602;
        public static final int abc_scrubber_control_off_mtrl_alpha = 603;
        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 604;
        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 605;
        public static final int abc_scrubber_primary_mtrl_alpha = 606;
        public static final int abc_scrubber_track_mtrl_alpha = 607;
        public static final int abc_seekbar_thumb_material = 608;
        public static final int abc_seekbar_tick_mark_material = 609;
        public static final int abc_seekbar_track_material = 610;
        public static final int abc_spinner_mtrl_am_alpha = 611;
        public static final int abc_spinner_textfield_background_material = 612;
        public static final int abc_switch_thumb_material = 613;
        public static final int abc_switch_track_mtrl_alpha = 614;
        public static final int abc_tab_indicator_material = 615;
        public static final int abc_tab_indicator_mtrl_alpha = 616;
        public static final int abc_text_cursor_material = 617;
        public static final int abc_text_select_handle_left_mtrl_dark = 618;
        public static final int abc_text_select_handle_left_mtrl_light = 619;
        public static final int abc_text_select_handle_middle_mtrl_dark = 620;
        public static final int abc_text_select_handle_middle_mtrl_light = 621;
        public static final int abc_text_select_handle_right_mtrl_dark = 622;
        public static final int abc_text_select_handle_right_mtrl_light = 623;
        public static final int abc_textfield_activated_mtrl_alpha = 624;
        public static final int abc_textfield_default_mtrl_alpha = 625;
        public static final int abc_textfield_search_activated_mtrl_alpha = 626;
        public static final int abc_textfield_search_default_mtrl_alpha = 627;
        public static final int abc_textfield_search_material = 628;
        public static final int abc_vector_test = 629;
        /**
         * The btn_checkbox_ and btn_radio_ drawables, 630 through 637, reuse the same words as the
         * anim group's btn_ names at 13 through 24, yet the numbers are unrelated, so matching an
         * anim value against a drawable value never succeeds.
         */
        public static final int btn_checkbox_checked_mtrl = 630;
        public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 631;
        public static final int btn_checkbox_unchecked_mtrl = 632;
        public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 633;
        public static final int btn_radio_off_mtrl = 634;
        public static final int btn_radio_off_to_on_mtrl_animation = 635;
        public static final int btn_radio_on_mtrl = 636;
        public static final int btn_radio_on_to_off_mtrl_animation = 637;
        public static final int notification_action_background = 638;
        public static final int notification_bg = 639;
        public static final int notification_bg_low = 640;
        public static final int notification_bg_low_normal = 641;
        public static final int notification_bg_low_pressed = 642;
        public static final int notification_bg_normal = 643;
        public static final int notification_bg_normal_pressed = 644;
        public static final int notification_icon_background = 645;
        public static final int notification_template_icon_bg = 646;
        public static final int notification_template_icon_low_bg = 647;
        public static final int notification_tile_bg = 648;
        public static final int notify_panel_notification_icon_bg = 649;
        public static final int tooltip_frame_dark = 650;
        /**
         * Last drawable value 651; id starts at 652. The tooltip frame pair closes the group as
         * 650 and 651.
         */
        public static final int tooltip_frame_light = 651;
    }

    /**
     * Holds 155 fields, 652 through 806. Many short names here, such as icon, title, text and
     * none, also occur as field names in other groups, where they carry different numbers.
     */
    public static final class id
    {
        public static final int accessibility_action_clickable_span = 652;
        /**
         * The custom actions are sorted as text, not as numbers: _0 is 653, _1 is 654, _10 is 655,
         * through _19 at 664, then _2 at 665. Computing action N as 653 plus N works only for 0
         * and 1; for N equal to 2 it gives 655, which is _10. Any loop over these must list the
         * fields by name.
         */
        public static final int accessibility_custom_action_0 = 653;
        public static final int accessibility_custom_action_1 = 654;
        public static final int accessibility_custom_action_10 = 655;
        public static final int accessibility_custom_action_11 = 656;
        public static final int accessibility_custom_action_12 = 657;
        public static final int accessibility_custom_action_13 = 658;
        public static final int accessibility_custom_action_14 = 659;
        public static final int accessibility_custom_action_15 = 660;
        public static final int accessibility_custom_action_16 = 661;
        public static final int accessibility_custom_action_17 = 662;
        public static final int accessibility_custom_action_18 = 663;
        public static final int accessibility_custom_action_19 = 664;
        public static final int accessibility_custom_action_2 = 665;
        public static final int accessibility_custom_action_20 = 666;
        public static final int accessibility_custom_action_21 = 667;
        public static final int accessibility_custom_action_22 = 668;
        public static final int accessibility_custom_action_23 = 669;
        public static final int accessibility_custom_action_24 = 670;
        public static final int accessibility_custom_action_25 = 671;
        public static final int accessibility_custom_action_26 = 672;
        public static final int accessibility_custom_action_27 = 673;
        public static final int accessibility_custom_action_28 = 674;
        public static final int accessibility_custom_action_29 = 675;
        public static final int accessibility_custom_action_3 = 676;
        public static final int accessibility_custom_action_30 = 677;
        public static final int accessibility_custom_action_31 = 678;
        public static final int accessibility_custom_action_4 = 679;
        public static final int accessibility_custom_action_5 = 680;
        public static final int accessibility_custom_action_6 = 681;
        public static final int accessibility_custom_action_7 = 682;
        public static final int accessibility_custom_action_8 = 683;
        public static final int accessibility_custom_action_9 = 684;
        /**
         * The action_bar names start at 685, right after the last custom action, _9 at 684; that
         * _9 comes last confirms the text ordering of the digit suffixes just above.
         */
        public static final int action_bar = 685;
        public static final int action_bar_activity_content = 686;
        public static final int action_bar_container = 687;
        public static final int action_bar_root = 688;
        public static final int action_bar_spinner = 689;
        public static final int action_bar_subtitle = 690;
        public static final int action_bar_title = 691;
        public static final int action_container = 692;
        public static final int action_context_bar = 693;
        public static final int action_divider = 694;
        public static final int action_image = 695;
        public static final int action_menu_divider = 696;
        public static final int action_menu_presenter = 697;
        public static final int action_mode_bar = 698;
        public static final int action_mode_bar_stub = 699;
        public static final int action_mode_close_button = 700;
        public static final int action_text = 701;
        public static final int actions = 702;
        public static final int activity_chooser_view_content = 703;
        public static final int add = 704;
        public static final int alertTitle = 705;
        public static final int async = 706;
        public static final int blocking = 707;
        public static final int bottom_to_top = 708;
        public static final int buttonPanel = 709;
        public static final int checkbox = 710;
        public static final int checked = 711;
        public static final int chronometer = 712;
        public static final int content = 713;
        public static final int contentPanel = 714;
        public static final int custom = 715;
        public static final int customPanel = 716;
        public static final int decor_content_parent = 717;
        public static final int default_activity_button = 718;
        public static final int dialog_button = 719;
        public static final int edit_query = 720;
        public static final int expand_activities_button = 721;
        public static final int expanded_menu = 722;
        public static final int forever = 723;
        public static final int group_divider = 724;
        public static final int home = 725;
        /**
         * scrollIndicatorDown (761) precedes scrollIndicatorUp (762) by spelling, and scrollView
         * follows at 763; the capital letters in these names sort before lowercase ones, which is
         * why they come before search_badge at 764.
         */
        public static final int icon = 726;
        public static final int icon_group = 727;
        public static final int image = 728;
        public static final int info = 729;
        public static final int italic = 730;
        public static final int left_to_right = 731;
        public static final int line1 = 732;
        public static final int line3 = 733;
        public static final int linear = 734;
        public static final int listMode = 735;
        public static final int list_item = 736;
        public static final int loading_message = 737;
        public static final int message = 738;
        public static final int multiply = 739;
        /**
         * shimmer_view_container is 775. It shares the shimmer word with twenty attr entries and
         * twenty styleable entries, but is a separate number and does not fall into either of
         * their ranges, 237 to 256 and 1582 to 1601.
         */
        public static final int none = 740;
        public static final int normal = 741;
        public static final int notification_background = 742;
        public static final int notification_main_column = 743;
        public static final int notification_main_column_container = 744;
        public static final int off = 745;
        public static final int on = 746;
        public static final int parentPanel = 747;
        public static final int progress_bar = 748;
        public static final int progress_bar_indeterminate = 749;
        public static final int progress_bars = 750;
        public static final int progress_circular = 751;
        public static final int progress_horizontal = 752;
        public static final int radial = 753;
        public static final int radio = 754;
        public static final int restart = 755;
        public static final int reverse = 756;
        public static final int right_icon = 757;
        public static final int right_side = 758;
        public static final int right_to_left = 759;
        public static final int screen = 760;
        public static final int scrollIndicatorDown = 761;
        public static final int scrollIndicatorUp = 762;
        /**
         * title here is 798, while attr.title is 301; both are reachable as R2.id.title and
         * R2.attr.title, and a switch may use both as case labels because they differ.
         */
        public static final int scrollView = 763;
        public static final int search_badge = 764;
        public static final int search_bar = 765;
        public static final int search_button = 766;
        public static final int search_close_btn = 767;
        public static final int search_edit_frame = 768;
        public static final int search_go_btn = 769;
        public static final int search_mag_icon = 770;
        public static final int search_plate = 771;
        public static final int search_src_text = 772;
        public static final int search_voice_btn = 773;
        public static final int select_dialog_listview = 774;
        public static final int shimmer_view_container = 775;
        public static final int shortcut = 776;
        public static final int spacer = 777;
        public static final int split_action_bar = 778;
        public static final int src_atop = 779;
        public static final int src_in = 780;
        public static final int src_over = 781;
        public static final int submenuarrow = 782;
        public static final int submit_area = 783;
        public static final int tabMode = 784;
        public static final int tag_accessibility_actions = 785;
        public static final int tag_accessibility_clickable_spans = 786;
        public static final int tag_accessibility_heading = 787;
        public static final int tag_accessibility_pane_title = 788;
        public static final int tag_screen_reader_focusable = 789;
        public static final int tag_transition_group = 790;
        public static final int tag_unhandled_key_event_manager = 791;
        public static final int tag_unhandled_key_listeners = 792;
        public static final int text = 793;
        public static final int text2 = 794;
        public static final int textSpacerNoButtons = 795;
        public static final int textSpacerNoTitle = 796;
        public static final int time = 797;
        public static final int title = 798;
        public static final int titleDividerNoCustom = 799;
        public static final int title_template = 800;
        public static final int topPanel = 801;
        public static final int top_to_bottom = 802;
        public static final int unchecked = 803;
        public static final int uniform = 804;
        public static final int up = 805;
        /**
         * Last id value 806; integer starts at 807.
         */
        public static final int wrap_content = 806;
    }

    /**
     * Five fields, 807 through 811. Like bool, the class name describes a category and not the
     * field type; these are identifiers, so the stored numbers are not the integer values the
     * names suggest.
     */
    public static final class integer
    {
        public static final int abc_config_activityDefaultDur = 807;
        public static final int abc_config_activityShortDur = 808;
        /**
         * cancel_button_image_alpha is 809; its number is an identifier and carries no alpha
         * level, so code must not use it directly as an opacity.
         */
        public static final int cancel_button_image_alpha = 809;
        public static final int config_tooltipAnimTime = 810;
        /**
         * Last integer value, 811; layout begins at 812.
         */
        public static final int status_bar_notification_info_maxnum = 811;
    }

    /**
     * Holds 40 fields, 812 through 851. The attr field layout at 182 has the same simple name as
     * this class; inside attr, plain layout refers to that field, and this class is reached as
     * R2.layout.
     */
    public static final class layout
    {
        public static final int abc_action_bar_title_item = 812;
        public static final int abc_action_bar_up_container = 813;
        public static final int abc_action_menu_item_layout = 814;
        public static final int abc_action_menu_layout = 815;
        public static final int abc_action_mode_bar = 816;
        public static final int abc_action_mode_close_item_material = 817;
        public static final int abc_activity_chooser_view = 818;
        public static final int abc_activity_chooser_view_list_item = 819;
        public static final int abc_alert_dialog_button_bar_material = 820;
        public static final int abc_alert_dialog_material = 821;
        public static final int abc_alert_dialog_title_material = 822;
        public static final int abc_cascading_menu_item_layout = 823;
        public static final int abc_dialog_title_material = 824;
        public static final int abc_expanded_menu_layout = 825;
        public static final int abc_list_menu_item_checkbox = 826;
        public static final int abc_list_menu_item_icon = 827;
        public static final int abc_list_menu_item_layout = 828;
        public static final int abc_list_menu_item_radio = 829;
        public static final int abc_popup_menu_header_item_layout = 830;
        public static final int abc_popup_menu_item_layout = 831;
        public static final int abc_screen_content_include = 832;
        public static final int abc_screen_simple = 833;
        public static final int abc_screen_simple_overlay_action_mode = 834;
        public static final int abc_screen_toolbar = 835;
        public static final int abc_search_dropdown_item_icons_2line = 836;
        public static final int abc_search_view = 837;
        public static final int abc_select_dialog_material = 838;
        public static final int abc_tooltip = 839;
        /**
         * custom_dialog at 840 and loading_layout at 841 are two of the few names here without an
         * abc_, notification_ or select_dialog_ prefix.
         */
        public static final int custom_dialog = 840;
        public static final int loading_layout = 841;
        public static final int notification_action = 842;
        public static final int notification_action_tombstone = 843;
        public static final int notification_template_custom_big = 844;
        public static final int notification_template_icon_group = 845;
        public static final int notification_template_part_chronometer = 846;
        public static final int notification_template_part_time = 847;
        public static final int select_dialog_item_material = 848;
        public static final int select_dialog_multichoice_material = 849;
        public static final int select_dialog_singlechoice_material = 850;
        /**
         * Last layout value 851; string starts at 852.
         */
        public static final int support_simple_spinner_dropdown_item = 851;
    }

    /**
     * Holds 38 fields, 852 through 889. Each is an int identifier; none holds the text that the
     * name suggests, so displaying one of these numbers directly would show digits, not words.
     */
    public static final class string
    {
        public static final int abc_action_bar_home_description = 852;
        public static final int abc_action_bar_up_description = 853;
        public static final int abc_action_menu_overflow_description = 854;
        public static final int abc_action_mode_done = 855;
        public static final int abc_activity_chooser_view_see_all = 856;
        public static final int abc_activitychooserview_choose_application = 857;
        public static final int abc_capital_off = 858;
        public static final int abc_capital_on = 859;
        public static final int abc_menu_alt_shortcut_label = 860;
        public static final int abc_menu_ctrl_shortcut_label = 861;
        public static final int abc_menu_delete_shortcut_label = 862;
        public static final int abc_menu_enter_shortcut_label = 863;
        public static final int abc_menu_function_shortcut_label = 864;
        public static final int abc_menu_meta_shortcut_label = 865;
        public static final int abc_menu_shift_shortcut_label = 866;
        public static final int abc_menu_space_shortcut_label = 867;
        public static final int abc_menu_sym_shortcut_label = 868;
        public static final int abc_prepend_shortcut_label = 869;
        public static final int abc_search_hint = 870;
        public static final int abc_searchview_description_clear = 871;
        public static final int abc_searchview_description_query = 872;
        public static final int abc_searchview_description_search = 873;
        public static final int abc_searchview_description_submit = 874;
        public static final int abc_searchview_description_voice = 875;
        public static final int abc_shareactionprovider_share_with = 876;
        public static final int abc_shareactionprovider_share_with_application = 877;
        public static final int abc_toolbar_collapse_description = 878;
        /**
         * app_name is 879; it sorts after the abc_ names, which fill 852 through 878.
         */
        public static final int app_name = 879;
        /**
         * The reader_ names take 880 through 887. The four colour choices, black, green, sepia and
         * white, sit at 883 through 886 in spelling order, so a caller mapping a selection index
         * to one of them by adding to 883 depends on that order staying fixed.
         */
        public static final int reader_message_loading_changes = 880;
        public static final int reader_message_loading_page = 881;
        public static final int reader_setting_up = 882;
        public static final int reader_settings_color_black = 883;
        public static final int reader_settings_color_green = 884;
        public static final int reader_settings_color_sepia = 885;
        public static final int reader_settings_color_white = 886;
        public static final int reader_settings_label_color = 887;
        public static final int search_menu_title = 888;
        /**
         * Last string value 889; style starts at 890.
         */
        public static final int status_bar_notification_info_overflow = 889;
    }

    /**
     * Largest group: 349 fields, 890 through 1238. Names use underscores where a dotted style name
     * would use dots, and sort by characters, so capitals and digits order the entries rather than
     * any inheritance between them.
     */
    public static final class style
    {
        /**
         * Start of the style range at 890; AlertDialog_AppCompat and its Light variant are 890 and
         * 891.
         */
        public static final int AlertDialog_AppCompat = 890;
        public static final int AlertDialog_AppCompat_Light = 891;
        public static final int Animation_AppCompat_Dialog = 892;
        public static final int Animation_AppCompat_DropDownUp = 893;
        public static final int Animation_AppCompat_Tooltip = 894;
        public static final int Base_AlertDialog_AppCompat = 895;
        public static final int Base_AlertDialog_AppCompat_Light = 896;
        public static final int Base_Animation_AppCompat_Dialog = 897;
        public static final int Base_Animation_AppCompat_DropDownUp = 898;
        public static final int Base_Animation_AppCompat_Tooltip = 899;
        public static final int Base_DialogWindowTitleBackground_AppCompat = 900;
        public static final int Base_DialogWindowTitle_AppCompat = 901;
        public static final int Base_TextAppearance_AppCompat = 902;
        public static final int Base_TextAppearance_AppCompat_Body1 = 903;
        public static final int Base_TextAppearance_AppCompat_Body2 = 904;
        public static final int Base_TextAppearance_AppCompat_Button = 905;
        public static final int Base_TextAppearance_AppCompat_Caption = 906;
        public static final int Base_TextAppearance_AppCompat_Display1 = 907;
        public static final int Base_TextAppearance_AppCompat_Display2 = 908;
        public static final int Base_TextAppearance_AppCompat_Display3 = 909;
        public static final int Base_TextAppearance_AppCompat_Display4 = 910;
        public static final int Base_TextAppearance_AppCompat_Headline = 911;
        public static final int Base_TextAppearance_AppCompat_Inverse = 912;
        public static final int Base_TextAppearance_AppCompat_Large = 913;
        public static final int Base_TextAppearance_AppCompat_Large_Inverse = 914;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 915;
        public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 916;
        public static final int Base_TextAppearance_AppCompat_Medium = 917;
        public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 918;
        public static final int Base_TextAppearance_AppCompat_Menu = 919;
        public static final int Base_TextAppearance_AppCompat_SearchResult = 920;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 921;
        public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 922;
        public static final int Base_TextAppearance_AppCompat_Small = 923;
        public static final int Base_TextAppearance_AppCompat_Small_Inverse = 924;
        public static final int Base_TextAppearance_AppCompat_Subhead = 925;
        public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 926;
        public static final int Base_TextAppearance_AppCompat_Title = 927;
        public static final int Base_TextAppearance_AppCompat_Title_Inverse = 928;
        public static final int Base_TextAppearance_AppCompat_Tooltip = 929;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 930;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 931;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 932;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 933;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 934;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 935;
        public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 936;
        public static final int Base_TextAppearance_AppCompat_Widget_Button = 937;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 938;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Colored = 939;
        public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 940;
        public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 941;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Header = 942;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 943;
        public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 944;
        public static final int Base_TextAppearance_AppCompat_Widget_Switch = 945;
        public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 946;
        public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 947;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 948;
        public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 949;
        public static final int Base_ThemeOverlay_AppCompat = 950;
        public static final int Base_ThemeOverlay_AppCompat_ActionBar = 951;
        public static final int Base_ThemeOverlay_AppCompat_Dark = 952;
        public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 953;
        public static final int Base_ThemeOverlay_AppCompat_Dialog = 954;
        public static final int Base_ThemeOverlay_AppCompat_Dialog_Alert = 955;
        public static final int Base_ThemeOverlay_AppCompat_Light = 956;
        public static final int Base_Theme_AppCompat = 957;
        public static final int Base_Theme_AppCompat_CompactMenu = 958;
        public static final int Base_Theme_AppCompat_Dialog = 959;
        public static final int Base_Theme_AppCompat_DialogWhenLarge = 960;
        public static final int Base_Theme_AppCompat_Dialog_Alert = 961;
        public static final int Base_Theme_AppCompat_Dialog_FixedSize = 962;
        public static final int Base_Theme_AppCompat_Dialog_MinWidth = 963;
        public static final int Base_Theme_AppCompat_Light = 964;
        public static final int Base_Theme_AppCompat_Light_DarkActionBar = 965;
        public static final int Base_Theme_AppCompat_Light_Dialog = 966;
        public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 967;
        public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 968;
        public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 969;
        public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 970;
        /**
         * The V-numbered Base names show character sorting: V21 at 971, V22 at 976, V23 at 978,
         * V26 at 980, V28 at 983, then V7 at 985, after V28, because the character 7 sorts after
         * 2. Code picking a variant by comparing these ints would rank V7 highest, which does not
         * follow the digits in the names.
         */
        public static final int Base_V21_ThemeOverlay_AppCompat_Dialog = 971;
        public static final int Base_V21_Theme_AppCompat = 972;
        public static final int Base_V21_Theme_AppCompat_Dialog = 973;
        public static final int Base_V21_Theme_AppCompat_Light = 974;
        public static final int Base_V21_Theme_AppCompat_Light_Dialog = 975;
        public static final int Base_V22_Theme_AppCompat = 976;
        public static final int Base_V22_Theme_AppCompat_Light = 977;
        public static final int Base_V23_Theme_AppCompat = 978;
        public static final int Base_V23_Theme_AppCompat_Light = 979;
        public static final int Base_V26_Theme_AppCompat = 980;
        public static final int Base_V26_Theme_AppCompat_Light = 981;
        public static final int Base_V26_Widget_AppCompat_Toolbar = 982;
        public static final int Base_V28_Theme_AppCompat = 983;
        public static final int Base_V28_Theme_AppCompat_Light = 984;
        public static final int Base_V7_ThemeOverlay_AppCompat_Dialog = 985;
        public static final int Base_V7_Theme_AppCompat = 986;
        public static final int Base_V7_Theme_AppCompat_Dialog = 987;
        public static final int Base_V7_Theme_AppCompat_Light = 988;
        public static final int Base_V7_Theme_AppCompat_Light_Dialog = 989;
        public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 990;
        public static final int Base_V7_Widget_AppCompat_EditText = 991;
        public static final int Base_V7_Widget_AppCompat_Toolbar = 992;
        public static final int Base_Widget_AppCompat_ActionBar = 993;
        public static final int Base_Widget_AppCompat_ActionBar_Solid = 994;
        public static final int Base_Widget_AppCompat_ActionBar_TabBar = 995;
        public static final int Base_Widget_AppCompat_ActionBar_TabText = 996;
        public static final int Base_Widget_AppCompat_ActionBar_TabView = 997;
        public static final int Base_Widget_AppCompat_ActionButton = 998;
        public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 999;
        public static final int Base_Widget_AppCompat_ActionButton_Overflow = 1000;
        public static final int Base_Widget_AppCompat_ActionMode = 1001;
        public static final int Base_Widget_AppCompat_ActivityChooserView = 1002;
        public static final int Base_Widget_AppCompat_AutoCompleteTextView = 1003;
        public static final int Base_Widget_AppCompat_Button = 1004;
        public static final int Base_Widget_AppCompat_ButtonBar = 1005;
        public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 1006;
        public static final int Base_Widget_AppCompat_Button_Borderless = 1007;
        public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 1008;
        public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 1009;
        public static final int Base_Widget_AppCompat_Button_Colored = 1010;
        public static final int Base_Widget_AppCompat_Button_Small = 1011;
        public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 1012;
        public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 1013;
        public static final int Base_Widget_AppCompat_CompoundButton_Switch = 1014;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle = 1015;
        public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 1016;
        public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 1017;
        public static final int Base_Widget_AppCompat_EditText = 1018;
        public static final int Base_Widget_AppCompat_ImageButton = 1019;
        public static final int Base_Widget_AppCompat_Light_ActionBar = 1020;
        public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 1021;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 1022;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 1023;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 1024;
        public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 1025;
        public static final int Base_Widget_AppCompat_Light_PopupMenu = 1026;
        public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 1027;
        public static final int Base_Widget_AppCompat_ListMenuView = 1028;
        public static final int Base_Widget_AppCompat_ListPopupWindow = 1029;
        public static final int Base_Widget_AppCompat_ListView = 1030;
        public static final int Base_Widget_AppCompat_ListView_DropDown = 1031;
        public static final int Base_Widget_AppCompat_ListView_Menu = 1032;
        public static final int Base_Widget_AppCompat_PopupMenu = 1033;
        public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 1034;
        public static final int Base_Widget_AppCompat_PopupWindow = 1035;
        public static final int Base_Widget_AppCompat_ProgressBar = 1036;
        public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 1037;
        public static final int Base_Widget_AppCompat_RatingBar = 1038;
        public static final int Base_Widget_AppCompat_RatingBar_Indicator = 1039;
        public static final int Base_Widget_AppCompat_RatingBar_Small = 1040;
        public static final int Base_Widget_AppCompat_SearchView = 1041;
        public static final int Base_Widget_AppCompat_SearchView_ActionBar = 1042;
        public static final int Base_Widget_AppCompat_SeekBar = 1043;
        public static final int Base_Widget_AppCompat_SeekBar_Discrete = 1044;
        public static final int Base_Widget_AppCompat_Spinner = 1045;
        public static final int Base_Widget_AppCompat_Spinner_Underlined = 1046;
        public static final int Base_Widget_AppCompat_TextView = 1047;
        public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 1048;
        public static final int Base_Widget_AppCompat_Toolbar = 1049;
        public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 1050;
        /**
         * Platform_ names take 1051 through 1060. Platform_V21 at 1056 and Platform_V25 at 1058
         * keep numeric order here only because both begin with the digit 2.
         */
        public static final int Platform_AppCompat = 1051;
        public static final int Platform_AppCompat_Light = 1052;
        public static final int Platform_ThemeOverlay_AppCompat = 1053;
        public static final int Platform_ThemeOverlay_AppCompat_Dark = 1054;
        public static final int Platform_ThemeOverlay_AppCompat_Light = 1055;
        public static final int Platform_V21_AppCompat = 1056;
        public static final int Platform_V21_AppCompat_Light = 1057;
        public static final int Platform_V25_AppCompat = 1058;
        public static final int Platform_V25_AppCompat_Light = 1059;
        public static final int Platform_Widget_AppCompat_Spinner = 1060;
        /**
         * RtlOverlay_ names take 1061 through 1075 and the two RtlUnderlay_ names follow at 1076
         * and 1077, because Overlay sorts before Underlay.
         */
        public static final int RtlOverlay_DialogWindowTitle_AppCompat = 1061;
        public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 1062;
        public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 1063;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 1064;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 1065;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Shortcut = 1066;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_SubmenuArrow = 1067;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 1068;
        public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Title = 1069;
        public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 1070;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 1071;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 1072;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 1073;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 1074;
        public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 1075;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 1076;
        public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 1077;
        /**
         * TextAppearance_AppCompat is 1078. The styleable group has its own TextAppearance_
         * fields, 1628 through 1643, with different suffixes and numbers; the shared prefix does
         * not link the two sets.
         */
        public static final int TextAppearance_AppCompat = 1078;
        public static final int TextAppearance_AppCompat_Body1 = 1079;
        public static final int TextAppearance_AppCompat_Body2 = 1080;
        public static final int TextAppearance_AppCompat_Button = 1081;
        public static final int TextAppearance_AppCompat_Caption = 1082;
        public static final int TextAppearance_AppCompat_Display1 = 1083;
        public static final int TextAppearance_AppCompat_Display2 = 1084;
        public static final int TextAppearance_AppCompat_Display3 = 1085;
        public static final int TextAppearance_AppCompat_Display4 = 1086;
        public static final int TextAppearance_AppCompat_Headline = 1087;
        public static final int TextAppearance_AppCompat_Inverse = 1088;
        public static final int TextAppearance_AppCompat_Large = 1089;
        public static final int TextAppearance_AppCompat_Large_Inverse = 1090;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 1091;
        public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 1092;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 1093;
        public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 1094;
        public static final int TextAppearance_AppCompat_Medium = 1095;
        public static final int TextAppearance_AppCompat_Medium_Inverse = 1096;
        public static final int TextAppearance_AppCompat_Menu = 1097;
        public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 1098;
        public static final int TextAppearance_AppCompat_SearchResult_Title = 1099;
        public static final int TextAppearance_AppCompat_Small = 1100;
        public static final int TextAppearance_AppCompat_Small_Inverse = 1101;
        public static final int TextAppearance_AppCompat_Subhead = 1102;
        public static final int TextAppearance_AppCompat_Subhead_Inverse = 1103;
        public static final int TextAppearance_AppCompat_Title = 1104;
        public static final int TextAppearance_AppCompat_Title_Inverse = 1105;
        public static final int TextAppearance_AppCompat_Tooltip = 1106;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 1107;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 1108;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 1109;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 1110;
        public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 1111;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 1112;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 1113;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 1114;
        public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 1115;
        public static final int TextAppearance_AppCompat_Widget_Button = 1116;
        public static final int TextAppearance_AppCompat_Widget_Button_Borderless_Colored = 1117;
        public static final int TextAppearance_AppCompat_Widget_Button_Colored = 1118;
        public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 1119;
        public static final int TextAppearance_AppCompat_Widget_DropDownItem = 1120;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Header = 1121;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 1122;
        public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 1123;
        public static final int TextAppearance_AppCompat_Widget_Switch = 1124;
        public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 1125;
        public static final int TextAppearance_Compat_Notification = 1126;
        public static final int TextAppearance_Compat_Notification_Info = 1127;
        public static final int TextAppearance_Compat_Notification_Line2 = 1128;
        public static final int TextAppearance_Compat_Notification_Time = 1129;
        public static final int TextAppearance_Compat_Notification_Title = 1130;
        public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 1131;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 1132;
        public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 1133;
        public static final int ThemeOverlay_AppCompat = 1134;
        public static final int ThemeOverlay_AppCompat_ActionBar = 1135;
        public static final int ThemeOverlay_AppCompat_Dark = 1136;
        public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 1137;
        public static final int ThemeOverlay_AppCompat_DayNight = 1138;
        public static final int ThemeOverlay_AppCompat_DayNight_ActionBar = 1139;
        public static final int ThemeOverlay_AppCompat_Dialog = 1140;
        public static final int ThemeOverlay_AppCompat_Dialog_Alert = 1141;
        public static final int ThemeOverlay_AppCompat_Light = 1142;
        /**
         * Theme_AppCompat at 1143 comes after the ThemeOverlay_ names (1134 to 1142), since
         * ThemeOverlay and Theme_ differ at the character after Theme and capital O sorts before
         * underscore.
         */
        public static final int Theme_AppCompat = 1143;
        public static final int Theme_AppCompat_CompactMenu = 1144;
        public static final int Theme_AppCompat_DayNight = 1145;
        public static final int Theme_AppCompat_DayNight_DarkActionBar = 1146;
        public static final int Theme_AppCompat_DayNight_Dialog = 1147;
        public static final int Theme_AppCompat_DayNight_DialogWhenLarge = 1148;
        public static final int Theme_AppCompat_DayNight_Dialog_Alert = 1149;
        public static final int Theme_AppCompat_DayNight_Dialog_MinWidth = 1150;
        public static final int Theme_AppCompat_DayNight_NoActionBar = 1151;
        public static final int Theme_AppCompat_Dialog = 1152;
        public static final int Theme_AppCompat_DialogWhenLarge = 1153;
        public static final int Theme_AppCompat_Dialog_Alert = 1154;
        public static final int Theme_AppCompat_Dialog_MinWidth = 1155;
        public static final int Theme_AppCompat_Light = 1156;
        public static final int Theme_AppCompat_Light_DarkActionBar = 1157;
        public static final int Theme_AppCompat_Light_Dialog = 1158;
        public static final int Theme_AppCompat_Light_DialogWhenLarge = 1159;
        public static final int Theme_AppCompat_Light_Dialog_Alert = 1160;
        public static final int Theme_AppCompat_Light_Dialog_MinWidth = 1161;
        public static final int Theme_AppCompat_Light_NoActionBar = 1162;
        public static final int Theme_AppCompat_NoActionBar = 1163;
        public static final int Widget_AppCompat_ActionBar = 1164;
        public static final int Widget_AppCompat_ActionBar_Solid = 1165;
        public static final int Widget_AppCompat_ActionBar_TabBar = 1166;
        public static final int Widget_AppCompat_ActionBar_TabText = 1167;
        public static final int Widget_AppCompat_ActionBar_TabView = 1168;
        public static final int Widget_AppCompat_ActionButton = 1169;
        public static final int Widget_AppCompat_ActionButton_CloseMode = 1170;
        public static final int Widget_AppCompat_ActionButton_Overflow = 1171;
        public static final int Widget_AppCompat_ActionMode = 1172;
        public static final int Widget_AppCompat_ActivityChooserView = 1173;
        public static final int Widget_AppCompat_AutoCompleteTextView = 1174;
        public static final int Widget_AppCompat_Button = 1175;
        public static final int Widget_AppCompat_ButtonBar = 1176;
        public static final int Widget_AppCompat_ButtonBar_AlertDialog = 1177;
        public static final int Widget_AppCompat_Button_Borderless = 1178;
        public static final int Widget_AppCompat_Button_Borderless_Colored = 1179;
        public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 1180;
        public static final int Widget_AppCompat_Button_Colored = 1181;
        public static final int Widget_AppCompat_Button_Small = 1182;
        public static final int Widget_AppCompat_CompoundButton_CheckBox = 1183;
        public static final int Widget_AppCompat_CompoundButton_RadioButton = 1184;
        public static final int Widget_AppCompat_CompoundButton_Switch = 1185;
        public static final int Widget_AppCompat_DrawerArrowToggle = 1186;
        public static final int Widget_AppCompat_DropDownItem_Spinner = 1187;
        public static final int Widget_AppCompat_EditText = 1188;
        public static final int Widget_AppCompat_ImageButton = 1189;
        public static final int Widget_AppCompat_Light_ActionBar = 1190;
        public static final int Widget_AppCompat_Light_ActionBar_Solid = 1191;
        public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 1192;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar = 1193;
        public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 1194;
        public static final int Widget_AppCompat_Light_ActionBar_TabText = 1195;
        public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 1196;
        public static final int Widget_AppCompat_Light_ActionBar_TabView = 1197;
        public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 1198;
        public static final int Widget_AppCompat_Light_ActionButton = 1199;
        public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 1200;
        public static final int Widget_AppCompat_Light_ActionButton_Overflow = 1201;
        public static final int Widget_AppCompat_Light_ActionMode_Inverse = 1202;
        public static final int Widget_AppCompat_Light_ActivityChooserView = 1203;
        public static final int Widget_AppCompat_Light_AutoCompleteTextView = 1204;
        public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 1205;
        public static final int Widget_AppCompat_Light_ListPopupWindow = 1206;
        public static final int Widget_AppCompat_Light_ListView_DropDown = 1207;
        public static final int Widget_AppCompat_Light_PopupMenu = 1208;
        public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 1209;
        public static final int Widget_AppCompat_Light_SearchView = 1210;
        public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 1211;
        public static final int Widget_AppCompat_ListMenuView = 1212;
        public static final int Widget_AppCompat_ListPopupWindow = 1213;
        public static final int Widget_AppCompat_ListView = 1214;
        public static final int Widget_AppCompat_ListView_DropDown = 1215;
        public static final int Widget_AppCompat_ListView_Menu = 1216;
        public static final int Widget_AppCompat_PopupMenu = 1217;
        public static final int Widget_AppCompat_PopupMenu_Overflow = 1218;
        public static final int Widget_AppCompat_PopupWindow = 1219;
        public static final int Widget_AppCompat_ProgressBar = 1220;
        public static final int Widget_AppCompat_ProgressBar_Horizontal = 1221;
        public static final int Widget_AppCompat_RatingBar = 1222;
        public static final int Widget_AppCompat_RatingBar_Indicator = 1223;
        public static final int Widget_AppCompat_RatingBar_Small = 1224;
        public static final int Widget_AppCompat_SearchView = 1225;
        public static final int Widget_AppCompat_SearchView_ActionBar = 1226;
        public static final int Widget_AppCompat_SeekBar = 1227;
        public static final int Widget_AppCompat_SeekBar_Discrete = 1228;
        public static final int Widget_AppCompat_Spinner = 1229;
        public static final int Widget_AppCompat_Spinner_DropDown = 1230;
        public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 1231;
        public static final int Widget_AppCompat_Spinner_Underlined = 1232;
        public static final int Widget_AppCompat_TextView = 1233;
        public static final int Widget_AppCompat_TextView_SpinnerItem = 1234;
        public static final int Widget_AppCompat_Toolbar = 1235;
        public static final int Widget_AppCompat_Toolbar_Button_Navigation = 1236;
        /**
         * The two Widget_Compat_ names, 1237 and 1238, close style; styleable starts at 1239.
         */
        public static final int Widget_Compat_NotificationActionContainer = 1237;
        public static final int Widget_Compat_NotificationActionText = 1238;
    }

    /**
     * Holds 458 int fields, 1239 through 1696. Unlike the other groups, declaration order and
     * numeric order disagree at several points, so neighbours in the source are not always one
     * apart. The fields are grouped by the part of the name before the first attribute word, and
     * within each group the values rise by one in declaration order.
     */
    public static final class styleable
    {
        /**
         * Declared first but numbered 1268, after the whole ActionBar_ run at 1239 through 1267.
         * In the declared order a name beginning ActionBarLayout_ comes before ActionBar_, yet in
         * the numbering the ActionBar_ group comes first. Code that assumes the first declared
         * field holds the smallest value would pick this one wrongly.
         */
        public static final int ActionBarLayout_android_layout_gravity = 1268;
        /**
         * The ActionBar_ group spans 1239 to 1267, 29 values. To find, say, ActionBar_logo by
         * offset: 1239 plus 20 gives 1259, which matches, but the offsets are valid only while no
         * name is inserted before it.
         */
        public static final int ActionBar_background = 1239;
        public static final int ActionBar_backgroundSplit = 1240;
        public static final int ActionBar_backgroundStacked = 1241;
        public static final int ActionBar_contentInsetEnd = 1242;
        public static final int ActionBar_contentInsetEndWithActions = 1243;
        public static final int ActionBar_contentInsetLeft = 1244;
        public static final int ActionBar_contentInsetRight = 1245;
        public static final int ActionBar_contentInsetStart = 1246;
        public static final int ActionBar_contentInsetStartWithNavigation = 1247;
        public static final int ActionBar_customNavigationLayout = 1248;
        public static final int ActionBar_displayOptions = 1249;
        public static final int ActionBar_divider = 1250;
        public static final int ActionBar_elevation = 1251;
        public static final int ActionBar_height = 1252;
        public static final int ActionBar_hideOnContentScroll = 1253;
        public static final int ActionBar_homeAsUpIndicator = 1254;
        public static final int ActionBar_homeLayout = 1255;
        public static final int ActionBar_icon = 1256;
        public static final int ActionBar_indeterminateProgressStyle = 1257;
        public static final int ActionBar_itemPadding = 1258;
        public static final int ActionBar_logo = 1259;
        public static final int ActionBar_navigationMode = 1260;
        public static final int ActionBar_popupTheme = 1261;
        public static final int ActionBar_progressBarPadding = 1262;
        public static final int ActionBar_progressBarStyle = 1263;
        public static final int ActionBar_subtitle = 1264;
        public static final int ActionBar_subtitleTextStyle = 1265;
        public static final int ActionBar_title = 1266;
        public static final int ActionBar_titleTextStyle = 1267;
        /**
         * ActionMenuItemView_android_minWidth is 1269, one after
         * ActionBarLayout_android_layout_gravity at 1268, so the out-of-place entry above fills
         * the gap between the ActionBar_ run and this one.
         */
        public static final int ActionMenuItemView_android_minWidth = 1269;
        public static final int ActionMode_background = 1270;
        public static final int ActionMode_backgroundSplit = 1271;
        public static final int ActionMode_closeItemLayout = 1272;
        public static final int ActionMode_height = 1273;
        public static final int ActionMode_subtitleTextStyle = 1274;
        public static final int ActionMode_titleTextStyle = 1275;
        public static final int ActivityChooserView_expandActivityOverflowButtonDrawable = 1276;
        public static final int ActivityChooserView_initialActivityCount = 1277;
        /**
         * AlertDialog_android_layout at 1278 starts the AlertDialog_ run, which ends at 1285.
         * Names with android_ and without it mix in one run, sorted by spelling.
         */
        public static final int AlertDialog_android_layout = 1278;
        public static final int AlertDialog_buttonIconDimen = 1279;
        public static final int AlertDialog_buttonPanelSideLayout = 1280;
        public static final int AlertDialog_listItemLayout = 1281;
        public static final int AlertDialog_listLayout = 1282;
        public static final int AlertDialog_multiChoiceItemLayout = 1283;
        public static final int AlertDialog_showTitle = 1284;
        public static final int AlertDialog_singleChoiceItemLayout = 1285;
        /**
         * The AnimatedStateListDrawable names form three runs: Compat at 1286 to 1291, Item at
         * 1292 and 1293, Transition at 1294 to 1297. Here the declared order and numeric order
         * agree.
         */
        public static final int AnimatedStateListDrawableCompat_android_constantSize = 1286;
        public static final int AnimatedStateListDrawableCompat_android_dither = 1287;
        public static final int AnimatedStateListDrawableCompat_android_enterFadeDuration = 1288;
        public static final int AnimatedStateListDrawableCompat_android_exitFadeDuration = 1289;
        public static final int AnimatedStateListDrawableCompat_android_variablePadding = 1290;
        public static final int AnimatedStateListDrawableCompat_android_visible = 1291;
        public static final int AnimatedStateListDrawableItem_android_drawable = 1292;
        public static final int AnimatedStateListDrawableItem_android_id = 1293;
        public static final int AnimatedStateListDrawableTransition_android_drawable = 1294;
        public static final int AnimatedStateListDrawableTransition_android_fromId = 1295;
        public static final int AnimatedStateListDrawableTransition_android_reversible = 1296;
        public static final int AnimatedStateListDrawableTransition_android_toId = 1297;
        /**
         * AnnotationsStyle_annotationOpacity at 1298 is a one-field run; attr.annotationOpacity is
         * 67, so again the plain attr number and the styleable number differ.
         */
        public static final int AnnotationsStyle_annotationOpacity = 1298;
        public static final int AppCompatImageView_android_src = 1299;
        public static final int AppCompatImageView_srcCompat = 1300;
        public static final int AppCompatImageView_tint = 1301;
        public static final int AppCompatImageView_tintMode = 1302;
        public static final int AppCompatSeekBar_android_thumb = 1303;
        public static final int AppCompatSeekBar_tickMark = 1304;
        public static final int AppCompatSeekBar_tickMarkTint = 1305;
        public static final int AppCompatSeekBar_tickMarkTintMode = 1306;
        public static final int AppCompatTextHelper_android_drawableBottom = 1307;
        public static final int AppCompatTextHelper_android_drawableEnd = 1308;
        public static final int AppCompatTextHelper_android_drawableLeft = 1309;
        public static final int AppCompatTextHelper_android_drawableRight = 1310;
        public static final int AppCompatTextHelper_android_drawableStart = 1311;
        public static final int AppCompatTextHelper_android_drawableTop = 1312;
        public static final int AppCompatTextHelper_android_textAppearance = 1313;
        /**
         * AppCompatTextView_ spans 1314 to 1334. It follows AppCompatTextHelper_ at 1307 to 1313,
         * since Helper sorts before View.
         */
        public static final int AppCompatTextView_android_textAppearance = 1314;
        public static final int AppCompatTextView_autoSizeMaxTextSize = 1315;
        public static final int AppCompatTextView_autoSizeMinTextSize = 1316;
        public static final int AppCompatTextView_autoSizePresetSizes = 1317;
        public static final int AppCompatTextView_autoSizeStepGranularity = 1318;
        public static final int AppCompatTextView_autoSizeTextType = 1319;
        public static final int AppCompatTextView_drawableBottomCompat = 1320;
        public static final int AppCompatTextView_drawableEndCompat = 1321;
        public static final int AppCompatTextView_drawableLeftCompat = 1322;
        public static final int AppCompatTextView_drawableRightCompat = 1323;
        public static final int AppCompatTextView_drawableStartCompat = 1324;
        public static final int AppCompatTextView_drawableTint = 1325;
        public static final int AppCompatTextView_drawableTintMode = 1326;
        public static final int AppCompatTextView_drawableTopCompat = 1327;
        public static final int AppCompatTextView_firstBaselineToTopHeight = 1328;
        public static final int AppCompatTextView_fontFamily = 1329;
        public static final int AppCompatTextView_fontVariationSettings = 1330;
        public static final int AppCompatTextView_lastBaselineToBottomHeight = 1331;
        public static final int AppCompatTextView_lineHeight = 1332;
        public static final int AppCompatTextView_textAllCaps = 1333;
        public static final int AppCompatTextView_textLocale = 1334;
        /**
         * The AppCompatTheme_ run is the largest, 1335 to 1459, or 125 values. It includes two
         * android_ names, windowAnimationStyle at 1370 and windowIsFloating at 1371, placed by
         * spelling between alertDialogTheme and autoCompleteTextViewStyle.
         */
        public static final int AppCompatTheme_actionBarDivider = 1335;
        public static final int AppCompatTheme_actionBarItemBackground = 1336;
        public static final int AppCompatTheme_actionBarPopupTheme = 1337;
        public static final int AppCompatTheme_actionBarSize = 1338;
        public static final int AppCompatTheme_actionBarSplitStyle = 1339;
        public static final int AppCompatTheme_actionBarStyle = 1340;
        public static final int AppCompatTheme_actionBarTabBarStyle = 1341;
        public static final int AppCompatTheme_actionBarTabStyle = 1342;
        public static final int AppCompatTheme_actionBarTabTextStyle = 1343;
        public static final int AppCompatTheme_actionBarTheme = 1344;
        public static final int AppCompatTheme_actionBarWidgetTheme = 1345;
        public static final int AppCompatTheme_actionButtonStyle = 1346;
        public static final int AppCompatTheme_actionDropDownStyle = 1347;
        public static final int AppCompatTheme_actionMenuTextAppearance = 1348;
        public static final int AppCompatTheme_actionMenuTextColor = 1349;
        public static final int AppCompatTheme_actionModeBackground = 1350;
        public static final int AppCompatTheme_actionModeCloseButtonStyle = 1351;
        public static final int AppCompatTheme_actionModeCloseDrawable = 1352;
        public static final int AppCompatTheme_actionModeCopyDrawable = 1353;
        public static final int AppCompatTheme_actionModeCutDrawable = 1354;
        public static final int AppCompatTheme_actionModeFindDrawable = 1355;
        public static final int AppCompatTheme_actionModePasteDrawable = 1356;
        public static final int AppCompatTheme_actionModePopupWindowStyle = 1357;
        public static final int AppCompatTheme_actionModeSelectAllDrawable = 1358;
        public static final int AppCompatTheme_actionModeShareDrawable = 1359;
        public static final int AppCompatTheme_actionModeSplitBackground = 1360;
        public static final int AppCompatTheme_actionModeStyle = 1361;
        public static final int AppCompatTheme_actionModeWebSearchDrawable = 1362;
        public static final int AppCompatTheme_actionOverflowButtonStyle = 1363;
        public static final int AppCompatTheme_actionOverflowMenuStyle = 1364;
        public static final int AppCompatTheme_activityChooserViewStyle = 1365;
        public static final int AppCompatTheme_alertDialogButtonGroupStyle = 1366;
        public static final int AppCompatTheme_alertDialogCenterButtons = 1367;
        public static final int AppCompatTheme_alertDialogStyle = 1368;
        public static final int AppCompatTheme_alertDialogTheme = 1369;
        public static final int AppCompatTheme_android_windowAnimationStyle = 1370;
        public static final int AppCompatTheme_android_windowIsFloating = 1371;
        public static final int AppCompatTheme_autoCompleteTextViewStyle = 1372;
        public static final int AppCompatTheme_borderlessButtonStyle = 1373;
        public static final int AppCompatTheme_buttonBarButtonStyle = 1374;
        public static final int AppCompatTheme_buttonBarNegativeButtonStyle = 1375;
        public static final int AppCompatTheme_buttonBarNeutralButtonStyle = 1376;
        public static final int AppCompatTheme_buttonBarPositiveButtonStyle = 1377;
        public static final int AppCompatTheme_buttonBarStyle = 1378;
        public static final int AppCompatTheme_buttonStyle = 1379;
        public static final int AppCompatTheme_buttonStyleSmall = 1380;
        public static final int AppCompatTheme_checkboxStyle = 1381;
        public static final int AppCompatTheme_checkedTextViewStyle = 1382;
        public static final int AppCompatTheme_colorAccent = 1383;
        public static final int AppCompatTheme_colorBackgroundFloating = 1384;
        public static final int AppCompatTheme_colorButtonNormal = 1385;
        public static final int AppCompatTheme_colorControlActivated = 1386;
        public static final int AppCompatTheme_colorControlHighlight = 1387;
        public static final int AppCompatTheme_colorControlNormal = 1388;
        public static final int AppCompatTheme_colorError = 1389;
        public static final int AppCompatTheme_colorPrimary = 1390;
        public static final int AppCompatTheme_colorPrimaryDark = 1391;
        public static final int AppCompatTheme_colorSwitchThumbNormal = 1392;
        public static final int AppCompatTheme_controlBackground = 1393;
        public static final int AppCompatTheme_dialogCornerRadius = 1394;
        public static final int AppCompatTheme_dialogPreferredPadding = 1395;
        public static final int AppCompatTheme_dialogTheme = 1396;
        public static final int AppCompatTheme_dividerHorizontal = 1397;
        public static final int AppCompatTheme_dividerVertical = 1398;
        public static final int AppCompatTheme_dropDownListViewStyle = 1399;
        public static final int AppCompatTheme_dropdownListPreferredItemHeight = 1400;
        public static final int AppCompatTheme_editTextBackground = 1401;
        public static final int AppCompatTheme_editTextColor = 1402;
        public static final int AppCompatTheme_editTextStyle = 1403;
        public static final int AppCompatTheme_homeAsUpIndicator = 1404;
        public static final int AppCompatTheme_imageButtonStyle = 1405;
        public static final int AppCompatTheme_listChoiceBackgroundIndicator = 1406;
        public static final int AppCompatTheme_listChoiceIndicatorMultipleAnimated = 1407;
        public static final int AppCompatTheme_listChoiceIndicatorSingleAnimated = 1408;
        public static final int AppCompatTheme_listDividerAlertDialog = 1409;
        public static final int AppCompatTheme_listMenuViewStyle = 1410;
        public static final int AppCompatTheme_listPopupWindowStyle = 1411;
        public static final int AppCompatTheme_listPreferredItemHeight = 1412;
        public static final int AppCompatTheme_listPreferredItemHeightLarge = 1413;
        public static final int AppCompatTheme_listPreferredItemHeightSmall = 1414;
        public static final int AppCompatTheme_listPreferredItemPaddingEnd = 1415;
        public static final int AppCompatTheme_listPreferredItemPaddingLeft = 1416;
        public static final int AppCompatTheme_listPreferredItemPaddingRight = 1417;
        public static final int AppCompatTheme_listPreferredItemPaddingStart = 1418;
        public static final int AppCompatTheme_panelBackground = 1419;
        public static final int AppCompatTheme_panelMenuListTheme = 1420;
        public static final int AppCompatTheme_panelMenuListWidth = 1421;
        public static final int AppCompatTheme_popupMenuStyle = 1422;
        public static final int AppCompatTheme_popupWindowStyle = 1423;
        public static final int AppCompatTheme_radioButtonStyle = 1424;
        public static final int AppCompatTheme_ratingBarStyle = 1425;
        public static final int AppCompatTheme_ratingBarStyleIndicator = 1426;
        public static final int AppCompatTheme_ratingBarStyleSmall = 1427;
        public static final int AppCompatTheme_searchViewStyle = 1428;
        public static final int AppCompatTheme_seekBarStyle = 1429;
        public static final int AppCompatTheme_selectableItemBackground = 1430;
        public static final int AppCompatTheme_selectableItemBackgroundBorderless = 1431;
        public static final int AppCompatTheme_spinnerDropDownItemStyle = 1432;
        public static final int AppCompatTheme_spinnerStyle = 1433;
        public static final int AppCompatTheme_switchStyle = 1434;
        public static final int AppCompatTheme_textAppearanceLargePopupMenu = 1435;
        public static final int AppCompatTheme_textAppearanceListItem = 1436;
        public static final int AppCompatTheme_textAppearanceListItemSecondary = 1437;
        public static final int AppCompatTheme_textAppearanceListItemSmall = 1438;
        public static final int AppCompatTheme_textAppearancePopupMenuHeader = 1439;
        public static final int AppCompatTheme_textAppearanceSearchResultSubtitle = 1440;
        public static final int AppCompatTheme_textAppearanceSearchResultTitle = 1441;
        public static final int AppCompatTheme_textAppearanceSmallPopupMenu = 1442;
        public static final int AppCompatTheme_textColorAlertDialogListItem = 1443;
        public static final int AppCompatTheme_textColorSearchUrl = 1444;
        public static final int AppCompatTheme_toolbarNavigationButtonStyle = 1445;
        public static final int AppCompatTheme_toolbarStyle = 1446;
        public static final int AppCompatTheme_tooltipForegroundColor = 1447;
        public static final int AppCompatTheme_tooltipFrameBackground = 1448;
        public static final int AppCompatTheme_viewInflaterClass = 1449;
        public static final int AppCompatTheme_windowActionBar = 1450;
        public static final int AppCompatTheme_windowActionBarOverlay = 1451;
        public static final int AppCompatTheme_windowActionModeOverlay = 1452;
        public static final int AppCompatTheme_windowFixedHeightMajor = 1453;
        public static final int AppCompatTheme_windowFixedHeightMinor = 1454;
        public static final int AppCompatTheme_windowFixedWidthMajor = 1455;
        public static final int AppCompatTheme_windowFixedWidthMinor = 1456;
        public static final int AppCompatTheme_windowMinWidthMajor = 1457;
        public static final int AppCompatTheme_windowMinWidthMinor = 1458;
        public static final int AppCompatTheme_windowNoTitle = 1459;
        /**
         * ButtonBarLayout_allowStacking at 1460 starts right after the last AppCompatTheme_ value,
         * 1459.
         */
        public static final int ButtonBarLayout_allowStacking = 1460;
        public static final int ColorStateListItem_alpha = 1461;
        public static final int ColorStateListItem_android_alpha = 1462;
        public static final int ColorStateListItem_android_color = 1463;
        public static final int CompoundButton_android_button = 1464;
        public static final int CompoundButton_buttonCompat = 1465;
        public static final int CompoundButton_buttonTint = 1466;
        public static final int CompoundButton_buttonTintMode = 1467;
        public static final int DrawerArrowToggle_arrowHeadLength = 1468;
        public static final int DrawerArrowToggle_arrowShaftLength = 1469;
        public static final int DrawerArrowToggle_barLength = 1470;
        public static final int DrawerArrowToggle_color = 1471;
        public static final int DrawerArrowToggle_drawableSize = 1472;
        public static final int DrawerArrowToggle_gapBetweenBars = 1473;
        public static final int DrawerArrowToggle_spinBars = 1474;
        public static final int DrawerArrowToggle_thickness = 1475;
        /**
         * FontFamily_ takes 1476 to 1481 and FontFamilyFont_ follows at 1482 to 1491. Both
         * declaration and numbering put the shorter prefix first here, unlike ActionBar and
         * ActionBarLayout above, so no single sorting rule explains every group's placement.
         */
        public static final int FontFamily_fontProviderAuthority = 1476;
        public static final int FontFamily_fontProviderCerts = 1477;
        public static final int FontFamily_fontProviderFetchStrategy = 1478;
        public static final int FontFamily_fontProviderFetchTimeout = 1479;
        public static final int FontFamily_fontProviderPackage = 1480;
        public static final int FontFamily_fontProviderQuery = 1481;
        /**
         * FontFamilyFont_ holds paired names with and without android_: android_font at 1482 and
         * font at 1487, android_ttcIndex at 1486 and ttcIndex at 1491. Each pair differs by 5
         * because five android_ names precede five plain ones, but that spacing holds only for
         * this run.
         */
        public static final int FontFamilyFont_android_font = 1482;
        public static final int FontFamilyFont_android_fontStyle = 1483;
        public static final int FontFamilyFont_android_fontVariationSettings = 1484;
        public static final int FontFamilyFont_android_fontWeight = 1485;
        public static final int FontFamilyFont_android_ttcIndex = 1486;
        public static final int FontFamilyFont_font = 1487;
        public static final int FontFamilyFont_fontStyle = 1488;
        public static final int FontFamilyFont_fontVariationSettings = 1489;
        public static final int FontFamilyFont_fontWeight = 1490;
        public static final int FontFamilyFont_ttcIndex = 1491;
        /**
         * Declared before GradientColor_ but numbered 1504 and 1505, after GradientColor_ ends at
         * 1503. The same mismatch as ActionBarLayout: the longer prefix is declared first but
         * numbered after the shorter one.
         */
        public static final int GradientColorItem_android_color = 1504;
        public static final int GradientColorItem_android_offset = 1505;
        public static final int GradientColor_android_centerColor = 1492;
        public static final int GradientColor_android_centerX = 1493;
        public static final int GradientColor_android_centerY = 1494;
        public static final int GradientColor_android_endColor = 1495;
        public static final int GradientColor_android_endX = 1496;
        public static final int GradientColor_android_endY = 1497;
        public static final int GradientColor_android_gradientRadius = 1498;
        public static final int GradientColor_android_startColor = 1499;
        public static final int GradientColor_android_startX = 1500;
        public static final int GradientColor_android_startY = 1501;
        public static final int GradientColor_android_tileMode = 1502;
        public static final int GradientColor_android_type = 1503;
        /**
         * LinearLayoutCompat_Layout_ is declared first but numbered 1515 to 1518, after the
         * LinearLayoutCompat_ run of 1506 to 1514. Iterating these in source order would yield
         * 1515, 1516, 1517, 1518, then jump back to 1506.
         */
        public static final int LinearLayoutCompat_Layout_android_layout_gravity = 1515;
        public static final int LinearLayoutCompat_Layout_android_layout_height = 1516;
        public static final int LinearLayoutCompat_Layout_android_layout_weight = 1517;
        public static final int LinearLayoutCompat_Layout_android_layout_width = 1518;
        public static final int LinearLayoutCompat_android_baselineAligned = 1506;
        public static final int LinearLayoutCompat_android_baselineAlignedChildIndex = 1507;
        public static final int LinearLayoutCompat_android_gravity = 1508;
        public static final int LinearLayoutCompat_android_orientation = 1509;
        public static final int LinearLayoutCompat_android_weightSum = 1510;
        public static final int LinearLayoutCompat_divider = 1511;
        public static final int LinearLayoutCompat_dividerPadding = 1512;
        public static final int LinearLayoutCompat_measureWithLargestChild = 1513;
        public static final int LinearLayoutCompat_showDividers = 1514;
        /**
         * ListPopupWindow_ at 1519 and 1520 picks up right after the Layout_ run ends at 1518,
         * which shows the numbering resumes after the whole LinearLayoutCompat family.
         */
        public static final int ListPopupWindow_android_dropDownHorizontalOffset = 1519;
        public static final int ListPopupWindow_android_dropDownVerticalOffset = 1520;
        public static final int MenuGroup_android_checkableBehavior = 1521;
        public static final int MenuGroup_android_enabled = 1522;
        public static final int MenuGroup_android_id = 1523;
        public static final int MenuGroup_android_menuCategory = 1524;
        public static final int MenuGroup_android_orderInCategory = 1525;
        public static final int MenuGroup_android_visible = 1526;
        /**
         * MenuItem_ spans 1527 to 1549, 23 values, mixing android_ and plain names in spelling
         * order, so MenuItem_alphabeticModifiers at 1530 precedes
         * MenuItem_android_alphabeticShortcut at 1531.
         */
        public static final int MenuItem_actionLayout = 1527;
        public static final int MenuItem_actionProviderClass = 1528;
        public static final int MenuItem_actionViewClass = 1529;
        public static final int MenuItem_alphabeticModifiers = 1530;
        public static final int MenuItem_android_alphabeticShortcut = 1531;
        public static final int MenuItem_android_checkable = 1532;
        public static final int MenuItem_android_checked = 1533;
        public static final int MenuItem_android_enabled = 1534;
        public static final int MenuItem_android_icon = 1535;
        public static final int MenuItem_android_id = 1536;
        public static final int MenuItem_android_menuCategory = 1537;
        public static final int MenuItem_android_numericShortcut = 1538;
        public static final int MenuItem_android_onClick = 1539;
        public static final int MenuItem_android_orderInCategory = 1540;
        public static final int MenuItem_android_title = 1541;
        public static final int MenuItem_android_titleCondensed = 1542;
        public static final int MenuItem_android_visible = 1543;
        public static final int MenuItem_contentDescription = 1544;
        public static final int MenuItem_iconTint = 1545;
        public static final int MenuItem_iconTintMode = 1546;
        public static final int MenuItem_numericModifiers = 1547;
        public static final int MenuItem_showAsAction = 1548;
        public static final int MenuItem_tooltipText = 1549;
        public static final int MenuView_android_headerBackground = 1550;
        public static final int MenuView_android_horizontalDivider = 1551;
        public static final int MenuView_android_itemBackground = 1552;
        public static final int MenuView_android_itemIconDisabledAlpha = 1553;
        public static final int MenuView_android_itemTextAppearance = 1554;
        public static final int MenuView_android_verticalDivider = 1555;
        public static final int MenuView_android_windowAnimationStyle = 1556;
        public static final int MenuView_preserveIconSpacing = 1557;
        public static final int MenuView_subMenuArrow = 1558;
        /**
         * PopupWindowBackgroundState_state_above_anchor is declared before PopupWindow_ but
         * numbered 1562, after PopupWindow_ ends at 1561. attr.state_above_anchor is 267, a
         * separate number.
         */
        public static final int PopupWindowBackgroundState_state_above_anchor = 1562;
        public static final int PopupWindow_android_popupAnimationStyle = 1559;
        public static final int PopupWindow_android_popupBackground = 1560;
        public static final int PopupWindow_overlapAnchor = 1561;
        /**
         * RecycleListView_ at 1563 and 1564 follows the out-of-place 1562 directly, so the run of
         * values stays unbroken once both PopupWindow groups are counted.
         */
        public static final int RecycleListView_paddingBottomNoButtons = 1563;
        public static final int RecycleListView_paddingTopNoTitle = 1564;
        public static final int SearchView_android_focusable = 1565;
        public static final int SearchView_android_imeOptions = 1566;
        public static final int SearchView_android_inputType = 1567;
        public static final int SearchView_android_maxWidth = 1568;
        public static final int SearchView_closeIcon = 1569;
        public static final int SearchView_commitIcon = 1570;
        public static final int SearchView_defaultQueryHint = 1571;
        public static final int SearchView_goIcon = 1572;
        public static final int SearchView_iconifiedByDefault = 1573;
        public static final int SearchView_layout = 1574;
        public static final int SearchView_queryBackground = 1575;
        public static final int SearchView_queryHint = 1576;
        public static final int SearchView_searchHintIcon = 1577;
        public static final int SearchView_searchIcon = 1578;
        public static final int SearchView_submitBackground = 1579;
        public static final int SearchView_suggestionRowLayout = 1580;
        public static final int SearchView_voiceIcon = 1581;
        /**
         * ShimmerFrameLayout_ spans 1582 to 1601, twenty values in the same order as the attr
         * shimmer_ names, 237 to 256.
         */
        public static final int ShimmerFrameLayout_shimmer_auto_start = 1582;
        public static final int ShimmerFrameLayout_shimmer_base_alpha = 1583;
        public static final int ShimmerFrameLayout_shimmer_base_color = 1584;
        public static final int ShimmerFrameLayout_shimmer_clip_to_children = 1585;
        public static final int ShimmerFrameLayout_shimmer_colored = 1586;
        public static final int ShimmerFrameLayout_shimmer_direction = 1587;
        public static final int ShimmerFrameLayout_shimmer_dropoff = 1588;
        public static final int ShimmerFrameLayout_shimmer_duration = 1589;
        public static final int ShimmerFrameLayout_shimmer_fixed_height = 1590;
        public static final int ShimmerFrameLayout_shimmer_fixed_width = 1591;
        public static final int ShimmerFrameLayout_shimmer_height_ratio = 1592;
        public static final int ShimmerFrameLayout_shimmer_highlight_alpha = 1593;
        public static final int ShimmerFrameLayout_shimmer_highlight_color = 1594;
        public static final int ShimmerFrameLayout_shimmer_intensity = 1595;
        public static final int ShimmerFrameLayout_shimmer_repeat_count = 1596;
        public static final int ShimmerFrameLayout_shimmer_repeat_delay = 1597;
        public static final int ShimmerFrameLayout_shimmer_repeat_mode = 1598;
        public static final int ShimmerFrameLayout_shimmer_shape = 1599;
        public static final int ShimmerFrameLayout_shimmer_tilt = 1600;
        public static final int ShimmerFrameLayout_shimmer_width_ratio = 1601;
        public static final int Spinner_android_dropDownWidth = 1602;
        public static final int Spinner_android_entries = 1603;
        public static final int Spinner_android_popupBackground = 1604;
        public static final int Spinner_android_prompt = 1605;
        public static final int Spinner_popupTheme = 1606;
        /**
         * Declared before StateListDrawable_ but numbered 1613, after that run ends at 1612; same
         * mismatch as the other Item and Layout names above.
         */
        public static final int StateListDrawableItem_android_drawable = 1613;
        public static final int StateListDrawable_android_constantSize = 1607;
        public static final int StateListDrawable_android_dither = 1608;
        public static final int StateListDrawable_android_enterFadeDuration = 1609;
        public static final int StateListDrawable_android_exitFadeDuration = 1610;
        public static final int StateListDrawable_android_variablePadding = 1611;
        public static final int StateListDrawable_android_visible = 1612;
        public static final int SwitchCompat_android_textOff = 1614;
        public static final int SwitchCompat_android_textOn = 1615;
        public static final int SwitchCompat_android_thumb = 1616;
        public static final int SwitchCompat_showText = 1617;
        public static final int SwitchCompat_splitTrack = 1618;
        public static final int SwitchCompat_switchMinWidth = 1619;
        public static final int SwitchCompat_switchPadding = 1620;
        public static final int SwitchCompat_switchTextAppearance = 1621;
        public static final int SwitchCompat_thumbTextPadding = 1622;
        public static final int SwitchCompat_thumbTint = 1623;
        public static final int SwitchCompat_thumbTintMode = 1624;
        public static final int SwitchCompat_track = 1625;
        public static final int SwitchCompat_trackTint = 1626;
        public static final int SwitchCompat_trackTintMode = 1627;
        /**
         * TextAppearance_ spans 1628 to 1643: twelve android_ names first, then fontFamily at
         * 1640, fontVariationSettings, textAllCaps and textLocale at 1643.
         */
        public static final int TextAppearance_android_fontFamily = 1628;
        public static final int TextAppearance_android_shadowColor = 1629;
        public static final int TextAppearance_android_shadowDx = 1630;
        public static final int TextAppearance_android_shadowDy = 1631;
        public static final int TextAppearance_android_shadowRadius = 1632;
        public static final int TextAppearance_android_textColor = 1633;
        public static final int TextAppearance_android_textColorHint = 1634;
        public static final int TextAppearance_android_textColorLink = 1635;
        public static final int TextAppearance_android_textFontWeight = 1636;
        public static final int TextAppearance_android_textSize = 1637;
        public static final int TextAppearance_android_textStyle = 1638;
        public static final int TextAppearance_android_typeface = 1639;
        public static final int TextAppearance_fontFamily = 1640;
        public static final int TextAppearance_fontVariationSettings = 1641;
        public static final int TextAppearance_textAllCaps = 1642;
        public static final int TextAppearance_textLocale = 1643;
        /**
         * TextSelection_ spans 1644 to 1655: the heading-handle names, then selectionColour and
         * selectionOpacity at 1649 and 1650, then the trailing-handle names.
         */
        public static final int TextSelection_headingHandle = 1644;
        public static final int TextSelection_headingHandleMarginBottom = 1645;
        public static final int TextSelection_headingHandleMarginLeft = 1646;
        public static final int TextSelection_headingHandleMarginRight = 1647;
        public static final int TextSelection_headingHandleMarginTop = 1648;
        public static final int TextSelection_selectionColour = 1649;
        public static final int TextSelection_selectionOpacity = 1650;
        public static final int TextSelection_trailingHandle = 1651;
        public static final int TextSelection_trailingHandleMarginBottom = 1652;
        public static final int TextSelection_trailingHandleMarginLeft = 1653;
        public static final int TextSelection_trailingHandleMarginRight = 1654;
        public static final int TextSelection_trailingHandleMarginTop = 1655;
        /**
         * Toolbar_ spans 1656 to 1685, 30 values. Toolbar_titleMargin at 1678 and
         * Toolbar_titleMargins at 1683 are separate fields five apart.
         */
        public static final int Toolbar_android_gravity = 1656;
        public static final int Toolbar_android_minHeight = 1657;
        public static final int Toolbar_buttonGravity = 1658;
        public static final int Toolbar_collapseContentDescription = 1659;
        public static final int Toolbar_collapseIcon = 1660;
        public static final int Toolbar_contentInsetEnd = 1661;
        public static final int Toolbar_contentInsetEndWithActions = 1662;
        public static final int Toolbar_contentInsetLeft = 1663;
        public static final int Toolbar_contentInsetRight = 1664;
        public static final int Toolbar_contentInsetStart = 1665;
        public static final int Toolbar_contentInsetStartWithNavigation = 1666;
        public static final int Toolbar_logo = 1667;
        public static final int Toolbar_logoDescription = 1668;
        public static final int Toolbar_maxButtonHeight = 1669;
        public static final int Toolbar_menu = 1670;
        public static final int Toolbar_navigationContentDescription = 1671;
        public static final int Toolbar_navigationIcon = 1672;
        public static final int Toolbar_popupTheme = 1673;
        public static final int Toolbar_subtitle = 1674;
        public static final int Toolbar_subtitleTextAppearance = 1675;
        public static final int Toolbar_subtitleTextColor = 1676;
        public static final int Toolbar_title = 1677;
        public static final int Toolbar_titleMargin = 1678;
        public static final int Toolbar_titleMarginBottom = 1679;
        public static final int Toolbar_titleMarginEnd = 1680;
        public static final int Toolbar_titleMarginStart = 1681;
        public static final int Toolbar_titleMarginTop = 1682;
        public static final int Toolbar_titleMargins = 1683;
        public static final int Toolbar_titleTextAppearance = 1684;
        public static final int Toolbar_titleTextColor = 1685;
        /**
         * ViewBackgroundHelper_ is declared before View_ but numbered 1691 to 1693, after View_
         * ends at 1690; ViewStubCompat_ follows at 1694 to 1696. The largest value in the file,
         * 1696, is therefore ViewStubCompat_android_layout, not the last field declared.
         */
        public static final int ViewBackgroundHelper_android_background = 1691;
        public static final int ViewBackgroundHelper_backgroundTint = 1692;
        public static final int ViewBackgroundHelper_backgroundTintMode = 1693;
        public static final int ViewStubCompat_android_id = 1694;
        public static final int ViewStubCompat_android_inflatedId = 1695;
        public static final int ViewStubCompat_android_layout = 1696;
        /**
         * The View_ run, 1686 to 1690, sits last in the source yet in the middle of the numbers.
         * View_theme here and attr.theme at 291 are separate values, as are View_android_focusable
         * at 1686 and SearchView_android_focusable at 1565.
         */
        public static final int View_android_focusable = 1686;
        public static final int View_android_theme = 1687;
        public static final int View_paddingEnd = 1688;
        public static final int View_paddingStart = 1689;
        public static final int View_theme = 1690;
    }
}
