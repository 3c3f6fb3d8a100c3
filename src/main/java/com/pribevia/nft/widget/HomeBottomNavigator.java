/*
 * A bottom navigation bar inflated from layout_home_navigator, in which each child of rootLayout
 * is a tab identified by its index. The constructor gives every child a click listener: tapping
 * the current tab calls the reselect listener, and tapping another tab selects it and calls the
 * selection listener, except that tab 1 opens UVerifyLoginActivity instead while the user is not
 * logged in. setCurrent marks exactly one child as selected and records it as current, and the
 * constructor starts on tab 0. setPersonalUnread shows or hides the personalUnread badge.
 */
package com.pribevia.nft.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.pribevia.nft.R;
import com.pribevia.nft.databinding.MainTabBinding;
import com.pribevia.nft.entity.UserEntity;
import com.pribevia.nft.ui.UVerifyLoginActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 自定义底部导航栏
 */
public final class HomeBottomNavigator extends LinearLayout {

    private MainTabBinding bindingView;
    private int current;
    /**
     * Called with the tab index when the already current tab is tapped again.
     */
    private Function1<? super Integer, Unit> reSelectListener;
    private Function1<? super Integer, Unit> listener;

    public HomeBottomNavigator(Context context) {
        this(context, null);
    }

    public HomeBottomNavigator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeBottomNavigator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindingView = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.layout_home_navigator,
                this,
                true
        );
        int childCount = bindingView.rootLayout.getChildCount();
        if (childCount > 0) {
            int i = 0;
            do {
                // A fresh local for each pass, so each click listener keeps its own tab position.
                int index = i;
                i++;
                bindingView.rootLayout.getChildAt(index).setOnClickListener(view -> {
                    if (current == index) {
                        if (reSelectListener != null) {
                            reSelectListener.invoke(index);
                        }
                    } else {
                        // 未登录时点击第二个item，先跳转登录
                        if (!UserEntity.CREATOR.isLogin() && index == 1) {
                            // The login redirect returns before current changes, so the previously
                            // selected tab stays selected and current.
                            View root = bindingView.llIndex;
                            Intent intent = new Intent();
                            intent.setClass(bindingView.llIndex.getContext(), UVerifyLoginActivity.class);
                            ContextCompat.startActivity((root.getContext()), intent, null);
                            return;
                        }
                        setCurrent(index);
                        if (listener != null) {
                            listener.invoke(index);
                        }
                    }
                    current = index;
                });
                if (i >= childCount) {
                    break;
                }

            } while (true);
        }
        // Starts on tab 0; this needs at least one child, because setCurrent indexes the children
        // directly.
        setCurrent(0);
    }

    public final void setCurrent(int index) {
        int childCount = bindingView.rootLayout.getChildCount();

        if (childCount > 0) {
            int i = 0;
            do {
                // Clears every tab first so that exactly one child ends up selected.
                bindingView.rootLayout.getChildAt(i++).setSelected(false);
            } while (i < childCount);
        }
        // An index outside 0 to childCount minus 1 makes getChildAt return null, and this call
        // then throws a NullPointerException.
        bindingView.rootLayout.getChildAt(index).setSelected(true);
        // Kept in step, so a page set from outside (MainActivity's restored page) is not taken for a reselect.
        current = index;
    }

    public final void setOnItemSelectedListener(Function1<? super Integer, Unit> listener) {
        this.listener = listener;
    }

    public final void setPersonalUnread(int unreadNum) {
        // Zero or negative counts hide the badge; any positive count shows it, and this method
        // sets no number on it.
        if (unreadNum <= 0) {
            bindingView.personalUnread.setVisibility(GONE);
        } else {
            bindingView.personalUnread.setVisibility(VISIBLE);
        }
    }

}
