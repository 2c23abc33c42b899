/*
 * Stand-in for the BottomSheetBuilder library: a bottom sheet dialog listing the items as rows
 * (title with its icon) and dividers; a tap on a row hands its MenuItem to the listener.
 * Not the real library.
 */
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

import java.util.List;

public class BottomSheetMenuDialog extends BottomSheetDialog {

    private LinearLayout mList;
    private boolean mExpandOnStart;

    BottomSheetMenuDialog(Context context, List<MenuItem> items,
                          final BottomSheetItemClickListener listener, boolean expandOnStart) {
        super(context);
        mExpandOnStart = expandOnStart;
        // Here rows are plain TextViews in a vertical LinearLayout, all created at once, where the
        // library lists items through a RecyclerView adapter.
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(16);
        int iconSize = dp(24);
        for (final MenuItem item : items) {
            if (item == null) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.LTGRAY);
                mList.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
                continue;
            }
            TextView row = new TextView(context);
            row.setText(item.getTitle());
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            row.setCompoundDrawablePadding(padding);
            Drawable icon = item.getIcon();
            if (icon != null) {
                icon.setBounds(0, 0, iconSize, iconSize);
                row.setCompoundDrawables(icon, null, null, null);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBottomSheetItemClick(item);
                    }
                }
            });
            mList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(mList);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mExpandOnStart) {
            // The content sits directly in the sheet view that carries the BottomSheetBehavior.
            BottomSheetBehavior.from((View) mList.getParent()).setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
