/*
 * Fills a RecyclerView drawer section with suggested apps: each SuggestedApp_DrawerItem becomes a
 * row from nav_drawer_item_suggested_app that shows the app name, while its icon is fetched by
 * Picasso from the item's appIconAddress. Views are looked up once in the ViewHolder and reused on
 * each bind.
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
import app.tariq.recipe.easyhomestylemeatloafrecipes.model.NavigationDrawers.SuggestedApp_DrawerItem;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class SuggestedApps_DrawerAdapter extends RecyclerView.Adapter<SuggestedApps_DrawerAdapter.MyViewHolder> {

    /**
     * Replaced by the constructor's list, which is kept by reference, so the caller's later
     * changes appear on the next count or bind.
     */
    List<SuggestedApp_DrawerItem> data = Collections.emptyList();

    private LayoutInflater inflater;
    private Context context;

    public SuggestedApps_DrawerAdapter(Context context, List<SuggestedApp_DrawerItem> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.nav_drawer_item_suggested_app, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SuggestedApp_DrawerItem current = data.get(position);
        holder.title.setText(current.appName);

        // Picasso loads and sets the image asynchronously, so the icon can appear some time after
        // the row has been bound.
        Picasso.get().load(current.appIconAddress).into(holder.iconImageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Keeps the title and icon views so that each bind reuses them instead of searching the row
     * again.
     */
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
