/*
 * Turns hardware acceleration off for single views or on for an activity window, and reports
 * whether a view is accelerated. The View methods isHardwareAccelerated and setLayerType are
 * reached by reflection, so no direct call to them appears in the class. Any reflection failure is
 * swallowed, leaving the view as it was. The LAYER_TYPE constants hold the same values View uses
 * for its layer types.
 */
package com.lanverio.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Method;

public class HardwareAccelerate {
    public static void disableHardwareAcce(View view) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            Method viewM = null;

            try {
                viewM = View.class.getMethod("isHardwareAccelerated");
                Boolean isHardwareAeclerated = false;
                isHardwareAeclerated = (Boolean) viewM.invoke(view);
                if (isHardwareAeclerated) {
                    Method setLayerTypeM = View.class.getMethod("setLayerType", int.class, Paint.class);
                    // A software layer makes this view draw without the GPU even inside an
                    // accelerated window.
                    setLayerTypeM.invoke(view, LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
            }
        }
    }

    public static void disableHardwareAcceV3(View view) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        // Only Honeycomb releases, API 11 to 13, are changed; from Ice Cream Sandwich on, the view
        // is left as it is.
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB && sdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH ) {//less than ics
            Method viewM = null;
            try {
                viewM = View.class.getMethod("isHardwareAccelerated");
                Boolean isHardwareAeclerated = false;
                isHardwareAeclerated = (Boolean) viewM.invoke(view);
                if (isHardwareAeclerated) {
                    Method setLayerTypeM = View.class.getMethod("setLayerType", int.class, Paint.class);
                    setLayerTypeM.invoke(view, LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
            }
        }
    }

    @SuppressLint("NewApi")
    public static void enableWindowHardwareAcce(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // Passing the flag as both value and mask turns on only that bit.
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isEnableHardwareAcce(View view) {
        final int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = View.class.getMethod("isHardwareAccelerated");
                // Gives false below Honeycomb or when the reflective call fails.
                return (Boolean) method.invoke(view);
            } catch (Exception e) {
            }
        }
        return false;
    }

    public static final int LAYER_TYPE_NONE = 0;
    public static final int LAYER_TYPE_SOFTWARE = 1;
    public static final int LAYER_TYPE_HARDWARE = 2;
}
