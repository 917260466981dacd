package com.lanverio.utils;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.lanverio.MuslimApplication;

/**
 * hiden the soft input when touch other area<br/>
 * how to use?<br/>
 * copy the onDispatchTouchEvent method to your activity<br/>
 * like follow:</br>
 * 
 *  {@link #onDispatchTouchEvent(MotionEvent, IBinder)}
 *
 *  
 */
public class AutoHidenKeyboardPlug {

	/**
	 * EX: 
	 * override the onDispatchTouchEvent of the activity<br/>
	 * add this code behind: </br>
	 * autoHidenSoftInput.onDispatchTouchEvent(ev,getWindow().getDecorView().getWindowToken());<br/>
	 * autoHidenSoftInput=new AutoHidenKeyboardPlug();
	 * @param ev 需要处理的事件 
	 * @param windowToken  需要判断是否可以获取焦点的windowToken,默认为decorView
	 */
	public void onDispatchTouchEvent(MotionEvent ev, IBinder windowToken) {
		// Hides the keyboard at most once per gesture. DOWN hides it and sets the flag, and only
		// UP clears the flag, so the caller must pass every touch event through here.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!hidenSoftInput) {
				imm.hideSoftInputFromWindow(windowToken, 0);
				hidenSoftInput = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			hidenSoftInput = false;
			break;
		}

		return;
	}

	private InputMethodManager imm;

	private boolean hidenSoftInput;

	public AutoHidenKeyboardPlug() {
		// The service comes from the application. The window token passed to onDispatchTouchEvent
		// decides which window loses the keyboard.
		imm = (InputMethodManager) MuslimApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
