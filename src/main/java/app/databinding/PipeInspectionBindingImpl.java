/*
 * Concrete binding for the pipe inspection layout that only resolves views: it has no variables or
 * binding expressions. setVariable always returns false, and executeBindings just clears the dirty
 * flags. mapBindings finds each view once by id and fills a 40-slot array. The constructor casts
 * each slot to its widget type and hands it to the parent constructor, which stores the views
 * exposed as fields. It then tags the root with this binding and marks everything dirty, so a
 * first rebind is scheduled.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.view.TypefaceTextView;

public class PipeInspectionBindingImpl extends PipeInspectionBinding {
  @Nullable
  private static final IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings fills. Slot 0 is the root, and the
   * numbers 1 to 39 are the ones the private constructor reads. Renumbering an entry without
   * updating the matching bindings[n] cast hands the wrong view to a field or throws
   * ClassCastException.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Slot 1 (id title) is passed as the FrameLayout and slot 2 (tfTitle) as the title text field,
    // so the field named title holds the tfTitle view.
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.title, 1);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.tfTitle, 2);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.ivBack, 3);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.scrollView, 4);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.rvAddPhoto, 5);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtDiaOfPipe, 6);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.spTypeOfCover, 7);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtWaterDepthDownstream, 8);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioGood, 9);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioPoor, 10);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.rvCondition, 11);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioMisplaceCoverYes, 12);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioMisplaceCoverNo, 13);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.llMisplaceCover, 14);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtMisplaceCoverRemark, 15);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioDrainageOverflowYes, 16);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioDrainageOverflowNo, 17);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.llDrainageOverflow, 18);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtDrainageOverflowRemark, 19);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioDamagedCoverYes, 20);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioDamagedCoverNo, 21);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.llDamagedCover, 22);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtDamagedCoverRemark, 23);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioPoisonousGasYes, 24);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioPoisonousGasNo, 25);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.llPoisonousGas, 26);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtPoisonousGasRemark, 27);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioEventOfIndustrialDischargeYes, 28);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioEventOfIndustrialDischargeNo, 29);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.llEventOfIndustrialDischarge, 30);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtEventOfIndustrialDischargeRemark, 31);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioSiltingYes, 32);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.radioSiltingNo, 33);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.llSilting, 34);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtSiltingRemark, 35);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.edtConnectingPipeDetail, 36);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.llButtonDraftNext, 37);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvSaveDraft, 38);
    sViewsWithIds.put(com.fendevel.smartcity311.R.id.tvNext, 39);
  }

  private final LinearLayout rootLayout;

  /**
   * Any non-zero value means a rebind is pending. The constructor's invalidateAll sets it to 1,
   * and executeBindings resets it to 0.
   */
  private long dirtyFlags = -1;

  public PipeInspectionBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
    // 40 must stay one above the highest index (39) so every entry has a slot. A new view would
    // take index 40 and raise this count to 41.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      dirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
          return true;
      }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        dirtyFlags = 1;
    }
    requestRebind();
  }

  private PipeInspectionBindingImpl(DataBindingComponent bindingComponent, @NonNull View root,
      @NonNull Object[] bindings) {
    // Arguments follow the parent's parameter order, not slot order. For example, the first
    // argument, connectingPipeDetail, comes from slot 36. Each Yes/No pair gives its No radio
    // before its Yes, as with damagedCoverNoRadio from slot 21 followed by damagedCoverYesRadio
    // from slot 20.
    super(bindingComponent, root, 0, (EditText) bindings[36], (EditText) bindings[23], (EditText) bindings[6], (EditText) bindings[19], (EditText) bindings[31], (EditText) bindings[15], (EditText) bindings[27], (EditText) bindings[35], (EditText) bindings[8], (ImageButton) bindings[3], (LinearLayout) bindings[37], (LinearLayout) bindings[22], (LinearLayout) bindings[18], (LinearLayout) bindings[30], (LinearLayout) bindings[14], (LinearLayout) bindings[26], (LinearLayout) bindings[34], (RadioButton) bindings[21], (RadioButton) bindings[20], (RadioButton) bindings[17], (RadioButton) bindings[16], (RadioButton) bindings[29], (RadioButton) bindings[28], (RadioButton) bindings[9], (RadioButton) bindings[13], (RadioButton) bindings[12], (RadioButton) bindings[25], (RadioButton) bindings[24], (RadioButton) bindings[10], (RadioButton) bindings[33], (RadioButton) bindings[32], (RecyclerView) bindings[5], (RecyclerView) bindings[11], (ScrollView) bindings[4], (Spinner) bindings[7], (TypefaceTextView) bindings[2], (FrameLayout) bindings[1], (TypefaceTextView) bindings[39], (TypefaceTextView) bindings[38]
        );
    this.rootLayout = (LinearLayout) bindings[0];
    // Clearing the root's plain tag and then calling setRootTag lets DataBindingUtil.getBinding
    // find this binding from the root view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    // Marks the binding dirty so the framework schedules a first executeBindings. With no
    // expressions, that pass only resets the flags.
    invalidateAll();
  }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
