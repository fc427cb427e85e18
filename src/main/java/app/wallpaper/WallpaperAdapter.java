/*
 * Shows a grid of wallpaper items with native ad tiles mixed in, and downloads a wallpaper into a
 * public Pictures folder when its icon is tapped. An item whose url equals "ss" is an ad slot.
 * Other items are image tiles loaded with Glide, marked downloaded when their file name is in
 * downloadedNames. Tapping the download icon records the name and starts a DownloadTask, which
 * streams the file to disk and updates the tile's progress bar and label. On failure the task
 * undoes the name and the downloaded flag. Tapping an enabled image opens the preview screen with
 * the saved file path.
 */
package app.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_CommonActivity;
import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_ToptrendingActivity;
import com.drabeto.hdwallpaper.parallaxbackgroundhd.FNCY_WallpaperPreviewActivity;
import com.drabeto.hdwallpaper.parallaxbackgroundhd.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import app.handlers.WallpaperItem;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<WallpaperItem> items;
    /**
     * Shared by all tiles and overwritten on every download tap with the path being written.
     */
    public File targetDir;
    /**
     * Screen width in pixels, rewritten by each holder constructor. Tiles are sized as fractions
     * of it against a 1080 px wide layout.
     */
    public int screenWidth;
    /**
     * Path last handed to the preview screen, overwritten on each image tap.
     */
    public String previewPath;
    /**
     * Names counted as downloaded. The constructor keeps the caller's list by reference, so names
     * added or removed here change that same list.
     */
    public ArrayList<String> downloadedNames;
    /**
     * Next index into FNCY_ToptrendingActivity.nativeAds, wrapped to 0 when it reaches the list
     * size.
     */
    public int adIndex = 0;
    /**
     * Last-used file name, shared by both tap handlers.
     */
    public String selectedName;
    public String folderName;

    /**
     * View types for getItemViewType: AD when the url is exactly "ss", ITEM otherwise.
     */
    public static final int ITEM = 0;
    public static final int AD = 1;

    /**
     * Raw AsyncTask that downloads url into localPath in the background and reports percent
     * progress to one tile's bar and label. doInBackground returns a Boolean, which onPostExecute
     * casts back.
     */
    public class DownloadTask extends AsyncTask {
        public String url;
        public String localPath;
        public ProgressBar progressBar;
        public TextView statusText;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download, so the bar and label show as soon as
            // execute is called.
            progressBar.setVisibility(View.VISIBLE);
            statusText.setVisibility(View.VISIBLE);
        }

        public DownloadTask(String url, String path, ProgressBar progressBar, TextView statusText) {
            this.url = url;
            this.localPath = path;
            this.progressBar = progressBar;
            this.statusText = statusText;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            try {
                URL url = new URL(this.url);
                URLConnection connection = url.openConnection();
                // A connect taking over 10 s, or a read waiting over 5 s, throws and ends the task
                // with false.
                connection.setReadTimeout(5000);
                connection.setConnectTimeout(10000);
                // May be -1 when the server sends no length; no percent is shown then.
                int contentLength = connection.getContentLength();
                Log.w("ANDRO_ASYNC", "Lenght of file: " + contentLength);
                InputStream in = connection.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(in, 1024 * 5);
                FileOutputStream fos = null;
                File file = new File(localPath);
                // Any earlier file at the path is removed and an empty one created in its place.
                if (file.exists())
                    file.delete();
                file.createNewFile();
                fos = new FileOutputStream(file);
                int count = 0;
                byte data[] = new byte[1024 * 5];
                long total = 0;
                // read() returns -1 only at end of stream; count is the byte count of this chunk,
                // up to 5120.
                while ((count = bufferedInputStream.read(data)) != -1) {
                    total += count;
                    // Computed in long so total * 100 cannot overflow int; e.g. 2,500,000 of
                    // 5,000,000 bytes gives 50.
                    if (contentLength > 0)
                        publishProgress(new Integer[]{(int) ((total * 100) / contentLength)});
                    Log.d("CheckingProgress", "doInBackground: " + (int) ((total * 100) / contentLength));
                    // Only the count bytes read this time are written; the rest of data may still
                    // hold bytes from an earlier chunk.
                    fos.write(data, 0, count);
                }
                // Streams are closed only on success; on an exception the method returns straight
                // from the catch.
                fos.flush();
                fos.close();
                bufferedInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                // Any network or file error reports false; onPostExecute drops the partial file.
                return false;
            }
            return true;
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            // Each call carries the single Integer published above, a percent from 0 to 100.
            Integer[] integers = (Integer[]) values;
            super.onProgressUpdate(integers);
            // The bar leaves indeterminate mode only when the first percent arrives; with no known
            // length none is published.
            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            Log.d("CheckingProgress", "onProgressUpdate: " + integers[0]);
            progressBar.setProgress(integers[0]);
            statusText.setText(integers[0]+"%");
        }

        @Override
        public void onPostExecute(Object o) {
            // Bar and label are hidden whether the download succeeded or not. A failure also drops
            // the partial file and its name, and shows the tile undownloaded.
            super.onPostExecute((Boolean) o);
            progressBar.setVisibility(View.INVISIBLE);
            statusText.setVisibility(View.INVISIBLE);
            if (!(Boolean) o) {
                new File(localPath).delete();
                downloadedNames.remove(new File(localPath).getName());
                // Matched by full url, so every item with that url is reset.
                for (WallpaperItem item : items) {
                    if (item.url.equals(url))
                        item.downloaded = false;
                }
                // Every tile is rebound so the reset flags show.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * The list is the same object the caller holds.
     */
    public WallpaperAdapter(Context context, ArrayList<WallpaperItem> list,String folderName,ArrayList<String> downloadedNames) {
        this.context = context;
        this.items = list;
        this.downloadedNames = downloadedNames;
        this.folderName = folderName;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item's url must be non-null; the "ss" value marks an ad slot.
        if (items.get(position).url.equals("ss"))
            return AD;
        return ITEM;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when it moves.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != AD) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fncy_theme_adapter, parent, false);
            return new ItemViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_2, parent, false);
            return new AdViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != AD) {
            ItemViewHolder mholder = (ItemViewHolder) holder;
            final String path = items.get(position).url;

            // The name is the text after the last "/", e.g. ".../walls/sea.jpg" gives "sea.jpg".
            // With no "/", lastIndexOf returns -1 and the whole url is used.
            final String name = path.substring(path.lastIndexOf("/") + 1);

            Log.e("path_urls/length/name", path + "/" + items.size() + "/" + name);

            // This loop only ever sets downloaded to true. Clearing it is left to DownloadTask's
            // failure path.
            for (String downloadedName : downloadedNames) {
                // Exact match, so a saved name like "xa.jpg" does not mark "a.jpg" as downloaded.
                if (downloadedName.equals(name)) {
                    Log.e("downloaded/name", downloadedName + "/" + name);
                    items.get(position).downloaded = true;
                }
            }

            // Undownloaded tiles disable the image, so it ignores taps and the preview opens only
            // once a download has been started.
            if (items.get(position).downloaded) {
                mholder.downloadIcon.setVisibility(View.GONE);
                mholder.image.setEnabled(true);
            } else {
                mholder.downloadIcon.setVisibility(View.VISIBLE);
                mholder.image.setEnabled(false);
            }

            // The name is taken at click time from the list chosen by
            // FNCY_ToptrendingActivity.isMainScreen, indexed by the position captured at this
            // bind.
            mholder.image.setOnClickListener(view -> {
                ArrayList<WallpaperItem> data = FNCY_ToptrendingActivity.isMainScreen ? FNCY_ToptrendingActivity.wallpaperList : FNCY_CommonActivity.videoItems;
                selectedName = data.get(position).url.substring(data.get(position).url.lastIndexOf("/") + 1);
                // The result is <Pictures>/Live 4D Wallpaper/<folderName>/<name>, the same path
                // the download icon writes to.
                previewPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Live 4D Wallpaper/" + folderName + "/" + selectedName;

                Intent previewIntent = new Intent(context, FNCY_WallpaperPreviewActivity.class);
                previewIntent.putExtra("url", previewPath);
                context.startActivity(previewIntent);
            });


            mholder.downloadIcon.setOnClickListener(view -> {
                // Uses the same list choice and position as the image tap, so both handlers
                // resolve the same file name.
                ArrayList<WallpaperItem> data = FNCY_ToptrendingActivity.isMainScreen ? FNCY_ToptrendingActivity.wallpaperList : FNCY_CommonActivity.videoItems;
                selectedName = data.get(position).url.substring(data.get(position).url.lastIndexOf("/") + 1);
                // Same path as the image tap builds. It is a local variable, so the previewPath
                // field is left untouched.
                String previewPath = (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Live 4D Wallpaper").concat("/").concat(folderName)
                        .concat("/").concat(selectedName);
                targetDir = new File(previewPath);
                if (!targetDir.exists())
                    targetDir.mkdirs();
                // Recorded before the download runs; DownloadTask removes it again if the download
                // fails.
                downloadedNames.add(selectedName);

                final String name1 = items.get(position).url;

                for (String downloadedName : downloadedNames) {
                    if (downloadedName.contains(name1)) {
                        Log.e("downloaded/name", downloadedName + "/" + name1);
                        items.get(position).downloaded = true;
                    }
                }

                if (items.get(position).downloaded) {
                    mholder.downloadIcon.setVisibility(View.GONE);
                } else
                    mholder.downloadIcon.setVisibility(View.VISIBLE);

                // The image is enabled at once, so it can be tapped while the download is still
                // running.
                mholder.image.setEnabled(true);
                // Downloads the selected list's url to the path above, reporting into this tile's
                // own bar and label.
                DownloadTask task = new DownloadTask(data.get(position).url, targetDir.getAbsolutePath(), mholder.progressBar, mholder.label);
                task.execute(new String[0]);
                // The icon is hidden while the download runs, whatever the check above decided.
                mholder.downloadIcon.setVisibility(View.GONE);
            });

            // The placeholder shows while loading and on error. Images are center-cropped, then
            // given 16 px rounded corners, in that order.
            RequestOptions option = new RequestOptions()
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.placeholder);

            Transformation<Bitmap>[] transformationsList = new Transformation[2];
            transformationsList[0] = new CenterCrop();
            transformationsList[1] = new RoundedCorners(16);
            option = option.transform(new MultiTransformation<>(transformationsList));

            Glide.with(context).load(items.get(position).url).placeholder(R.drawable.placeholder).apply(option).into(mholder.image);

        } else {
            // The wrap is checked before reading, so with 3 ads the successive ad binds use
            // indexes 0, 1, 2, 0 and so on.
            if (adIndex == FNCY_ToptrendingActivity.nativeAds.size())
                adIndex = 0;
            // The ad shown depends on bind order, not on the position.
            UnifiedNativeAd nativeAd = FNCY_ToptrendingActivity.nativeAds.get(adIndex++);
            UnifiedNativeAdView adView = ((AdViewHolder) holder).adView;

            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            // Missing optional assets (icon, star rating, advertiser) are set INVISIBLE rather
            // than GONE, so they keep their space in the layout.
            NativeAd.Image icon = nativeAd.getIcon();

            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Called after the asset views are filled, so the view holds this ad together with its
            // content.
            adView.setNativeAd(nativeAd);
        }
    }

    //view holder
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView downloadIcon;
        public RelativeLayout mainLayout;
        public ProgressBar progressBar;
        public TextView label;

        /**
         * Sizes are fractions of screen width against a 1080 px design. On a 1080 px wide screen
         * the tile is 540 x 740, the image 490 x 700 centered and the icon 100 x 100. On a 720 px
         * wide screen these become 360 x 493, 326 x 466 and 66 x 66.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.mainlay);
            image = itemView.findViewById(R.id.img);
            progressBar = itemView.findViewById(R.id.circularProgressbar);
            label = itemView.findViewById(R.id.tv);
            downloadIcon = itemView.findViewById(R.id.down_icon);
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(screenWidth/2, screenWidth * 740/1080);
            mainLayout.setLayoutParams(parentParams);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth * 490 / 1080, screenWidth * 700 / 1080);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            image.setLayoutParams(params);
            RelativeLayout.LayoutParams downloadLayParam = new RelativeLayout.LayoutParams(screenWidth * 100 / 1080, screenWidth * 100 / 1080);
            downloadLayParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            downloadIcon.setLayoutParams(downloadLayParam);
        }
    }

    /**
     * Ad tiles get the same 490 x 700 per 1080 size as the image in an item tile, set with
     * LinearLayout params.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public UnifiedNativeAdView adView;


        public AdViewHolder(View view) {
            super(view);

            // Asset views are looked up and registered once per holder; each bind only fills them
            // with the current ad's content.
            adView = (UnifiedNativeAdView) view.findViewById(R.id.ad_view);
            screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            adView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 490 / 1080, screenWidth * 700 / 1080));

            adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));

            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));


        }
    }

}
