/*
 * Binds two parallel lists, titles and drawable resource ids, to category rows, with one click
 * listener per row. The row count comes from titles, so images needs at least as many entries.
 * Each bound image is sized from the screen against a 1080x1920 reference and centred in its row.
 */
package app.wallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter{
    public ArrayList<String> titles;
    public ArrayList<Integer> images;
    public Context context;
    public CategoryAdapter(Context context, ArrayList<String> titles, ArrayList<Integer> images) {
        this.context = context;
        this.titles = titles;
        this.images = images;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fncy_rowlayout, viewGroup , false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
        viewHolder.nameView.setText(titles.get(i));
        viewHolder.imageView.setImageResource(images.get(i));
        RelativeLayout.LayoutParams lp ;
        // Integer division gives exactly 494 only for widths from 1080 to 1082, e.g. 1080*494/1080
        // = 494; those screens get a fixed height of 346.
        if(context.getResources().getDisplayMetrics().widthPixels*494/1080==494){
             lp = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels*494/1080, 346);

        }
        else{
             // Screens taller than 1280 px take 60 px off the height before scaling, e.g. 1920
             // gives 1860*346/1920 = 335.
             if(context.getResources().getDisplayMetrics().heightPixels>1280){
                lp = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels*494/1080, (context.getResources().getDisplayMetrics().heightPixels-60)*346/1920);

            }
            else{
                // Other screens scale height and width directly, e.g. a 720x1280 screen gives
                // 720*494/1080 = 329 by 1280*346/1920 = 230.
                lp = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels*494/1080, context.getResources().getDisplayMetrics().heightPixels*346/1920);

            }
        }
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        viewHolder.imageView.setLayoutParams(lp);
        // A new listener is made on every bind and carries this row's position, which
        // CategoryClickListener maps to a category.
        viewHolder.itemView.setOnClickListener(new CategoryClickListener(CategoryAdapter.this,i));


    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView imageView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.name);
            imageView =(ImageView) itemView.findViewById(R.id.image);
        }
    }

}
