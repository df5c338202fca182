/*
 * Builds a two-level menu. Each row of the outer RecyclerView shows a MenuListModel title and
 * hosts a nested RecyclerView of that menu's sub-items. Clicks are not handled here: the single
 * SubMenuClickListener given at construction is passed down to every SubMenuAdapter, together with
 * the parent menu's title.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fendevel.smartcity311.R;
import com.fendevel.smartcity311.model.MenuListModel;
import com.fendevel.smartcity311.view.TypefaceTextView;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    private ArrayList<MenuListModel> menus;
    private SubMenuAdapter.SubMenuClickListener listener;


    public MenuAdapter(ArrayList<MenuListModel> menus, SubMenuAdapter.SubMenuClickListener listener) {
        this.menus = menus;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MenuAdapter.MenuViewHolder holder, int position) {
        holder.titleView.setText(menus.get(position).getTitle());
        // A new SubMenuAdapter is created on every bind, so a reused row always shows the
        // sub-items of the position it is now bound to.
        SubMenuAdapter subMenuAdapter = new SubMenuAdapter(menus.get(position).getTitle(), menus.get(position).getSubMenuList(),listener);
        holder.subMenuView.setAdapter(subMenuAdapter);
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_menu_list, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // menus must be non-null, since its size is read directly.
        return menus.size();
    }

    public class MenuViewHolder extends RecyclerView.ViewHolder {
        private TypefaceTextView titleView;
        private RecyclerView subMenuView;

        public MenuViewHolder(View itemView) {
            super(itemView);
            // Only the title view and the nested list are kept on the holder for use at bind time.
            titleView = (TypefaceTextView)itemView.findViewById(R.id.tfMyStuff);
            TypefaceTextView menuName = (TypefaceTextView)itemView.findViewById(R.id.tvMenuName);
            LinearLayout subMenuLayout = (LinearLayout)itemView.findViewById(R.id.llSubMenu);
            subMenuView = (RecyclerView) itemView.findViewById(R.id.rvSubMenus);
        }
    }
}
