/*
 * A LinearLayout that stacks three placeholder screens, first load, empty list and no internet,
 * and shows one of them in place of a separate content view. init inflates each screen and
 * registers it in meViewManager under a public key; ShowPlaceHolder then either shows the chosen
 * screen and hides the content, or hides itself and shows the content. setParentConteiner must be
 * called before ShowPlaceHolder, and the reload listener set before the no-internet button is
 * pressed, since both are used without null checks.
 */
package com.fenvoro.vivafm.oeponviva.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import crd.vivafm.R;

import java.util.HashMap;
import java.util.Map;

public class PlaceHolderView extends LinearLayout {
    /**
     * Keys into meViewManager, and the values callers pass to ShowPlaceHolder.
     */
    public static final String IS_FIRST_LOAD = "is_first_load";
    public static final String IS_EMPTY_LIST = "is_empty_list";
    public static final String NOT_INTERNET = "not_internet";

    View parentConteiner;
    OnClickReloadDataButton mOnClickReloadDataButton;

    private LayoutInflater inflater;
    /**
     * ShowViewInPlaceHolder walks every entry, so any screen registered here joins the toggling.
     */
    HashMap<String, View> meViewManager = new HashMap<>();

    TextView emptyTV;

    public PlaceHolderView(Context context) {
        super(context);
        init(context);
    }

    public PlaceHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PlaceHolderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * For example ShowPlaceHolder(true, NOT_INTERNET) leaves only the no-internet screen visible,
     * shows this view and hides the content; with flag false messageType is ignored.
     */
    public void ShowPlaceHolder(boolean flag, String messageType) {
        if (flag) {
            ShowViewInPlaceHolder(messageType);
            setVisibility(View.VISIBLE);
            parentConteiner.setVisibility(View.GONE);
        } else {
            setVisibility(View.GONE);
            parentConteiner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Changes only the empty-list screen's text; it does not make that screen visible.
     */
    public void setEmptyText(String text){
        emptyTV.setText(text);
    }

    /**
     * A matching key leaves exactly one screen visible; an unknown name hides all three.
     */
    private void ShowViewInPlaceHolder(String showViewName) {
        for (Map.Entry<String, View> entry : meViewManager.entrySet()) {
            if (entry.getKey().equals(showViewName)) {
                entry.getValue().setVisibility(View.VISIBLE);
            } else {
                entry.getValue().setVisibility(View.GONE);
            }
        }
    }

    private void AddPlaceHolderView(String key, View view) {
        addView(view);
        meViewManager.put(key, view);
    }

    public void setParentConteiner(View parentConteiner) {
        this.parentConteiner = parentConteiner;
    }

    public View getParentConteiner(){
        return this.parentConteiner;
    }

    public void setmOnClickReloadDataButtonListener(OnClickReloadDataButton onClickReloadDataButtonListener) {
        this.mOnClickReloadDataButton = onClickReloadDataButtonListener;
    }

    private void init(Context mContext) {
        inflater = LayoutInflater.from(mContext);
        // Inflated with a null root, so layout params on the layout's root element are dropped and
        // addView supplies defaults.
        View mPlaceHolderFirstLoad = inflater.inflate(R.layout.placeholder_first_load, null);
        // Visible from the start, so a new view shows the first-load screen until ShowPlaceHolder
        // is called.
        mPlaceHolderFirstLoad.setVisibility(VISIBLE);
        AddPlaceHolderView(IS_FIRST_LOAD, mPlaceHolderFirstLoad);

        View mPlaceHolderIsEmpty = inflater.inflate(R.layout.placeholder_is_empty, null);
        emptyTV = mPlaceHolderIsEmpty.findViewById(R.id.empty_text);
        mPlaceHolderIsEmpty.setVisibility(GONE);
        AddPlaceHolderView(IS_EMPTY_LIST, mPlaceHolderIsEmpty);

        View mPlaceHolderNoInternet = inflater.inflate(R.layout.placeholder_no_internet, null);
        ImageButton mReloadData = mPlaceHolderNoInternet.findViewById(R.id.reload_data_button);
        mReloadData.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener set by setmOnClickReloadDataButtonListener; with none set,
                // the click throws.
                mOnClickReloadDataButton.setOnClick();
            }
        });

        mPlaceHolderNoInternet.setVisibility(GONE);
        AddPlaceHolderView(NOT_INTERNET, mPlaceHolderNoInternet);
    }

    public interface OnClickReloadDataButton{
        void setOnClick();
    }

}
