package com.lanverio;

public final class Manifest { 
}
