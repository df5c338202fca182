/*
 * Binds a property inspection layout by collecting its views into a fixed-slot array and passing
 * them, cast to their widget types, to the DashboardBinding superclass. A static table maps each
 * layout view id to a slot from 1 to 105. mapBindings fills a 106-element array from the root
 * view, and the private constructor reads slot 0 as the root layout and the other slots as typed
 * views. There are no binding variables or observable fields, so the dirty flag only records
 * whether a rebind has been requested, and executeBindings just clears it. Construction ends with
 * invalidateAll, which schedules the first rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

/**
 * Holds the layout-specific slot mapping and the binding lifecycle methods, while the typed view
 * references are handed to DashboardBinding's constructor.
 */
public class PropertyInspectionBinding extends DashboardBinding {

    /**
     * No layouts are included through include tags, so mapBindings receives null for the
     * included-layout description.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a layout view id to its slot index in the bindings array; mapBindings places each view
     * it finds with one of these ids at that index.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is left out of the table because the constructor reads it as the root
        // LinearLayout, so ids run from 1 to 105 with no gaps, which is why 106 is passed as the
        // array size.
        sViewsWithIds = new SparseIntArray();
        // The title id is written fully qualified while the rest use the imported R, but both name
        // the same R class.
        sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 1);
        sViewsWithIds.put(R.id.tfTitle, 2);
        sViewsWithIds.put(R.id.ivBack, 3);
        sViewsWithIds.put(R.id.imgSendMail, 4);
        sViewsWithIds.put(R.id.llFamilyCard, 5);
        sViewsWithIds.put(R.id.imgFamilyDetail, 6);
        sViewsWithIds.put(R.id.llFamilyDetail, 7);
        sViewsWithIds.put(R.id.txtZone, 8);
        sViewsWithIds.put(R.id.txtWard, 9);
        sViewsWithIds.put(R.id.txtBeat, 10);
        sViewsWithIds.put(R.id.txtPropertyType, 11);
        sViewsWithIds.put(R.id.txtPropertyName, 12);
        sViewsWithIds.put(R.id.txtBlock, 13);
        sViewsWithIds.put(R.id.txtHouseNumber, 14);
        sViewsWithIds.put(R.id.txtAddress, 15);
        sViewsWithIds.put(R.id.txtLandmark2, 16);
        sViewsWithIds.put(R.id.llFamilyCardSecond, 17);
        sViewsWithIds.put(R.id.imgFamilyDetailSecond, 18);
        sViewsWithIds.put(R.id.llFamilyDetailSecond, 19);
        sViewsWithIds.put(R.id.txtVisitedDate, 20);
        sViewsWithIds.put(R.id.txtOwnerName, 21);
        sViewsWithIds.put(R.id.txtOwnerAge, 22);
        sViewsWithIds.put(R.id.txtOwnerCast, 23);
        sViewsWithIds.put(R.id.txtOwnerMobile, 24);
        sViewsWithIds.put(R.id.llFamilyMember, 25);
        sViewsWithIds.put(R.id.rvFamilyMember, 26);
        sViewsWithIds.put(R.id.llInspectionCard, 27);
        sViewsWithIds.put(R.id.imgInspection, 28);
        sViewsWithIds.put(R.id.llInspection, 29);
        sViewsWithIds.put(R.id.txtPropertyInvestigationTotal, 30);
        sViewsWithIds.put(R.id.txtNegativeTotal, 31);
        sViewsWithIds.put(R.id.llKothiPositive, 32);
        sViewsWithIds.put(R.id.txtPositiveTotal, 33);
        sViewsWithIds.put(R.id.llKhotiCaptureImage, 34);
        sViewsWithIds.put(R.id.llKhotiActionTakenImage, 35);
        sViewsWithIds.put(R.id.txtOverHeadInvestigationTotal, 36);
        sViewsWithIds.put(R.id.txtOverHeadNegativeTotal, 37);
        sViewsWithIds.put(R.id.llOverhadPositive, 38);
        sViewsWithIds.put(R.id.txtOverHeadPositiveTotal, 39);
        sViewsWithIds.put(R.id.llOverhadCaptureImage, 40);
        sViewsWithIds.put(R.id.llOverhadActionTakenImage, 41);
        sViewsWithIds.put(R.id.txtScrapInvestigationTotal, 42);
        sViewsWithIds.put(R.id.txtScrapNegativeTotal, 43);
        sViewsWithIds.put(R.id.llScrapPositive, 44);
        sViewsWithIds.put(R.id.txtScrapPositiveTotal, 45);
        sViewsWithIds.put(R.id.llScrapCaptureImage, 46);
        sViewsWithIds.put(R.id.llScrapActionTakenImage, 47);
        sViewsWithIds.put(R.id.txtIsNotice, 48);
        sViewsWithIds.put(R.id.llIsChallan, 49);
        sViewsWithIds.put(R.id.txtIsChallan, 50);
        sViewsWithIds.put(R.id.llChallanAmount, 51);
        sViewsWithIds.put(R.id.txtChallanAmount, 52);
        sViewsWithIds.put(R.id.llInspectionCardSecond, 53);
        sViewsWithIds.put(R.id.imgInspectionSecond, 54);
        sViewsWithIds.put(R.id.llInspectionSecond, 55);
        sViewsWithIds.put(R.id.txtHasFiver, 56);
        sViewsWithIds.put(R.id.llHasFiver, 57);
        sViewsWithIds.put(R.id.txtFiverPersonsCount, 58);
        sViewsWithIds.put(R.id.txtRDT, 59);
        sViewsWithIds.put(R.id.txtBs, 60);
        sViewsWithIds.put(R.id.cardRdt, 61);
        sViewsWithIds.put(R.id.llRdtCard, 62);
        sViewsWithIds.put(R.id.imgRdt, 63);
        sViewsWithIds.put(R.id.llRdt, 64);
        sViewsWithIds.put(R.id.rvRdt, 65);
        sViewsWithIds.put(R.id.cardBs, 66);
        sViewsWithIds.put(R.id.llBsCard, 67);
        sViewsWithIds.put(R.id.imgBs, 68);
        sViewsWithIds.put(R.id.llBs, 69);
        sViewsWithIds.put(R.id.rvBs, 70);
        sViewsWithIds.put(R.id.llVectorsBornCard, 71);
        sViewsWithIds.put(R.id.imgVectorsBorn, 72);
        sViewsWithIds.put(R.id.llVectorsBorn, 73);
        sViewsWithIds.put(R.id.txtVectorsBorn, 74);
        sViewsWithIds.put(R.id.llVectorsBornPositive, 75);
        sViewsWithIds.put(R.id.txtDengue, 76);
        sViewsWithIds.put(R.id.txtChikungunya, 77);
        sViewsWithIds.put(R.id.txtPV, 78);
        sViewsWithIds.put(R.id.txtPF, 79);
        sViewsWithIds.put(R.id.txtMix, 80);
        sViewsWithIds.put(R.id.cardDengue, 81);
        sViewsWithIds.put(R.id.llDengueCard, 82);
        sViewsWithIds.put(R.id.imgDengue, 83);
        sViewsWithIds.put(R.id.llDengue, 84);
        sViewsWithIds.put(R.id.rvDengue, 85);
        sViewsWithIds.put(R.id.cardChikungunya, 86);
        sViewsWithIds.put(R.id.llChikungunyaCard, 87);
        sViewsWithIds.put(R.id.imgChikungunya, 88);
        sViewsWithIds.put(R.id.llChikungunya, 89);
        sViewsWithIds.put(R.id.rvChikungunya, 90);
        sViewsWithIds.put(R.id.cardPv, 91);
        sViewsWithIds.put(R.id.llPvCard, 92);
        sViewsWithIds.put(R.id.imgPv, 93);
        sViewsWithIds.put(R.id.llPv, 94);
        sViewsWithIds.put(R.id.rvPv, 95);
        sViewsWithIds.put(R.id.cardPF, 96);
        sViewsWithIds.put(R.id.llPFCard, 97);
        sViewsWithIds.put(R.id.imgPF, 98);
        sViewsWithIds.put(R.id.llPF, 99);
        sViewsWithIds.put(R.id.rvPF, 100);
        sViewsWithIds.put(R.id.cardMix, 101);
        sViewsWithIds.put(R.id.llMixCard, 102);
        sViewsWithIds.put(R.id.imgMix, 103);
        sViewsWithIds.put(R.id.llMix, 104);
        sViewsWithIds.put(R.id.rvMix, 105);
    }

    /**
     * Starts with all bits set, so the binding reports pending work from the moment it exists;
     * within this class it is afterwards only set to 1 by invalidateAll and reset to 0 by
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    /**
     * Outermost view of the inflated layout, taken from slot 0 of the bindings array.
     */
    private final LinearLayout rootLayout;

    public PropertyInspectionBinding(DataBindingComponent bindingComponent, View root) {
        // 106 is the 105 id slots in sViewsWithIds plus slot 0 for the root; the private
        // constructor indexes slots up to 105, so the array must be at least this large.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 106, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        // Locks on the instance because hasPendingBindings and invalidateAll read and write the
        // same flag under the same lock.
        synchronized (this) {
            // Clearing the flag is the whole bind step, since with no variables there are no
            // values to push into the views; after this, hasPendingBindings returns false until
            // the next invalidateAll.
            mDirtyFlags = 0L;
        }

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, so both the initial -1 and the 1 set by
            // invalidateAll answer true; for example, right after construction this returns true
            // until executeBindings has run.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The flag is set before requestRebind so that the scheduled pass finds work pending.
            this.mDirtyFlags = 1L;
        }
        // requestRebind asks the ViewDataBinding base to schedule a rebind pass, which leads to
        // executeBindings; it is called outside the lock.
        this.requestRebind();
    }

    /**
     * Receives the array filled by mapBindings, indexed by the slots in sViewsWithIds; within this
     * class it is reached only through the public constructor.
     */
    private PropertyInspectionBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parameter order of DashboardBinding's constructor, not slot order:
        // the list starts with slot 66, and tfTitle (slot 2) and the title FrameLayout (slot 1)
        // appear near the end. Each cast must match the widget type the layout declares for that
        // id, or construction fails with a ClassCastException. The localFieldCount of 0 means no
        // observable fields are tracked.
        super(bindingComponent, root, 0, (CardView) bindings[66], (CardView) bindings[86], (CardView) bindings[81]
                , (CardView) bindings[101], (CardView) bindings[96], (CardView) bindings[91], (CardView) bindings[61]
                , (AppCompatImageView) bindings[68], (AppCompatImageView) bindings[88], (AppCompatImageView) bindings[83]
                , (AppCompatImageView) bindings[6], (AppCompatImageView) bindings[18], (AppCompatImageView) bindings[28]
                , (AppCompatImageView) bindings[54], (AppCompatImageView) bindings[103], (AppCompatImageView) bindings[98]
                , (AppCompatImageView) bindings[93], (AppCompatImageView) bindings[63], (ImageView) bindings[4]
                , (AppCompatImageView) bindings[72], (ImageButton) bindings[3], (LinearLayoutCompat) bindings[69]
                , (FrameLayout) bindings[67], (LinearLayoutCompat) bindings[51], (LinearLayoutCompat) bindings[89]
                , (FrameLayout) bindings[87], (LinearLayoutCompat) bindings[84], (FrameLayout) bindings[82]
                , (FrameLayout) bindings[5], (FrameLayout) bindings[17], (LinearLayoutCompat) bindings[7]
                , (LinearLayoutCompat) bindings[19], (LinearLayoutCompat) bindings[25], (LinearLayoutCompat) bindings[57]
                , (LinearLayoutCompat) bindings[29], (FrameLayout) bindings[27], (FrameLayout) bindings[53]
                , (LinearLayoutCompat) bindings[55], (LinearLayoutCompat) bindings[49], (LinearLayoutCompat) bindings[35]
                , (LinearLayoutCompat) bindings[34], (LinearLayoutCompat) bindings[32], (LinearLayoutCompat) bindings[104]
                , (FrameLayout) bindings[102], (LinearLayoutCompat) bindings[41], (LinearLayoutCompat) bindings[40]
                , (LinearLayoutCompat) bindings[38], (LinearLayoutCompat) bindings[99], (FrameLayout) bindings[97]
                , (LinearLayoutCompat) bindings[94], (FrameLayout) bindings[92], (LinearLayoutCompat) bindings[64]
                , (FrameLayout) bindings[62], (LinearLayoutCompat) bindings[47], (LinearLayoutCompat) bindings[46]
                , (LinearLayoutCompat) bindings[44], (LinearLayoutCompat) bindings[73], (FrameLayout) bindings[71]
                , (LinearLayoutCompat) bindings[75], (RecyclerView) bindings[70], (RecyclerView) bindings[90]
                , (RecyclerView) bindings[85], (RecyclerView) bindings[26], (RecyclerView) bindings[105]
                , (RecyclerView) bindings[100], (RecyclerView) bindings[95], (RecyclerView) bindings[65]
                , (TypefaceTextView) bindings[2], (FrameLayout) bindings[1], (TypefaceTextView) bindings[15]
                , (TypefaceTextView) bindings[10], (TypefaceTextView) bindings[13], (TypefaceTextView) bindings[60]
                , (TypefaceTextView) bindings[52], (TypefaceTextView) bindings[77], (TypefaceTextView) bindings[76]
                , (TypefaceTextView) bindings[58], (TypefaceTextView) bindings[56], (TypefaceTextView) bindings[14]
                , (TypefaceTextView) bindings[50], (TypefaceTextView) bindings[48], (TypefaceTextView) bindings[16]
                , (TypefaceTextView) bindings[80], (TypefaceTextView) bindings[31], (TypefaceTextView) bindings[36]
                , (TypefaceTextView) bindings[37], (TypefaceTextView) bindings[39], (TypefaceTextView) bindings[22]
                , (TypefaceTextView) bindings[23], (TypefaceTextView) bindings[24], (TypefaceTextView) bindings[21]
                , (TypefaceTextView) bindings[79], (TypefaceTextView) bindings[78], (TypefaceTextView) bindings[33]
                , (TypefaceTextView) bindings[30], (TypefaceTextView) bindings[12], (TypefaceTextView) bindings[11]
                , (TypefaceTextView) bindings[59], (TypefaceTextView) bindings[42], (TypefaceTextView) bindings[43]
                , (TypefaceTextView) bindings[45], (TypefaceTextView) bindings[74], (TypefaceTextView) bindings[20]
                , (TypefaceTextView) bindings[9], (TypefaceTextView) bindings[8]);
        // Slot 0 holds the root view itself, cast to LinearLayout, so the layout's outermost
        // element must be a LinearLayout.
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root layout's view tag once mapping is done; setRootTag then attaches this
        // binding to the root view so the binding can be looked up from that view.
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        // Runs last so that every view reference is in place before the first rebind is scheduled.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This binding has no variables, so no variable id is accepted and every call reports
        // false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With localFieldCount 0 no observable fields are registered, so there is nothing to react
        // to, and false requests no rebind.
        return false;
    }
}
