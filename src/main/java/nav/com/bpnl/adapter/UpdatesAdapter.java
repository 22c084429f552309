/*
 * Lists updates as an image with a title, and opens each item's URL through an ACTION_VIEW intent
 * when its row is tapped. Rows are inflated from updates_layout, the holder keeps the two views,
 * and onBindViewHolder fills them from the UpdatesList at that position.
 */
package nav.com.bpnl.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import nav.com.bpnl.R;
import nav.com.bpnl.model.UpdatesList;
import nav.com.bpnl.view.RegularTextView;

public class UpdatesAdapter extends RecyclerView.Adapter<UpdatesAdapter.ItemViewHolder> {

    private ArrayList<UpdatesList> items;
    private Context context;

    public UpdatesAdapter(Context context, ArrayList<UpdatesList> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.updates_layout, parent, false);
        return new ItemViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        holder.updateTitle.setText(items.get(position).getTitle());
        try {
            // An exception raised while starting the image load is dropped so the title still
            // shows.
            Picasso.with(context).load(items.get(position).getImage()).into(holder.updateImage);
        } catch (Exception e) {
        }
        // The whole row is the tap target, not just the title.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If no installed app handles the parsed URI, startActivity throws
                    // ActivityNotFoundException, which is caught here, so the tap does nothing.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(items.get(position).getUrl())));
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView updateImage;
        private RegularTextView updateTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            updateImage = (ImageView) itemView.findViewById(R.id.updatesImage);
            updateTitle = (RegularTextView) itemView.findViewById(R.id.updatesTitle);
        }
    }
}
