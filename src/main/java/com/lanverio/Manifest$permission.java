package com.lanverio;

public final class Manifest$permission {
    public static final String MAPS_RECEIVE = "com.lanverio.MAPS_RECEIVE";
}
