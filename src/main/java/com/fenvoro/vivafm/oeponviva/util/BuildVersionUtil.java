/*
 * Resolves color and drawable resources by API level, taking the non-deprecated call where one
 * exists, and can tint a drawable with a color resource.
 */
package com.fenvoro.vivafm.oeponviva.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.fenvoro.vivafm.oeponviva.RadioApplication;

public class BuildVersionUtil {

    /**
     * Resolves through RadioApplication's context rather than a caller's, so any theme attributes
     * follow that context.
     */
    public static int getColor(int color){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return RadioApplication.getContext().getColor(color);
        } else{
            return RadioApplication.getContext().getResources().getColor(color);
        }
    }

    public static Drawable getDrawable(Context context, int resId){
        // Strictly greater than LOLLIPOP, so API 21 itself takes the Resources path.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP){
            return ContextCompat.getDrawable(context, resId);
        } else{
            return context.getResources().getDrawable(resId);
        }
    }

    public static Drawable getDrawable(Context context, int resId, int color){
        Drawable drawable = getDrawable(context, resId);
        // color is a resource id resolved here, not a color value; SRC_IN keeps the drawable's
        // alpha shape and replaces its colors.
        drawable.setColorFilter(ContextCompat.getColor(context, color), PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
