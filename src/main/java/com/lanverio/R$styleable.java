package com.lanverio;

/**
 * Index table for custom view attributes. Each TYPE_attr constant is a position in the matching
 * int[] array further down, not a resource id. Pass the array to obtainStyledAttributes and then
 * read the TypedArray at the constant's index.
 */
public final class R$styleable {
    public static final int AdsAttrs_adSize = 0;
    public static final int AdsAttrs_adSizes = 1;
    public static final int AdsAttrs_adUnitId = 2;
    public static final int AutofitTextView_minTextSize = 0;
    public static final int AutofitTextView_precision = 1;
    public static final int AutofitTextView_sizeToFit = 2;
    /**
     * The index values do not follow the order the names are listed in. ClipAnimationView_source
     * is 0 and orientation is 1. Always use the named constant rather than counting down the list.
     */
    public static final int ClipAnimationView_orientation = 1;
    public static final int ClipAnimationView_source = 0;
    public static final int ColorPickerView_alphaChannelText = 1;
    public static final int ColorPickerView_alphaChannelVisible = 0;
    public static final int ColorPickerView_borderColor = 3;
    public static final int ColorPickerView_sliderColor = 2;
    public static final int CustomWalletTheme_windowTransitionStyle = 0;
    public static final int LoadingImageView_circleCrop = 2;
    public static final int LoadingImageView_imageAspectRatio = 1;
    public static final int LoadingImageView_imageAspectRatioAdjust = 0;
    /**
     * MapAttrs indices run 0..15, and the MapAttrs array further down has 16 entries. Any new
     * index must stay below the array length, or the TypedArray lookup goes out of range.
     */
    public static final int MapAttrs_cameraBearing = 1;
    public static final int MapAttrs_cameraTargetLat = 2;
    public static final int MapAttrs_cameraTargetLng = 3;
    public static final int MapAttrs_cameraTilt = 4;
    public static final int MapAttrs_cameraZoom = 5;
    public static final int MapAttrs_liteMode = 6;
    public static final int MapAttrs_mapType = 0;
    public static final int MapAttrs_uiCompass = 7;
    /**
     * uiMapToolbar is the highest index, 15, even though its name appears early in the list. The
     * MapAttrs array has exactly 16 entries to cover it.
     */
    public static final int MapAttrs_uiMapToolbar = 15;
    public static final int MapAttrs_uiRotateGestures = 8;
    public static final int MapAttrs_uiScrollGestures = 9;
    public static final int MapAttrs_uiTiltGestures = 10;
    public static final int MapAttrs_uiZoomControls = 11;
    public static final int MapAttrs_uiZoomGestures = 12;
    public static final int MapAttrs_useViewLifecycle = 13;
    public static final int MapAttrs_zOrderOnTop = 14;
    /**
     * NumberProgressBar has 10 indices (0..9), matching its 10-element array. The text_*
     * attributes are at indices 6 to 9.
     */
    public static final int NumberProgressBar_num_max = 1;
    public static final int NumberProgressBar_progress = 0;
    public static final int NumberProgressBar_progress_reached_bar_height = 4;
    public static final int NumberProgressBar_progress_reached_color = 3;
    public static final int NumberProgressBar_progress_text_color = 7;
    public static final int NumberProgressBar_progress_text_offset = 8;
    public static final int NumberProgressBar_progress_text_size = 6;
    public static final int NumberProgressBar_progress_text_visibility = 9;
    public static final int NumberProgressBar_progress_unreached_bar_height = 5;
    public static final int NumberProgressBar_progress_unreached_color = 2;
    /**
     * PagerSlidingTabStrip uses indices 0..10, which matches the 11 ids in its array.
     */
    public static final int PagerSlidingTabStrip_dividerColor = 2;
    public static final int PagerSlidingTabStrip_indicatorColor = 0;
    public static final int PagerSlidingTabStrip_indicatorHeight = 3;
    public static final int PagerSlidingTabStrip_pagerDividerPadding = 5;
    public static final int PagerSlidingTabStrip_pagerTextAllCaps = 10;
    public static final int PagerSlidingTabStrip_scrollOffset = 7;
    public static final int PagerSlidingTabStrip_shouldExpand = 9;
    public static final int PagerSlidingTabStrip_tabBackground = 8;
    public static final int PagerSlidingTabStrip_tabPaddingLeftRight = 6;
    public static final int PagerSlidingTabStrip_underlineColor = 1;
    public static final int PagerSlidingTabStrip_underlineHeight = 4;
    /**
     * RoundProgressBar indices 0..7 pair with an 8-element array. The style attribute is at index
     * 7.
     */
    public static final int RoundProgressBar_max = 5;
    public static final int RoundProgressBar_roundColor = 0;
    public static final int RoundProgressBar_roundProgressColor = 1;
    public static final int RoundProgressBar_roundWidth = 2;
    public static final int RoundProgressBar_style = 7;
    public static final int RoundProgressBar_textColor = 3;
    public static final int RoundProgressBar_textIsDisplayable = 6;
    public static final int RoundProgressBar_textSize = 4;
    public static final int ScrollBarListView_scrollBarPanel = 0;
    public static final int ScrollBarListView_scrollBarPanelInAnimation = 1;
    public static final int ScrollBarListView_scrollBarPanelOutAnimation = 2;
    /**
     * SingleTouchView: src is at index 0 and the control attributes are at the end (7, 8). There
     * are nine slots in total.
     */
    public static final int SingleTouchView_controlDrawable = 7;
    public static final int SingleTouchView_controlLocation = 8;
    public static final int SingleTouchView_degree = 5;
    public static final int SingleTouchView_editable = 1;
    public static final int SingleTouchView_frameColor = 2;
    public static final int SingleTouchView_framePadding = 4;
    public static final int SingleTouchView_frameWidth = 3;
    public static final int SingleTouchView_scale = 6;
    public static final int SingleTouchView_src = 0;
    /**
     * SlidingUpPanelLayout indices 0..8 match its 9-element array.
     */
    public static final int SlidingUpPanelLayout_anchorPoint = 7;
    public static final int SlidingUpPanelLayout_dragView = 5;
    public static final int SlidingUpPanelLayout_fadeColor = 3;
    public static final int SlidingUpPanelLayout_flingVelocity = 4;
    public static final int SlidingUpPanelLayout_initialState = 8;
    public static final int SlidingUpPanelLayout_overlay = 6;
    public static final int SlidingUpPanelLayout_panelHeight = 0;
    public static final int SlidingUpPanelLayout_paralaxOffset = 2;
    public static final int SlidingUpPanelLayout_shadowHeight = 1;
    public static final int WalletFragmentOptions_appTheme = 0;
    public static final int WalletFragmentOptions_environment = 1;
    public static final int WalletFragmentOptions_fragmentMode = 3;
    public static final int WalletFragmentOptions_fragmentStyle = 2;
    /**
     * WalletFragmentStyle indices 0..10 pair with an 11-element array.
     */
    public static final int WalletFragmentStyle_buyButtonAppearance = 3;
    public static final int WalletFragmentStyle_buyButtonHeight = 0;
    public static final int WalletFragmentStyle_buyButtonText = 2;
    public static final int WalletFragmentStyle_buyButtonWidth = 1;
    public static final int WalletFragmentStyle_maskedWalletDetailsBackground = 6;
    public static final int WalletFragmentStyle_maskedWalletDetailsButtonBackground = 8;
    public static final int WalletFragmentStyle_maskedWalletDetailsButtonTextAppearance = 7;
    public static final int WalletFragmentStyle_maskedWalletDetailsHeaderTextAppearance = 5;
    public static final int WalletFragmentStyle_maskedWalletDetailsLogoImageType = 10;
    public static final int WalletFragmentStyle_maskedWalletDetailsLogoTextColor = 9;
    public static final int WalletFragmentStyle_maskedWalletDetailsTextAppearance = 4;
    /**
     * Each array lists attribute resource ids in index order. The length of an array must equal
     * the highest matching index plus one, and the order must not change independently of the
     * constants above.
     */
    public static final int[] AdsAttrs = new int[]{2130771968, 2130771969, 2130771970};
    public static final int[] AutofitTextView = new int[]{2130772039, 2130772040, 2130772041};
    public static final int[] ClipAnimationView = new int[]{2130772028, 2130772029};
    public static final int[] ColorPickerView = new int[]{2130772042, 2130772043, 2130772044, 2130772045};
    public static final int[] CustomWalletTheme = new int[]{2130772005};
    public static final int[] LoadingImageView = new int[]{2130771971, 2130771972, 2130771973};
    public static final int[] MapAttrs = new int[]{2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989};
    public static final int[] NumberProgressBar = new int[]{2130772046, 2130772047, 2130772048, 2130772049, 2130772050, 2130772051, 2130772052, 2130772053, 2130772054, 2130772055};
    public static final int[] PagerSlidingTabStrip = new int[]{2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015, 2130772016};
    public static final int[] RoundProgressBar = new int[]{2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 2130772022, 2130772023, 2130772024};
    public static final int[] ScrollBarListView = new int[]{2130772025, 2130772026, 2130772027};
    public static final int[] SingleTouchView = new int[]{2130772056, 2130772057, 2130772058, 2130772059, 2130772060, 2130772061, 2130772062, 2130772063, 2130772064};
    public static final int[] SlidingUpPanelLayout = new int[]{2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 2130772038};
    public static final int[] WalletFragmentOptions = new int[]{2130771990, 2130771991, 2130771992, 2130771993};
    public static final int[] WalletFragmentStyle = new int[]{2130771994, 2130771995, 2130771996, 2130771997, 2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004};
}
