/*
 * Shows movie categories in a RecyclerView, each row with a name and an image loaded by Picasso.
 * Tapping a row starts MovieItemFragment with that category's name and id as extras and applies a
 * transition. It then stores the tapped position and rebinds all rows. The caller supplies the row
 * layout id, and setItems replaces the whole list.
 */
package app.channel;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.melmera.interfaces.MovieItemFragment;
import com.melmera.util.ActivityTransition;

import app.channel.model.CategoryItem;

import java.util.List;

import krakenstream.player.R;

public class MovieCategoryAdapter extends RecyclerView.Adapter<MovieCategoryAdapter.MovieCategoryHolder> {
    private List<CategoryItem> items;
    private Context context;
    /**
     * Holds the position of the most recently tapped row, or -1 before any tap.
     */
    private int selectedPosition = -1;
    private int layoutId;
    /**
     * Changes from 0 to 1 once, on the first bind of position 0.
     */
    private int hasBoundFirst = 0;

    public MovieCategoryAdapter(Context context, List<CategoryItem> items, int id){
        this.items = items;
        this.context = context;
        this.layoutId = id;
    }

    @Override
    public void onBindViewHolder(final MovieCategoryAdapter.MovieCategoryHolder holder, final int position) {
        CategoryItem item = items.get(position);
        holder.markFirstBound(items.get(position), position);

        holder.title.setText(item.getName());

        // The placeholder replaces any image left in a recycled row until this category's image
        // arrives.
        RequestCreator r = Picasso.get().load(item.getImage());
        r.placeholder(R.drawable.placeholder);
        r.into(holder.image);
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taken at tap time, because the holder may now show a different row than the one
                // it was first bound to.
                int j = holder.getAdapterPosition();
                String title = items.get(j).getName();
                Intent intent = new Intent(context, MovieItemFragment.class);
                intent.putExtra("name", title);
                intent.putExtra("Id", items.get(j).getId());
                context.startActivity(intent);
                ActivityTransition.apply(context);

                selectedPosition = holder.getAdapterPosition();
                // Refreshes every row, so each one is bound again with a new click listener.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public MovieCategoryHolder onCreateViewHolder(ViewGroup parent, int position) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new MovieCategoryHolder(itemView);
    }

    public void setItems(List<CategoryItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Returns zero rows when no list has been set.
        return items != null ? items.size() : 0;
    }

    class MovieCategoryHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        LinearLayout root;

        MovieCategoryHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.text);
            root = itemView.findViewById(R.id.rootLayoutCategory);
        }

        public void markFirstBound(CategoryItem item, int position) {
            if (hasBoundFirst == 0 && position == 0) {
                hasBoundFirst = 1;
            }
        }
    }
}
