/*
 * Supplies rows for a RecyclerView drawer menu: each Main_DrawerItem in the list given to the
 * constructor becomes one row inflated from nav_drawer_item_main, showing its title text and an
 * icon looked up by drawable resource ID. The ViewHolder finds the two views once when the row is
 * created, so binding a recycled row only sets new values on them.
 */
package app.tariq.recipe.easyhomestylemeatloafrecipes.adapter.NavigationAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.tariq.recipe.easyhomestylemeatloafrecipes.R;
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.NavigationDrawers.Main_DrawerItem;

import java.util.Collections;
import java.util.List;

public class Main_DrawerAdapter extends RecyclerView.Adapter<Main_DrawerAdapter.MyViewHolder> {

    /**
     * Replaced by the constructor's list, which the adapter keeps by reference, so changes the
     * caller makes to that list show up the next time rows are counted or bound.
     */
    List<Main_DrawerItem> data = Collections.emptyList();

    private LayoutInflater inflater;
    private Context context;

    public Main_DrawerAdapter(Context context, List<Main_DrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false gives the row the parent's layout params without attaching it;
        // RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.nav_drawer_item_main, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Main_DrawerItem current = data.get(position);
        holder.title.setText(current.title);

        // imageResourceID must name a drawable resource, resolved through the context passed to
        // the constructor.
        holder.iconImageView.setImageDrawable(context.getResources().getDrawable(current.imageResourceID));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView iconImageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            iconImageView = itemView.findViewById(R.id.iconimage);
        }
    }
}
