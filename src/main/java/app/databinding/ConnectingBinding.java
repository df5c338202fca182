/*
 * Abstract view holder for a layout with a list and a title: of the eight views its constructor
 * receives, only the RecyclerView and the tfTitle text view are kept as public fields.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.view.TypefaceTextView;

public abstract class ConnectingBinding extends ViewDataBinding {
public final RecyclerView recyclerView;
public final TypefaceTextView titleText;

protected ConnectingBinding(Object bindingComponent, View root, int localFieldCount, ImageButton backButton, LinearLayout buttons, RecyclerView recyclerView, NestedScrollView scrollView, TypefaceTextView tfTitle, FrameLayout title, TypefaceTextView tvNext, TypefaceTextView tvSaveDraft) {

        super(bindingComponent, root, localFieldCount);

        this.recyclerView = recyclerView;
        // titleText takes the tfTitle text view, not the title FrameLayout.
        this.titleText = tfTitle;

        }
        }
