/*
 * Base layer for a parallax scene. It holds position, size, zoom, rotation and speed. draw turns
 * scroll deltas into offsets, transforms the canvas around the shifted centre and calls
 * drawContent, an empty hook a subclass can override.
 */
package app.handlers;

import android.graphics.Canvas;
import android.graphics.Paint;

public class Sprite {

    public double x;
    public double y;
    public double width;
    public double height;
    public double angle;
    public double speed;
    public double zoom;
    public boolean flipped;
    public Paint paint;
    /**
     * Last offsets computed by draw. dx comes from deltaX but is applied along y.
     */
    public double dx=0;
    public double dy=0;

    public Sprite(double x, double y, double width, double height, double angle, double zoom, double speed, boolean flipped) {
        this.x = x;
        this.y = y;
        this.flipped = flipped;
        this.speed = speed;
        this.width = width;
        this.height = height;
        this.angle = angle;
        this.zoom = zoom;
        paint = new Paint();
    }

    public void draw(Canvas canvas, double deltaX,double deltaY) {

        dx = deltaX * speed * (flipped ? -1 : 1);
        dy = deltaY * speed * (flipped ? -1 : 1);


        if (canvas != null) {
            int saveState = canvas.save();
            // The pivot is the shifted centre: x 100, dy 20 and width 200 give 220.
            canvas.scale((float) zoom, (float) zoom, (float)(x + dy + width / 2.0), (float)(y + dx  + height / 2.0));
            canvas.rotate((float) angle, (float)(x + dy + width / 2.0), (float)(y + dx + height / 2.0));
            drawContent(canvas, deltaX, deltaY);
            canvas.restoreToCount(saveState);
        }
    }

    public void drawContent(Canvas canvas, double deltaX,double deltaY) {
   }


}
