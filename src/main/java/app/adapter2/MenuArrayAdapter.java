/*
 * Renders an array of strings as menu rows, where each row's single text view shows the string at
 * that position.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.view.TypefaceTextView;

public class MenuArrayAdapter extends ArrayAdapter<String> {
    private Context context;
    private String[] items;

    public MenuArrayAdapter(Context context, String[] items) {
        // The same array goes to ArrayAdapter, so the item count matches items and getView can
        // index items by position.
        super(context, R.layout.item_menu, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as is; item_menu is inflated only when convertView is null.
        if(row==null){
            LayoutInflater inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.item_menu, null);


         }
        TypefaceTextView menuItem = row.findViewById(R.id.tfMenuItem);
        menuItem.setText(items[position]);
        return row;
    }
}
