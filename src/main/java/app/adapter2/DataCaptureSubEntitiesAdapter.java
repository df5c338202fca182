/*
 * Supplies a list of DataCaptureSubEntities to an adapter view such as a list or spinner, drawing
 * each entry as a single text row with the entity's name. getView reuses a supplied row view when
 * there is one and otherwise inflates the item_datacapture_type layout.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.DataCaptureSubEntities;

import java.util.List;

public class DataCaptureSubEntitiesAdapter extends BaseAdapter {

    private Context context;
    List<DataCaptureSubEntities> items;
    private LayoutInflater inflater;

    public DataCaptureSubEntitiesAdapter(Context context, List<DataCaptureSubEntities> items) {
        this.context = context;
        this.items=items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Calls size() directly, so the list must be non-null once the adapter is attached.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just the index, e.g. the third row has id 2, so an id changes whenever
        // entries shift.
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
