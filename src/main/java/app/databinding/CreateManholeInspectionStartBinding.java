package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Views of the first manhole inspection step (activity_create_manhole_inspection_start): title,
 * zone, ward and nearby manhole pickers and the road name.
 */
public abstract class CreateManholeInspectionStartBinding extends ViewDataBinding {

    public final EditText etRoad;

    public final Spinner spManhole;

    public final Spinner spWard;

    public final Spinner spZone;

    public final TextView tvTitle;

    protected CreateManholeInspectionStartBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText etRoad, Spinner spManhole, Spinner spWard, Spinner spZone, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etRoad = etRoad;
        this.spManhole = spManhole;
        this.spWard = spWard;
        this.spZone = spZone;
        this.tvTitle = tvTitle;
    }
}
