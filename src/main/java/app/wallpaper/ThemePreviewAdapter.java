/*
 * Binds a category of themes to preview tiles in a RecyclerView and drives a shared redraw tick.
 * Each bind points a recycled holder at its new theme. It drops the holder's old theme
 * subscriptions and subscribes fresh ones that flip the download icon and the loading spinner. It
 * also sizes the icon and starts the preview load. A Handler loop posts "draw" on
 * SharedAdState.drawBus about every 10 ms while drawing is true. Attaching and resume start the
 * loop, and pause or detach stops it. pause also frees thumbnail assets of every theme in the
 * category.
 */
package app.wallpaper;

import Objects.FNCY_ParallaxImageView;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.R;

import java.util.ArrayList;
import java.util.List;

import events.Event;
import events.EventBus;
import app.handlers.ViewScaler;
import listeners.Listener;
import app.shared.SharedAdState;
import subscriptions.Subscription;
import themes.Theme;
import themes.ThemeCategory;
import themes.ThemeManager;

import pl.droidsonroids.gif.GifImageView;

public class ThemePreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Themes are read by position; releaseResources returns early when this is null.
     */
    public ThemeCategory themeList;
    List<PreviewViewHolder> holders = new ArrayList<>();
    /**
     * Source of display metrics for icon sizing, and checked by the click handlers to pick how a
     * ready theme is applied.
     */
    public Context context;
    /**
     * drawHandler and drawRunnable are both null while no loop exists; startUpdateDrawProcess
     * takes a non-null handler to mean a loop is already running.
     */
    public Handler drawHandler;
    public Runnable drawRunnable;
    /**
     * Read by the loop after each tick; false makes the loop end itself and clear both fields.
     */
    public boolean drawing = true;

    public ThemePreviewAdapter(ThemeCategory themeList, Context context) {
        this.themeList = themeList;
        this.context = context;
        ThemeManager.eventBus.subscribe(ThemeManager.dislikeKey, new Listener() {
            @Override
            public void onEvent(Event event) {
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView view) {
        // If a loop is already pending, this only sets drawing back to true.
        startUpdateDrawProcess();
        Log.e("tag2", "adapter attached to recycler");
    }

    /**
     * Sets drawing false so a running loop ends after its next tick. It then frees the thumbnail
     * assets of every theme in the category, not only the visible ones.
     */
    public void releaseResources() {
        drawing = false;
        if (themeList == null)
            return;
        for (int i = 0; i < themeList.themes.size(); i++) {
            themeList.themes.get(i).releaseThumbnailAssets();
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView view) {
        // Only clears the flag, and the pending tick still runs once. If the adapter is attached
        // again before that tick, drawing is set true and the same loop goes on.
        drawing = false;
        Log.e("tag2", "adapter detached from recycler view");
    }

    @Override
    public int getItemCount() {
        return themeList.getThemeCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fncy_theme_preview_item_layout, parent, false);
        return new PreviewViewHolder(v);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from onCreateViewHolder, so the cast always holds.
        PreviewViewHolder holder2 = (PreviewViewHolder) holder;
        Theme theme = themeList.getTheme(position);
        // Removes the subscriptions made at this holder's last bind from that earlier theme's
        // subscriber list, so a recycled view stops reacting to its old theme. On a first bind the
        // list is empty, so holder2.theme, still null, is never read. Failures are ignored.
        for (int i = 0; i < holder2.listeners.size(); i++) {
            List<Subscription> themeListeners = holder2.theme.events.subscribers;
            try {
                themeListeners.remove(holder2.listeners.get(i));
            } catch (Exception e) {
            }
        }
        holder2.listeners.clear();
        holder2.theme = theme;
        holder2.downloadIcon.setOnClickListener(new ThemeClickListener(this, theme));
        RelativeLayout.LayoutParams params;
        // Picks one of three icon sizes. This first branch covers widths of 1080 to 1090, where
        // integer division gives exactly 106 (1080 * 106 / 1080 = 106). The icon is then 106 by
        // 106, pinned to the bottom right with 50 px margins.
        if (context.getResources().getDisplayMetrics().widthPixels * 106 / 1080 == 106) {
            params = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 106 / 1080, 106);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.setMargins(0, 0, 50, 50);
        } else if (context.getResources().getDisplayMetrics().heightPixels > 1280){
             params = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 106 / 1080, (context.getResources().getDisplayMetrics().heightPixels-60) * 106 / 1920);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }else{
             // For example, 720 x 1280 gives 76320 / 1080 = 70 wide and 135680 / 1920 = 70 high.
             params = new RelativeLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels * 106 / 1080, context.getResources().getDisplayMetrics().heightPixels * 106 / 1920);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
        }

        holder2.downloadIcon.setLayoutParams(params);

        // The whole parallax image gets the same ready-or-download behaviour as the icon.
        holder2.parallaxImage.setOnClickListener(new ThemeButtonListener(this, theme));

        // Initial icon from ready; later changes come from the events subscribed below.
        if (theme.ready) {
            holder2.downloadIcon.setImageResource(R.drawable.set_wallpaper);
            holder2.loadingView.setVisibility(View.GONE);
        } else {
            holder2.downloadIcon.setImageResource(R.drawable.download);
            holder2.loadingView.setVisibility(View.VISIBLE);
        }

        // Each Subscription is kept on the holder so the next bind can remove it from this theme's
        // subscriber list.
        Subscription listener_1 = theme.events.subscribe("downloadStart", new DownloadStartListener(this));
        holder2.listeners.add(listener_1);

        Subscription listener2 = theme.events.subscribe("downloadFinished", new DownloadFinishedListener(this, holder2));
        holder2.listeners.add(listener2);

        Subscription listener3 = theme.events.subscribe("downloadFaild", new DownloadFailedListener(this, holder2));
        holder2.listeners.add(listener3);

        Subscription listener4 = theme.events.subscribe("thumbnailIsReady", new ThumbnailReadyListener(this, holder2));
        holder2.listeners.add(listener4);

        Subscription listener5 = theme.events.subscribe("thumbnailFaild", new ThumbnailFailedListener(this, holder2));
        holder2.listeners.add(listener5);
        Log.e("tag3", "listenrs in theme" + theme.id + " :" + theme.events.subscribers.size());
        // Replaces the spinner state set above: visibility follows whether all layers are loaded,
        // not ready.
        if (theme.allLayersLoaded()) {
            holder2.loadingView.setVisibility(View.GONE);
        } else {
            holder2.loadingView.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, including a rebind of the same theme.
        theme.loadPreview(holder2.itemView.getContext());
        FNCY_ParallaxImageView parallaxView = holder2.parallaxImage;
        // Frees assets of the theme this view showed before, unless it shows the same theme again.
        if (parallaxView.theme != null && parallaxView.theme != theme) {
            parallaxView.theme.releaseThumbnailAssets();
        }
        // The view records its theme so the next bind of this view can release that theme's
        // assets.
        parallaxView.theme = theme;
        parallaxView.themeIndex = theme.id;
    }

    /**
     * Stops the draw loop at once (a pending tick is dropped, so resume can start a new one) and
     * frees the thumbnails.
     */
    public void pause() {
        // releaseResources also sets drawing false, which covers a tick already running.
        releaseResources();
        if (drawHandler != null)
            drawHandler.removeCallbacks(drawRunnable);
        drawHandler = null;
        drawRunnable = null;
    }

    public void resume() {
        startUpdateDrawProcess();
    }

    /**
     * drawing is set before the early return, so a loop that was asked to stop but has not ended
     * yet keeps running.
     */
    public void startUpdateDrawProcess() {
        drawing = true;
        if (drawHandler != null)   {
            Log.e("tag5", "startUpdateDrawProcess canceled");
            return;
        }
        Log.e("tag5", "startUpdateDrawProcess");
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, and ticks then run on that thread.
        drawHandler = new Handler();
        drawRunnable = new Runnable() {
            @Override
            public void run() {
                // Posts only when a draw bus exists; the tick is rescheduled either way.
                EventBus bus = SharedAdState.drawBus;
                if (bus != null) {
                    bus.post(null, "draw");
                }
                // Drops any other queued copy of this runnable before scheduling, so at most one
                // tick is pending.
                drawHandler.removeCallbacks(drawRunnable);
                // Ending the loop nulls both fields, which lets the next startUpdateDrawProcess
                // create a fresh Handler.
                if (drawing)
                    drawHandler.postDelayed(drawRunnable, 10);
                else {
                    drawRunnable = null;
                    drawHandler = null;
                }
            }
        };
        // First tick after 2 ms, later ticks every 10 ms, so at most about 100 draw posts a
        // second.
        drawHandler.postDelayed(drawRunnable, 2);
    }


    /**
     * Holds one tile's views plus the theme it is bound to and the subscriptions made on it, both
     * replaced on each bind.
     */
    public class PreviewViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public GifImageView loadingView;
        public ImageView downloadIcon;
        public List<Subscription> listeners = new ArrayList<>();
        public Theme theme;
        public FNCY_ParallaxImageView parallaxImage;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            loadingView = itemView.findViewById(R.id.loading);
            downloadIcon = itemView.findViewById(R.id.download_icon);
            parallaxImage = itemView.findViewById(R.id.img);
            ViewScaler.init(context);
            RelativeLayout downLay = itemView.findViewById(R.id.downlay);
            // downlay is sized to 200 by 200 through ViewScaler, initialized first with the
            // context.
            ViewScaler.scale(downLay, 200, 200, true);
        }
    }

}
