/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (jfeinstein SlidingMenu, served by no
 * package registry). It keeps the members the app calls: attach to an activity, a main menu and a
 * secondary menu, the mode (LEFT / RIGHT / LEFT_RIGHT), the behind offset, show/hide/toggle and the
 * close listener. The work is done plainly: the SlidingMenu lies over the activity's content as a
 * full-size layer; a shown menu fills the width less the behind offset on its side, over a dimmed
 * strip that closes the menu when tapped. Hidden menus take no touches, so the content works as usual.
 * Dragging the menu open by a swipe (setSlidingEnabled) is not offered: menus open through the calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    /** Which page shows: the left menu, the content, or the right menu (as the library's pages 0, 1, 2). */
    private static final int PAGE_LEFT = 0;
    private static final int PAGE_CONTENT = 1;
    private static final int PAGE_RIGHT = 2;

    public interface OnCloseListener {
        void onClose();
    }

    private final View scrim;
    private final FrameLayout leftHolder;
    private final FrameLayout rightHolder;

    private View menu;
    private View secondaryMenu;
    private int mode = LEFT;
    private int behindOffset;
    private int page = PAGE_CONTENT;
    private boolean slidingEnabled = true;
    private OnCloseListener closeListener;

    public SlidingMenu(Context context) {
        super(context);
        scrim = new View(context);
        scrim.setBackgroundColor(Color.argb(96, 0, 0, 0));
        scrim.setVisibility(GONE);
        scrim.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        addView(scrim, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        leftHolder = newHolder(context, Gravity.START);
        rightHolder = newHolder(context, Gravity.END);
    }

    private FrameLayout newHolder(Context context, int gravity) {
        FrameLayout holder = new FrameLayout(context);
        holder.setBackgroundColor(Color.WHITE);
        holder.setClickable(true);
        holder.setVisibility(GONE);
        addView(holder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
        return holder;
    }

    /** Lays this menu over the activity's content (SLIDING_CONTENT) or over its whole window (SLIDING_WINDOW). */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        menu = view;
        placeMenus();
    }

    public void setSecondaryMenu(View view) {
        secondaryMenu = view;
        placeMenus();
    }

    public void setMode(int mode) {
        if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
        }
        this.mode = mode;
        placeMenus();
    }

    /** The width of the content left visible beside an open menu, from a dimension resource. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getContext().getResources().getDimensionPixelSize(resId);
        requestLayout();
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    public void showMenu() {
        // As in the library, a RIGHT-mode menu opens on the right.
        setPage(mode == RIGHT ? PAGE_RIGHT : PAGE_LEFT);
    }

    public void showSecondaryMenu() {
        // As in the library, a LEFT-mode menu has no right page: the left one opens.
        setPage(mode == LEFT ? PAGE_LEFT : PAGE_RIGHT);
    }

    public void showContent() {
        setPage(PAGE_CONTENT);
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    public boolean isMenuShowing() {
        return page != PAGE_CONTENT;
    }

    public boolean isSecondaryMenuShowing() {
        return page == PAGE_RIGHT;
    }

    /** The view each side shows: the left side the main menu, the right side the secondary one. With
     *  one side only (LEFT or RIGHT mode) that side shows whichever menu was given. */
    private void placeMenus() {
        View left = mode == RIGHT ? null : (menu != null || mode == LEFT_RIGHT ? menu : secondaryMenu);
        View right = mode == LEFT ? null : (secondaryMenu != null || mode == LEFT_RIGHT ? secondaryMenu : menu);
        putInto(leftHolder, left);
        putInto(rightHolder, right);
    }

    private static void putInto(FrameLayout holder, View view) {
        if (holder.getChildCount() > 0 && holder.getChildAt(0) == view) {
            return;
        }
        holder.removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            holder.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private void setPage(int newPage) {
        int oldPage = page;
        page = newPage;
        leftHolder.setVisibility(newPage == PAGE_LEFT ? VISIBLE : GONE);
        rightHolder.setVisibility(newPage == PAGE_RIGHT ? VISIBLE : GONE);
        scrim.setVisibility(newPage == PAGE_CONTENT ? GONE : VISIBLE);
        if (newPage != PAGE_CONTENT) {
            bringToFront();
        }
        if (oldPage != PAGE_CONTENT && newPage == PAGE_CONTENT && closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int menuWidth = Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - behindOffset);
        leftHolder.getLayoutParams().width = menuWidth;
        rightHolder.getLayoutParams().width = menuWidth;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
