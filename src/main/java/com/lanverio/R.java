package com.lanverio;

public final class R {}
