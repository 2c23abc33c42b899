/*
 * Stand-in for the MaterialFancyButton library: a plain button inflated from XML (android:text and
 * the other standard attributes). Not the real library.
 */
package com.rilixtech.materialfancybutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialFancyButton extends Button {

    public MaterialFancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
