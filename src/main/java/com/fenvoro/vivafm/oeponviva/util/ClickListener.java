/*
 * Callback for a click or long click on an item at a given position.
 */
package com.fenvoro.vivafm.oeponviva.util;

import android.view.View;

public interface ClickListener {
    void onClick(View v, int position);
    void onLongClick(View v, int position);
}
