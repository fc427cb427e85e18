/*
 * Shows wallpaper thumbnails mixed with native ad cards: items whose url is "ss" get an ad from
 * FNCY_CommonActivity.nativeAds in rotation, the rest load their image with Glide. A card counts
 * as downloaded when its url's last path segment is in downloadedNames, a list shared with the
 * caller that this adapter adds to and removes from. Tapping the download icon records the name,
 * hides the icon and runs a DownloadTask that saves the file under Pictures/Live 4D
 * Wallpaper/<folderName>/ with percent progress; a failed download undoes the record and rebinds.
 * Tapping an enabled image opens FNCY_WallpaperPreviewActivity with that local path.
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

import app.handlers.WallpaperItem;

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

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public Context context;
    public ArrayList<WallpaperItem> items;
    public String folderName;
    /**
     * Names are added when a download starts and removed when it fails; the bind code compares
     * them with url file names.
     */
    public ArrayList<String> downloadedNames;
    /**
     * targetDir, fileName and previewPath are overwritten on every tap, so they hold values for
     * the last tapped card only.
     */
    public File targetDir;
    public String fileName, previewPath;
    /**
     * Set again by each holder constructor from the display width.
     */
    public int screenWidth;
    /**
     * Advances once per ad bind, not per position, so rebinding the same slot can show a different
     * ad.
     */
    public int adIndex=0;
    /**
     * Type 1 selects the ad layout and AdViewHolder in onCreateViewHolder; every other item uses
     * the wallpaper layout.
     */
    @Override
    public int getItemViewType(int i){
        // "ss" marks a native ad slot
        if(items.get(i).url.equals("ss"))
            return  1;
        else return  0;
    }
    /**
     * Ids follow position, not item identity, so an item that moves gets a new id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public ThemeAdapter(Context context, ArrayList<WallpaperItem> items, String folderName,ArrayList<String> downloadedNames) {
        this.context = context;
        this.items = items;
        this.downloadedNames=downloadedNames;
        this.folderName=folderName;
    }
    /**
     * Sizes are scaled from screen width against a 1080 px reference; on a 1080 px screen the card
     * is 540x740, the image 490x700 and the download icon 100x100, each centred.
     */
    public class ThemeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public ImageView imageView;
        public ProgressBar progressBar;
        public ImageView downloadIcon;
        public RelativeLayout mainLayout;
        public ThemeViewHolder(View itemView) {
            super(itemView);
            mainLayout=(RelativeLayout) itemView.findViewById(R.id.mainlay);
            imageView = (ImageView)itemView.findViewById(R.id.img);
            progressBar = (ProgressBar) itemView.findViewById(R.id.circularProgressbar);
            titleView = (TextView)itemView.findViewById(R.id.tv);
            downloadIcon = (ImageView) itemView.findViewById(R.id.down_icon);
            screenWidth=context.getResources().getDisplayMetrics().widthPixels;
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth/2, screenWidth*740/1080);
            mainLayout.setLayoutParams(params);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth*490/1080,screenWidth*700/1080);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(lp);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(screenWidth*100/1080,screenWidth*100/1080);
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
            downloadIcon.setLayoutParams(lp2);


        }
    }
    /**
     * Asset views are registered once per holder, so binding only fills their content; the ad view
     * gets the same 490/1080 by 700/1080 size as a thumbnail image.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public UnifiedNativeAdView adView;
        public AdViewHolder(View itemView) {
            super(itemView);
           adView = (UnifiedNativeAdView) itemView.findViewById(R.id.ad_view);
           screenWidth=context.getResources().getDisplayMetrics().widthPixels;
           adView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth*490/1080,screenWidth*700/1080));
          adView.setMediaView((MediaView)adView.findViewById(R.id.ad_media));

            // Register the view used for each individual asset.

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
       adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        }
    }
    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType != 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fncy_theme_adapter, parent, false);
            return new ThemeViewHolder(view);

        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_2, parent, false);
            return new AdViewHolder(view);

        }
    }


    @Override

    public void onBindViewHolder(final RecyclerView.ViewHolder v1, final int pos) {

        if (getItemViewType(pos) != 1) {
            final ThemeViewHolder holder= (ThemeViewHolder) v1;
            String path_url = items.get(pos).url;
            // The file name is the last URL segment; an item counts as downloaded if a saved
            // name equals it.
            String name = path_url.substring(path_url.lastIndexOf("/") + 1);
            Log.e("path_urls/length/name",items.get(pos).url +"/"+items.size()+"/"+name);
            // This loop only ever sets the flag to true, so an item stays marked downloaded until
            // a failed DownloadTask clears it.
            for (String path : downloadedNames) {
                if (path.equals(name)) {
                    Log.e("downloaded/name",path +"/"+name);
                    items.get(pos).downloaded=true;
                }
            }
            // Undownloaded cards disable the image, so the preview click below fires only after a
            // download has begun.
            if (items.get(pos).downloaded==true) {
                holder.downloadIcon.setVisibility(View.GONE);
                holder.imageView.setEnabled(true);
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.imageView.setEnabled(false);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // The url is read from a static list at the position captured at bind time, so
                    // that list must index the same way as items.
                    String url = FNCY_ToptrendingActivity.isMainScreen?FNCY_ToptrendingActivity.wallpaperList.get(pos).url:FNCY_CommonActivity.videoItems.get(pos).url;
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                    // The trailing slashes make e.g. .../Pictures/Live 4D
                    // Wallpaper/<folderName>/<fileName>, the path the download writes to.
                    String artists_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+ "/Live 4D Wallpaper/";
                    final String artist_path = artists_dir + folderName + "/";
                    previewPath = artist_path + fileName;
                    Intent intent = new Intent(context, FNCY_WallpaperPreviewActivity.class);
                    intent.putExtra("url", previewPath);
                    context.startActivity(intent);

                }
            });

            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    String url = FNCY_ToptrendingActivity.isMainScreen?FNCY_ToptrendingActivity.wallpaperList.get(pos).url:FNCY_CommonActivity.videoItems.get(pos).url;
                    fileName = url.substring(url.lastIndexOf("/") + 1);
                    String artists_dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()+ "/Live 4D Wallpaper";
                    final String artist_path = artists_dir+"/" + folderName + "/";
                    String path = artist_path + fileName;
                    // targetDir holds the full path including the file name, and its absolute path
                    // becomes DownloadTask's output file.
                    targetDir = new File(path);
                    if (!targetDir.exists()) {
                        targetDir.mkdirs();
                    }
                    // The name is recorded as downloaded before the download finishes; a failed
                    // download removes it again.
                    downloadedNames.add(fileName);
                    String path_url = items.get(pos).url;
                    // Here a stored name must contain the item's full url, unlike the bind-time
                    // check that compares it with the last path segment.
                    for (String path2 : downloadedNames) {
                        if (path2.contains(path_url)) {
                            Log.e("downloaded/name",path2 +"/"+path_url);
                            items.get(pos).downloaded=true;
                        }

                    }

                    if (items.get(pos).downloaded==true) {
                        holder.downloadIcon.setVisibility(View.GONE);
                    } else {
                        holder.downloadIcon.setVisibility(View.VISIBLE);
                    }
                    // The image is enabled and the icon hidden below whatever the check found, as
                    // soon as the download starts.
                    holder.imageView.setEnabled(true);
                    // The task writes progress into this holder's bar and title view; it takes no
                    // arguments because it reads its own fields.
                    new DownloadTask(url, targetDir.getAbsolutePath(),holder.progressBar, holder.titleView).execute(new String[0]);
                    holder.downloadIcon.setVisibility(View.GONE);

                }


            });
            RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder).error(R.drawable.placeholder);
            // CenterCrop fills the view first and RoundedCorners then rounds the cropped bitmap by
            // 16 px.
            Transformation<Bitmap>[] transformations = new Transformation[]{new CenterCrop(), new RoundedCorners(16)};
            RequestOptions transformedOptions = options.transform(new MultiTransformation<>(transformations));
            Glide.with(context).load(items.get(pos).url).placeholder(R.drawable.placeholder).apply(transformedOptions).into(holder.imageView);



        }
        else {

            UnifiedNativeAdView adView ;
            // Wraps to the first ad after the last.
            if(adIndex==FNCY_CommonActivity.nativeAds.size()){
                adIndex=0;
            }
            // nativeAds must be non-empty whenever an ad slot is bound, or get(0) throws.
            UnifiedNativeAd nativeAd = FNCY_CommonActivity.nativeAds.get(adIndex);
            adIndex++;
            adView=((AdViewHolder)v1).adView;
             ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView)adView.getBodyView()).setText(nativeAd.getBody());
            ((Button)adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();

            // Missing optional assets use INVISIBLE rather than GONE, so the ad card keeps the
            // same layout.
            if (icon == null) {
                adView.getIconView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView)adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar)adView.getStarRatingView())
                        .setRating(nativeAd.getStarRating().floatValue());
                adView     .getStarRatingView().setVisibility(View.VISIBLE);
            }

            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView)adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }

            // Called after every asset is filled, this ties the ad to the view so the ads SDK can
            // track clicks and impressions.
            adView.setNativeAd(nativeAd);

        }
    }
    /**
     * Inner class so it can reach downloadedNames, items and notifyDataSetChanged when a download
     * fails.
     */
    public class DownloadTask extends AsyncTask {

        public String url;
        public String path;

        public ProgressBar progressBar;
        public TextView progressText;


        public DownloadTask(String url,String path,ProgressBar progressBar,TextView progressText) {
            this.url=url;
            this.path=path;
            this.progressBar=progressBar;
            this.progressText=progressText;
        }

        /**
         * Runs on the UI thread before doInBackground, so the progress views are visible before
         * the first update.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
        }

        /**
         * Connects with a 10 s connect and 5 s read timeout, replaces any existing file at path
         * and copies the body in 5120-byte chunks. Progress is published only when the server
         * reports a positive length. Any exception returns false, which onPostExecute treats as a
         * failure.
         */
        @Override
        public Object doInBackground(Object[] aurl) {
            int count;

            try {

                URL url = new URL(this.url);

                URLConnection conexion = url.openConnection();
                conexion.setReadTimeout(5000);
                conexion.setConnectTimeout(10000);

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conexion.getContentLength();

                Log.w("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                InputStream connectionInput = conexion.getInputStream();
                BufferedInputStream input = new BufferedInputStream(connectionInput, 5120);

                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
                FileOutputStream output = new FileOutputStream(file);

                byte data[] = new byte[5120];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0) {
                        // Percent of bytes so far, e.g. 2560 of 10240 bytes gives 25.
                        publishProgress(new Integer[]{(int) (total * 100 / lenghtOfFile)});
                    }

                    // writing data to file
                    output.write(data, 0, count);


                }


                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            return true;
        }


        /**
         * The cast to Integer[] holds because publishProgress receives an Integer[], which Java
         * passes directly as the varargs array.
         */
        @Override
        public void onProgressUpdate(final Object[] values) {




            super.onProgressUpdate(values);

            progressBar.setIndeterminate(false);
            progressBar.setMax(100);
            Integer[] values2=(Integer[])values;
            // Setting current progress to the progress bar
            progressBar.setProgress(values2[0]);
            progressText.setText(values2[0]+"%");

        }

        @Override
        public void onPostExecute(Object result) {

            // doInBackground returns autoboxed true or false, so the Boolean cast holds.
            super.onPostExecute((Boolean) result);

            // Both outcomes hide the progress views in the same way. A failure also drops the
            // partial file and its name, and shows the item undownloaded.
            if (((Boolean) result))
            {
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                // The removed name is the file name of path, the same fileName added when the
                // download icon was tapped.
                new File(path).delete();
                downloadedNames.remove(new File(path).getName());
                for (WallpaperItem item : items) {
                    // Items are matched by the full download url, so every item with that url is
                    // reset.
                    if (item.url.equals(url)) {
                        item.downloaded = false;
                    }
                }
                // Rebinding brings back the download icon, because the name has left
                // downloadedNames and the flag is now false.
                notifyDataSetChanged();
            }
        }

    }

}
