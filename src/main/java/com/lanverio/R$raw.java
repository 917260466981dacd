package com.lanverio;

/**
 * Raw resource IDs use type 0x06. Open the file with Resources.openRawResource, passing the ID.
 */
public final class R$raw {
    /**
     * The entry index is 0. The ID stays valid only while this file keeps its name in the raw
     * resources.
     */
    public static final int adhan_madina=0x7f060000;
    public static final int gtm_analytics=0x7f060001;
}
