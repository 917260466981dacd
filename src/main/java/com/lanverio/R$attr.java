package com.lanverio;

/**
 * Attribute IDs share package 0x7f and type 0x01. For example, progress = 0x7f01004e is entry 0x4e
 * of that type. Styleable index arrays refer to these values, so every attribute must keep the
 * exact ID the resource table assigns it.
 */
public final class R$attr {
    /**
     * Because these are static final ints, javac copies each value into every class that reads it.
     * After any ID change, all dependent classes must be recompiled, or they keep using the stale
     * number.
     */
    public static final int adSize = 0x7f010000;
    public static final int adSizes = 0x7f010001;
    public static final int adUnitId = 0x7f010002;
    public static final int alphaChannelText = 0x7f01004b;
    public static final int alphaChannelVisible = 0x7f01004a;
    public static final int anchorPoint = 0x7f010045;
    public static final int appTheme = 0x7f010016;
    public static final int borderColor = 0x7f01004d;
    public static final int buyButtonAppearance = 0x7f01001d;
    public static final int buyButtonHeight = 0x7f01001a;
    public static final int buyButtonText = 0x7f01001c;
    public static final int buyButtonWidth = 0x7f01001b;
    public static final int cameraBearing = 0x7f010007;
    public static final int cameraTargetLat = 0x7f010008;
    public static final int cameraTargetLng = 0x7f010009;
    public static final int cameraTilt = 0x7f01000a;
    public static final int cameraZoom = 0x7f01000b;
    public static final int circleCrop = 0x7f010005;
    public static final int controlDrawable = 0x7f01005f;
    public static final int controlLocation = 0x7f010060;
    public static final int degree = 0x7f01005d;
    public static final int dividerColor = 0x7f010028;
    public static final int dragView = 0x7f010043;
    public static final int editable = 0x7f010059;
    public static final int environment = 0x7f010017;
    public static final int fadeColor = 0x7f010041;
    public static final int flingVelocity = 0x7f010042;
    public static final int fragmentMode = 0x7f010019;
    public static final int fragmentStyle = 0x7f010018;
    public static final int frameColor = 0x7f01005a;
    public static final int framePadding = 0x7f01005c;
    public static final int frameWidth = 0x7f01005b;
    public static final int imageAspectRatio = 0x7f010004;
    public static final int imageAspectRatioAdjust = 0x7f010003;
    public static final int indicatorColor = 0x7f010026;
    public static final int indicatorHeight = 0x7f010029;
    public static final int initialState = 0x7f010046;
    public static final int liteMode = 0x7f01000c;
    public static final int mapType = 0x7f010006;
    public static final int maskedWalletDetailsBackground = 0x7f010020;
    public static final int maskedWalletDetailsButtonBackground = 0x7f010022;
    public static final int maskedWalletDetailsButtonTextAppearance = 0x7f010021;
    public static final int maskedWalletDetailsHeaderTextAppearance = 0x7f01001f;
    public static final int maskedWalletDetailsLogoImageType = 0x7f010024;
    public static final int maskedWalletDetailsLogoTextColor = 0x7f010023;
    public static final int maskedWalletDetailsTextAppearance = 0x7f01001e;
    public static final int max = 0x7f010036;
    public static final int minTextSize = 0x7f010047;
    public static final int num_max = 0x7f01004f;
    /**
     * Short names such as orientation, max, src, style and textSize live in this app's 0x7f
     * package. They are distinct from platform attributes with the same names, which carry IDs in
     * the 0x01 package.
     */
    public static final int orientation = 0x7f01003d;
    public static final int overlay = 0x7f010044;
    public static final int pagerDividerPadding = 0x7f01002b;
    public static final int pagerTextAllCaps = 0x7f010030;
    public static final int panelHeight = 0x7f01003e;
    public static final int paralaxOffset = 0x7f010040;
    public static final int precision = 0x7f010048;
    public static final int progress = 0x7f01004e;
    public static final int progress_reached_bar_height = 0x7f010052;
    public static final int progress_reached_color = 0x7f010051;
    public static final int progress_text_color = 0x7f010055;
    public static final int progress_text_offset = 0x7f010056;
    public static final int progress_text_size = 0x7f010054;
    public static final int progress_text_visibility = 0x7f010057;
    public static final int progress_unreached_bar_height = 0x7f010053;
    public static final int progress_unreached_color = 0x7f010050;
    public static final int roundColor = 0x7f010031;
    public static final int roundProgressColor = 0x7f010032;
    public static final int roundWidth = 0x7f010033;
    public static final int scale = 0x7f01005e;
    public static final int scrollBarPanel = 0x7f010039;
    public static final int scrollBarPanelInAnimation = 0x7f01003a;
    public static final int scrollBarPanelOutAnimation = 0x7f01003b;
    public static final int scrollOffset = 0x7f01002d;
    public static final int shadowHeight = 0x7f01003f;
    public static final int shouldExpand = 0x7f01002f;
    public static final int sizeToFit = 0x7f010049;
    public static final int sliderColor = 0x7f01004c;
    public static final int source = 0x7f01003c;
    public static final int src = 0x7f010058;
    public static final int style = 0x7f010038;
    public static final int tabBackground = 0x7f01002e;
    public static final int tabPaddingLeftRight = 0x7f01002c;
    public static final int textColor = 0x7f010034;
    public static final int textIsDisplayable = 0x7f010037;
    public static final int textSize = 0x7f010035;
    public static final int uiCompass = 0x7f01000d;
    public static final int uiMapToolbar = 0x7f010015;
    public static final int uiRotateGestures = 0x7f01000e;
    public static final int uiScrollGestures = 0x7f01000f;
    public static final int uiTiltGestures = 0x7f010010;
    public static final int uiZoomControls = 0x7f010011;
    public static final int uiZoomGestures = 0x7f010012;
    public static final int underlineColor = 0x7f010027;
    public static final int underlineHeight = 0x7f01002a;
    public static final int useViewLifecycle = 0x7f010013;
    public static final int windowTransitionStyle = 0x7f010025;
    public static final int zOrderOnTop = 0x7f010014;
}
