/*
 * Stand-in for the BottomSheetBuilder library: collects menu items and dividers and builds a
 * BottomSheetMenuDialog listing them. Only the members the app calls. Not the real library.
 */
package com.github.rubensousa.bottomsheetbuilder;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.MenuItem;

import com.github.rubensousa.bottomsheetbuilder.adapter.BottomSheetItemClickListener;

import java.util.ArrayList;

public class BottomSheetBuilder {
    public static final int MODE_LIST = 0;

    private Context mContext;
    private int mMode;
    private AppBarLayout mAppBarLayout;
    private MenuBuilder mMenu;
    // A null entry stands for a divider.
    private ArrayList<MenuItem> mItems = new ArrayList<>();
    private boolean mExpandOnStart;
    private BottomSheetItemClickListener mItemClickListener;

    public BottomSheetBuilder(Context context) {
        mContext = context;
        mMenu = new MenuBuilder(context);
    }

    /**
     * In this stub the mode is stored but never read, so every sheet is a plain list, unlike the
     * library, which lays items out by mode.
     */
    public BottomSheetBuilder setMode(int mode) {
        mMode = mode;
        return this;
    }

    public BottomSheetBuilder setAppBarLayout(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
        return this;
    }

    public BottomSheetBuilder addItem(int id, String title, int iconRes) {
        mItems.add(mMenu.add(Menu.NONE, id, Menu.NONE, title).setIcon(iconRes));
        return this;
    }

    public BottomSheetBuilder addDividerItem() {
        mItems.add(null);
        return this;
    }

    public BottomSheetBuilder expandOnStart(boolean expand) {
        mExpandOnStart = expand;
        return this;
    }

    public BottomSheetBuilder setItemClickListener(BottomSheetItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    public BottomSheetMenuDialog createDialog() {
        return new BottomSheetMenuDialog(mContext, mItems, mItemClickListener, mExpandOnStart);
    }
}
