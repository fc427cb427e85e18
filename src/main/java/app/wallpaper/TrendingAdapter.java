/*
 * Shows a list of image urls as Glide-loaded thumbnails in rows that also hold save, share and
 * set-as-wallpaper buttons. Only thumbnail taps are wired here: each holder is its thumbnail's
 * click listener and forwards the tap with its current adapter position to the optional
 * OnItemClickListener.
 */
package app.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.drabeto.hdwallpaper.parallaxbackgroundhd.R;

import java.util.ArrayList;

public class TrendingAdapter extends RecyclerView.Adapter {
    public ArrayList<String> urls;
    public LayoutInflater inflater;
    /**
     * Null until a caller sets it; taps are dropped while it is null.
     */
    public OnItemClickListener listener;
    public Context context;
    public TrendingAdapter(Context context, ArrayList<String> urls) {
        // Built once from the constructor's context and reused for every row in
        // onCreateViewHolder.
        inflater = LayoutInflater.from(context);
        this.urls = urls;
        this.context=context;
    }
    public class TrendingViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener {
        public ImageView thumbnail;
        public Button saveButton, shareButton, setWallButton;

        public TrendingViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.ivtrending);
            saveButton = (Button) itemView.findViewById(R.id.save);
            shareButton = (Button) itemView.findViewById(R.id.share);
            setWallButton = (Button) itemView.findViewById(R.id.setaswall);
            // Set once per holder rather than on each bind, since the position is looked up at tap
            // time.
            thumbnail.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition gives the row's current position, and
                // RecyclerView.NO_POSITION (-1) if the row was removed before the tap was handled.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.fncy_trending_recycler_item, parent, false);
        return new TrendingViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        TrendingViewHolder holder = (TrendingViewHolder) viewHolder;
        // The placeholder shows while loading and stays if the load fails.
        Glide.with(context).load(urls.get(position)).apply(new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)).into(holder.thumbnail);
    }




    @Override
    public int getItemCount() {
        // The count follows urls, so changes to that list need an adapter notify to show.
        return urls.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }



}
