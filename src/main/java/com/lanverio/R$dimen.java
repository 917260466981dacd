package com.lanverio;

/**
 * Dimension IDs use type 0x0d. For example, gridview_height = 0x7f0d000e is entry 14. The value is
 * a lookup key; the actual size in pixels comes from Resources at runtime and depends on screen
 * density.
 */
public final class R$dimen {
    public static final int activity_horizontal_margin=0x7f0d0000;
    public static final int activity_vertical_margin=0x7f0d0001;
    public static final int cancel_btn_height=0x7f0d000f;
    public static final int color_picker_dialog_preview_height=0x7f0d001e;
    public static final int color_picker_dialog_preview_width=0x7f0d001d;
    public static final int color_picker_view_required_padding=0x7f0d001c;
    public static final int fm_img_width=0x7f0d0010;
    public static final int fm_station_coordinate_y=0x7f0d0021;
    public static final int gridview_height=0x7f0d000e;
    public static final int gridview_item_height=0x7f0d0017;
    public static final int gridview_item_sep_height=0x7f0d0018;
    public static final int gridview_item_sep_line_height=0x7f0d0014;
    public static final int image_detail_pager_margin=0x7f0d0005;
    public static final int main_arrow_anim_ll_height=0x7f0d0022;
    public static final int main_dashboard_height=0x7f0d0015;
    public static final int main_feature_item_padding_bottom=0x7f0d001a;
    public static final int main_feature_item_padding_top=0x7f0d0019;
    public static final int main_layout_margin=0x7f0d000c;
    public static final int main_panel_height=0x7f0d0016;
    public static final int prayer_time_item_big=0x7f0d000a;
    public static final int prayer_time_item_normal=0x7f0d0009;
    public static final int prayer_time_progress_width=0x7f0d001f;
    public static final int qibla_view_height=0x7f0d0008;
    public static final int setting_item_height=0x7f0d000b;
    public static final int setting_popup_width=0x7f0d0013;
    public static final int setting_popup_xoff=0x7f0d0012;
    public static final int setting_popup_yoff=0x7f0d0011;
    /**
     * The name is used exactly as declared. Callers must spell it this way, or the code will not
     * compile against this class.
     */
    public static final int settings_prayer_time_adjuest=0x7f0d0020;
    public static final int share_image_bottom_height=0x7f0d0004;
    public static final int share_image_bottom_text_size=0x7f0d0003;
    public static final int share_item_height=0x7f0d000d;
    public static final int share_text_margin=0x7f0d0007;
    public static final int share_text_size=0x7f0d0006;
    public static final int tab_pager_margin=0x7f0d0002;
    public static final int widget_prayer_name_top=0x7f0d001b;
}
