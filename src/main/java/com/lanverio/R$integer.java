package com.lanverio;

/**
 * A single integer resource, using type 0x0b and entry 0.
 */
public final class R$integer {
    /**
     * This is the ID of the integer, not the integer itself. Read the value through
     * Resources.getInteger.
     */
    public static final int google_play_services_version=0x7f0b0000;
}
