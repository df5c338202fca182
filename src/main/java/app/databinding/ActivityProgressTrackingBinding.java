/*
 * Gives the progress tracking screen typed access to its views: the check icons, the progress
 * labels and texts, the visit date row, the photo area, the milestone list and the remark inputs.
 * The public constructor asks mapBindings to find all id-bearing views and the root in one walk of
 * the hierarchy. The private constructor then casts each array slot into a public final field. No
 * variables are bound, so invalidateAll, hasPendingBindings and executeBindings only set, read and
 * clear one dirty flag under the binding's lock.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.R;

/**
 * Binding for activity_progress_tracking (AddProgressTrackingActivity), created by the app's
 * DataBinderMapperImpl for the root tag "layout/activity_progress_tracking_0". The layout has no
 * variables; the views are found by id.
 */
public class ActivityProgressTrackingBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is reserved for the root view, so the ids are numbered from 1 to 25 without gaps.
        // Each number is the array index that the private constructor casts for that view, and the
        // two lists must change together.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.financialCheck1, 1);
        sViewsWithIds.put(R.id.financialCheck2, 2);
        sViewsWithIds.put(R.id.financialCheck3, 3);
        sViewsWithIds.put(R.id.financialCheck4, 4);
        sViewsWithIds.put(R.id.financialCheck5, 5);
        sViewsWithIds.put(R.id.physicalCheck1, 6);
        sViewsWithIds.put(R.id.physicalCheck2, 7);
        sViewsWithIds.put(R.id.physicalCheck3, 8);
        sViewsWithIds.put(R.id.physicalCheck4, 9);
        sViewsWithIds.put(R.id.physicalCheck5, 10);
        sViewsWithIds.put(R.id.physicalProgressLabel, 11);
        sViewsWithIds.put(R.id.dayProgressLabel, 12);
        sViewsWithIds.put(R.id.financialProgressLabel, 13);
        sViewsWithIds.put(R.id.financialProgressText, 14);
        sViewsWithIds.put(R.id.physicalProgressText, 15);
        sViewsWithIds.put(R.id.dayProgressText, 16);
        sViewsWithIds.put(R.id.visitDateButton, 17);
        sViewsWithIds.put(R.id.visitDateText, 18);
        sViewsWithIds.put(R.id.photoContainer, 19);
        sViewsWithIds.put(R.id.milestoneHint, 20);
        sViewsWithIds.put(R.id.milestoneLayout, 21);
        sViewsWithIds.put(R.id.milestoneList, 22);
        sViewsWithIds.put(R.id.officerVisitedText, 23);
        sViewsWithIds.put(R.id.otherRemarksText, 24);
        // The view with id flAddPhoto lands in slot 25 but is exposed as the field addPhotoButton.
        // Code using this binding must read that field name, not the id's name.
        sViewsWithIds.put(R.id.flAddPhoto, 25);
    }

    @NonNull
    public final android.widget.ImageView financialCheck1;
    @NonNull
    public final android.widget.ImageView financialCheck2;
    @NonNull
    public final android.widget.ImageView financialCheck3;
    @NonNull
    public final android.widget.ImageView financialCheck4;
    @NonNull
    public final android.widget.ImageView financialCheck5;
    @NonNull
    public final android.widget.ImageView physicalCheck1;
    @NonNull
    public final android.widget.ImageView physicalCheck2;
    @NonNull
    public final android.widget.ImageView physicalCheck3;
    @NonNull
    public final android.widget.ImageView physicalCheck4;
    @NonNull
    public final android.widget.ImageView physicalCheck5;
    @NonNull
    public final android.widget.TextView physicalProgressLabel;
    @NonNull
    public final android.widget.TextView dayProgressLabel;
    @NonNull
    public final android.widget.TextView financialProgressLabel;
    @NonNull
    public final android.widget.TextView financialProgressText;
    @NonNull
    public final android.widget.TextView physicalProgressText;
    /**
     * Unlike the financial and physical progress texts, the day progress value is an EditText, so
     * it is the one progress figure the user can type.
     */
    @NonNull
    public final android.widget.EditText dayProgressText;
    @NonNull
    public final android.widget.LinearLayout visitDateButton;
    @NonNull
    public final android.widget.TextView visitDateText;
    @NonNull
    public final android.widget.LinearLayout photoContainer;
    @NonNull
    public final android.widget.TextView milestoneHint;
    @NonNull
    public final android.widget.LinearLayout milestoneLayout;
    /**
     * Like any RecyclerView, this list shows nothing until the screen gives it a layout manager
     * and an adapter. The binding sets neither.
     */
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView milestoneList;
    @NonNull
    public final android.widget.EditText officerVisitedText;
    @NonNull
    public final android.widget.EditText otherRemarksText;
    @NonNull
    public final android.widget.FrameLayout addPhotoButton;

    /**
     * The root layout is kept only so that its tag can be cleared in the constructor. It is not
     * exposed to callers.
     */
    @NonNull
    private final android.view.ViewGroup mboundView0;

    /**
     * The flag starts at -1 and becomes 1 as soon as the constructor's invalidateAll runs. Any
     * non-zero value makes hasPendingBindings report true until executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public ActivityProgressTrackingBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 26 is the root plus the 25 numbered slots. It must be at least one
        // more than the highest slot in sViewsWithIds, or the casts in the private constructor
        // would index past the end.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }

    private ActivityProgressTrackingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The zero local-field count means there are no observable fields to watch, which is why
        // onFieldChange always answers false.
        super(bindingComponent, root, 0);
        this.financialCheck1 = (android.widget.ImageView) bindings[1];
        this.financialCheck2 = (android.widget.ImageView) bindings[2];
        this.financialCheck3 = (android.widget.ImageView) bindings[3];
        this.financialCheck4 = (android.widget.ImageView) bindings[4];
        this.financialCheck5 = (android.widget.ImageView) bindings[5];
        this.physicalCheck1 = (android.widget.ImageView) bindings[6];
        this.physicalCheck2 = (android.widget.ImageView) bindings[7];
        this.physicalCheck3 = (android.widget.ImageView) bindings[8];
        this.physicalCheck4 = (android.widget.ImageView) bindings[9];
        this.physicalCheck5 = (android.widget.ImageView) bindings[10];
        this.physicalProgressLabel = (android.widget.TextView) bindings[11];
        this.dayProgressLabel = (android.widget.TextView) bindings[12];
        this.financialProgressLabel = (android.widget.TextView) bindings[13];
        this.financialProgressText = (android.widget.TextView) bindings[14];
        this.physicalProgressText = (android.widget.TextView) bindings[15];
        this.dayProgressText = (android.widget.EditText) bindings[16];
        this.visitDateButton = (android.widget.LinearLayout) bindings[17];
        this.visitDateText = (android.widget.TextView) bindings[18];
        this.photoContainer = (android.widget.LinearLayout) bindings[19];
        this.milestoneHint = (android.widget.TextView) bindings[20];
        this.milestoneLayout = (android.widget.LinearLayout) bindings[21];
        this.milestoneList = (androidx.recyclerview.widget.RecyclerView) bindings[22];
        this.officerVisitedText = (android.widget.EditText) bindings[23];
        this.otherRemarksText = (android.widget.EditText) bindings[24];
        this.addPhotoButton = (android.widget.FrameLayout) bindings[25];
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        // The root's tag is cleared before setRootTag records this binding on the root.
        // invalidateAll is last, so the first rebind is scheduled only after every field is
        // assigned.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is written under the same lock that hasPendingBindings and executeBindings use
        // to read and clear it. Without the lock, a call from another thread could see a
        // half-finished update.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // requestRebind is outside the lock, so the lock is held only for the flag write and not
        // while a rebind is scheduled.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so the only work of a rebind is to mark it done. After this,
            // hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables, so every variable id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
