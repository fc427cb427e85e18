package com.drabeto.hdwallpaper.parallaxbackgroundhd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The preview's image view (R.id.ivwallpreview); FNCY_WallpaperPreviewActivity shows or hides it
 * and hands it the decoded bitmap.
 */
public class FNCY_TouchImageView extends ImageView {

    public FNCY_TouchImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor for R.id.ivwallpreview.
     */
    public FNCY_TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
