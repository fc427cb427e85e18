/*
 * Draws one bitmap as a parallax layer. Scroll deltas, scaled by speed, shift a centred image, and
 * zoom and rotation are applied around a pivot and then undone.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BitmapSprite extends Sprite {

    public Bitmap bitmap;

    public BitmapSprite(String name, double x, double y, double width, double height, double angle, double zoom, double speed, boolean flipped, Bitmap bitmap) {
        super(x, y, width, height, angle, zoom, speed, flipped);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas, double deltaX, double deltaY) {

        // The axes are swapped: deltaX becomes a shift added to the top edge and deltaY a shift
        // added to the left edge, and flipped reverses both. Example: deltaX 10, speed 0.5 and
        // flipped give dx -5.
        dx = deltaX * speed * (flipped ? -1 : 1);
        dy = deltaY * speed * (flipped ? -1 : 1);


        if (canvas != null) {
            int saveState = canvas.save();
            // The pivot is half of position plus offset plus size. With x 0, dy 0 and width 1200
            // it is 600.
            canvas.scale((float) zoom, (float) zoom, (float)((x + dy + width) / 2.0), (float)((y + dx  + height) / 2.0));
            canvas.rotate((float) angle, (float)((x + dy + width) / 2.0), (float)((y + dx + height) / 2.0));
        	
            // Half the size difference, which centres the image. Example: canvas 1080 wide, width
            // 1200 gives -60 and width 960 gives 60.
            double imagetopx=((double)canvas.getWidth() - width)/2;
            double imagetopy=((double)canvas.getHeight()- height)/2;
            
            if (bitmap != null) { 
            
            	canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int)(dy + imagetopx),
            			(int)(dx +  imagetopy), (int)(dy + imagetopx  + width), (int)(dx + imagetopy  + height)), paint);
            	
            }

            // Restoring the saved count drops the scale and rotation, so later drawing on this
            // canvas is untransformed.
            canvas.restoreToCount(saveState);
        }
    }
}
