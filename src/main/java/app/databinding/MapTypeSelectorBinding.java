/*
 * Holds the standard, satellite and hybrid map-type options as public fields that a subclass fills
 * from its view lookup. Callers work with the three views directly, since the class binds no data.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.fendevel.smartcity311.view.CheckedTypefaceTextView;

public abstract class MapTypeSelectorBinding extends ViewDataBinding {

    public final CheckedTypefaceTextView hybridButton;

    public final CheckedTypefaceTextView satelliteButton;

    public final CheckedTypefaceTextView standardButton;

    protected MapTypeSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount, CheckedTypefaceTextView tvHybrid, CheckedTypefaceTextView tvSatellite, CheckedTypefaceTextView tvStandard) {
        super(_bindingComponent, _root, _localFieldCount);
        this.hybridButton = tvHybrid;
        this.satelliteButton = tvSatellite;
        this.standardButton = tvStandard;
    }
}
