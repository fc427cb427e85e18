package app.handlers;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from the 1080x1920 design the layouts were drawn for to the device's screen.
 * init must run before the first scale call.
 */
public class ViewScaler {

    public static int screenWidth;
    public static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Sets the view's width and height from their design sizes. With keepRatio the height follows
     * the width's scale, so the view keeps the design's proportions.
     */
    public static void scale(View view, int width, int height, boolean keepRatio) {
        // getLayoutParams must not be null, so the view needs params from its parent layout.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = scaleWidth(width);
        // keepRatio example: a 300x300 design on a 720-wide screen becomes 200x200, whatever the
        // screen height is.
        params.height = keepRatio ? height * screenWidth / 1080 : scaleHeight(height);
        view.setLayoutParams(params);
    }

    public static int scaleWidth(int width) {
        // Multiplying before dividing loses only the last fraction. Example: 100 on a 720-wide
        // screen is 72000/1080 = 66.
        return width * screenWidth / 1080;
    }

    public static int scaleHeight(int height) {
        return height * screenHeight / 1920;
    }
}
