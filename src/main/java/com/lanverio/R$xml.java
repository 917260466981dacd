package com.lanverio;

/**
 * Ids of XML resources. Values are assigned at build time, so never hard-code them elsewhere.
 */
public final class R$xml {
    public static final int widget_info = 2131034112;
}
