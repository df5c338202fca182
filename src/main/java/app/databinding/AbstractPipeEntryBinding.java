/*
 * Holds direct references to the views of one pipe row: a delete image and three text fields for
 * type, pipe diameter and depth to base.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class AbstractPipeEntryBinding extends androidx.databinding.ViewDataBinding {

    public final ImageView imgDelete;

    public final EditText txtDepthToBase;

    public final EditText txtPipeDiameter;

    public final EditText txtType;

    /**
     * llPositive is accepted but not stored, so only four of the five views passed in can be
     * reached through fields.
     */
    protected AbstractPipeEntryBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imgDelete, LinearLayout llPositive, EditText txtDepthToBase, EditText txtPipeDiameter, EditText txtType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imgDelete = imgDelete;
        this.txtDepthToBase = txtDepthToBase;
        this.txtPipeDiameter = txtPipeDiameter;
        this.txtType = txtType;
    }

}
