/*
 * Supplies a list of DataCapture items to an adapter view, one text row per item showing its name.
 * It uses the same item_datacapture_type layout and text view as the sub-entity adapter, reusing
 * convertView when one is given and inflating otherwise.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.DataCapture;

import java.util.List;

public class DataCaptureTypeAdapter extends BaseAdapter {

    private Context context;
    List<DataCapture> items;
    private LayoutInflater inflater;

    public DataCaptureTypeAdapter(Context context, List<DataCapture> items) {
        this.context = context;
        this.items=items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // The list must be non-null, because getCount calls size() on it directly.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, e.g. the first row has id 0, so they move when items are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (convertView == null)
            rowView = inflater.inflate(R.layout.item_datacapture_type, parent, false);


        TextView tvDataCaptureType = (TextView) rowView.findViewById(R.id.tvDataCapturetype);
        tvDataCaptureType.setText(items.get(position).getName());


        return rowView;
    }
}
