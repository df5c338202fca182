/*
 * Holds the expanded flag and an expanded-component id hint for a view that implements
 * ExpandableWidget, and saves and restores both through a Bundle. When a restored state is
 * expanded, it tells a CoordinatorLayout parent to re-dispatch dependent-view changes so dependent
 * views update.
 */
package expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableHelper {
    private boolean expanded = false;
    private  int expandedComponentIdHint = 0;
    private final View view;

    public ExpandableHelper(ExpandableWidget expandableWidget){
        // The widget must also be a View, or this cast throws ClassCastException.
        this.view = (View)expandableWidget;
    }

    private void notifyParentCoordinator(){
        ViewParent viewParent = view.getParent();
        if(viewParent instanceof CoordinatorLayout){
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout)viewParent;
            coordinatorLayout.dispatchDependentViewsChanged(view);
        }
    }

    public int getExpandedComponentIdHint() {
        return expandedComponentIdHint;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void onRestoreState(Bundle bundle){
        expanded = bundle.getBoolean("expanded", false);
        expandedComponentIdHint = bundle.getInt("expandedComponentIdHint",0);
        // The parent is notified only when the restored state is expanded; a collapsed restore
        // leaves dependent views as they are.
        if(expanded){
            notifyParentCoordinator();
        }
    }

    public Bundle onSaveState(){
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }

    public void setExpandedComponentIdHint(int hint) {
        expandedComponentIdHint = hint;
    }
}
