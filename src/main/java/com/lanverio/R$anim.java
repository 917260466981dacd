package com.lanverio;

/**
 * Each constant is a packed Android resource ID of the form 0xPPTTEEEE. Here edit_pop_in =
 * 0x7f040000 splits into package 0x7f, type 0x04 and entry 0x0000.
 */
public final class R$anim {
    public static final int edit_pop_in=0x7f040000;
    public static final int edit_pop_out=0x7f040001;
    public static final int fm_image_appear_anim=0x7f040002;
    public static final int fm_image_disapper_anim=0x7f040003;
    public static final int fm_play_loading_progress_anim=0x7f040004;
    public static final int guide_animation=0x7f040005;
    public static final int load_rotate=0x7f040006;
    public static final int media_loading=0x7f040007;
    public static final int pop_win_in=0x7f040008;
    public static final int pop_win_out=0x7f040009;
    public static final int share_dialog_enter_anim=0x7f04000a;
}
