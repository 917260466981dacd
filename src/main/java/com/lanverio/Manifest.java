/*
 * Holds one custom permission name as a string constant.
 */
package com.lanverio;

public final class Manifest { 

    public static final class permission {
        public static final String MAPS_RECEIVE = "com.lanverio.MAPS_RECEIVE";
    }
}
