/*
 * Builds the issues screen binding by letting ViewDataBinding.mapBindings walk the inflated root
 * into a 24-slot array, then casting the slots by index into the ListScreenBinding constructor.
 * Slot 1 hosts the included map_overlay layout, and its child binding fills slot 2. That child is
 * registered as contained, so its bindings run with this one. No variables or observable fields
 * are bound; dirtyFlags only records whether a rebind is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.databinding.DataBindingComponent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

/**
 * Binding for the issues screen with its issues list, map container and the included map_overlay layout.
 */
public class IssuesMapBinding extends ListScreenBinding  {

	/**
	 * The size 24 must match the count passed to mapBindings and must cover every index used
	 * below, 0 to 23.
	 */
	private static final IncludedLayouts includedLayouts = new IncludedLayouts(24);
	private static final SparseIntArray sparseIds;

	static {
		// Declares that the view at index 1 includes map_overlay, whose binding is stored at index
		// 2 of the mapped array.
		includedLayouts.setIncludes(1, new String[]{"map_overlay"}, new int[]{2}, new int[]{R.layout.map_overlay});
		sparseIds = new SparseIntArray();
		// Views that have IDs but no binding expressions are found by ID and placed at the paired
		// index, from 3 to 23.
		sparseIds.put(com.fendevel.smartcity311.R.id.title, 3);
		sparseIds.put(R.id.tfTitle, 4);

		sparseIds.put(R.id.ivBack, 5);
		sparseIds.put(R.id.ivMenu, 6);
		sparseIds.put(R.id.ibFilter, 7);

		sparseIds.put(R.id.issuesContainer, 8);
		sparseIds.put(R.id.lvIssues, 9);
		sparseIds.put(R.id.issuesProgressBar, 10);
		sparseIds.put(R.id.lNoIssues, 11);
		sparseIds.put(R.id.tvNoIssues, 12);
		sparseIds.put(R.id.tvShowAllIssues, 13);

		sparseIds.put(R.id.mapContainer, 14);
		sparseIds.put(com.fendevel.smartcity311.R.id.spacer, 15);
		sparseIds.put(R.id.llMapActionContainer, 16);
		sparseIds.put(R.id.llWomenAlert, 17);
		sparseIds.put(R.id.seekBarAlert, 18);
		sparseIds.put(R.id.ivNearby, 19);
		sparseIds.put(R.id.tvNearby, 20);
		sparseIds.put(R.id.ibCamera, 21);
		sparseIds.put(R.id.tvMyStuff, 22);
		sparseIds.put(R.id.textLocationDetail, 23);
	}

	private final LinearLayout actionBar;

	private final FrameLayout mapFrame;
	/**
	 * Starts at -1, with every bit set, so a rebind stays pending until executeBindings clears it.
	 */
	private long dirtyFlags = -1;

	public IssuesMapBinding(DataBindingComponent bindingComponent, View root) {
		this(bindingComponent, root, mapBindings(bindingComponent, root, 24, includedLayouts, sparseIds));
	}

	@Override
	protected void executeBindings() {

		synchronized (this) {
			// Cleared under the same lock that hasPendingBindings and invalidateAll use. With no
			// expressions of its own, the only remaining work is the contained binding.
			dirtyFlags = 0;
		}
		executeBindingsOn(toolbar);
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			if (dirtyFlags != 0) {
				return true;
			}
		}
		// The child binding is checked outside the lock; pending work in the child also counts as
		// pending here.
		if (toolbar.hasPendingBindings()) {
			return true;
		}

		return false;
	}

	@Override
	public void invalidateAll() {
		synchronized (this) {
			dirtyFlags = 2;
		}
		toolbar.invalidateAll();
		// requestRebind schedules executeBindings rather than running it immediately.
		requestRebind();
	}

	private IssuesMapBinding(DataBindingComponent bindingComponent, View root, Object[] objects) {
		super(bindingComponent, root, 1
				, (ImageButton) objects[21]
				, (ImageButton) objects[7]
				, (FrameLayout) objects[8]
				, (ProgressBar) objects[10]
				, (ImageButton) objects[5]
				, (ImageButton) objects[6]
				, (ImageView) objects[19]
				, (LinearLayout) objects[11]
				, (LinearLayout) objects[16]
				, (RelativeLayout) objects[17]
				, (PullToRefreshListView) objects[9]
				, (FrameLayout) objects[14]
				, (MapTypeSelectorBinding) objects[2]
				, (SeekBar) objects[18]
				, (ImageButton) objects[15]
				, (TypefaceTextView) objects[23]
				, (TypefaceTextView) objects[4]
				, (FrameLayout) objects[3]
				, (TypefaceTextView) objects[22]
				, (TypefaceTextView) objects[20]
				, (TypefaceTextView) objects[12]
				, (TypefaceTextView) objects[13]
		);
		this.setContainedBinding(toolbar);
		mapFrame = (FrameLayout) objects[0];
		// Clears the tags that mapBindings used to locate the root and slot 1 views.
		this.mapFrame.setTag(null);
		actionBar = (LinearLayout) objects[1];
		this.actionBar.setTag(null);
		this.setRootTag(root);
		// Marks everything dirty so that the first pass runs executeBindings.
		invalidateAll();
	}

	@Override
	public boolean setVariable(int variableId, Object variable) {
		// There are no layout variables, so every id is rejected with false.
		return false;
	}

	@Override
	protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
		return false;
	}
}
