/*
 * Draws a theme's image layers stacked over a white fill, and redraws whenever a "draw" event is
 * posted on the shared SharedAdState.drawBus. Attaching to a window creates that bus if it is
 * missing and subscribes an invalidate call; detaching removes the stored subscription from the
 * bus's subscribers. While the theme's layers are not all loaded, only the superclass image is
 * drawn, and the theme's preview load is started if thumbnailRequested is still false.
 */
package Objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import app.shared.SharedAdState;
import events.Event;
import events.EventBus;
import listeners.Listener;
import subscriptions.Subscription;
import themes.Theme;

public class FNCY_ParallaxImageView extends AppCompatImageView {
    public Paint paint;
    public Subscription listener;
    public Theme theme;
    /**
     * Read only by the log line written when nothing was drawn and theme is null; -1 until a
     * caller sets it.
     */
    public int themeIndex=-1;
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.e("tag6","paralaxView atached");
        // Created lazily, so the first view to attach creates the bus and every later view
        // subscribes to that same instance.
        if(SharedAdState.drawBus==null){
            SharedAdState.drawBus=new EventBus();
        }
        // redraw whenever a "draw" event is posted
        listener = SharedAdState.drawBus.subscribe("draw", new Listener() {
            @Override
            public void onEvent(Event event) {
                FNCY_ParallaxImageView.this.invalidate();
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus eventBus = SharedAdState.drawBus;
        if(eventBus!=null){
            try {
                // Any exception from the removal is swallowed, so detaching never fails on it.
                eventBus.subscribers.remove(listener);
            } catch (Exception ignored) {
            }
        }
        Log.e("tag6","paralaxView detached");
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns before the white fill, so an unready theme shows only what the superclass drew.
        if(theme!=null&&!theme.allLayersLoaded()){
            Log.e("tag3","theme not ready to draw "+theme.id);
            if(!theme.thumbnailRequested){
                Log.e("tag3","generate layers is been called "+theme.id);
                theme.loadPreview(getContext());
            }
            return;
        }

        // Fills the whole view first so transparent parts of the layers show white; paint comes
        // from initPaint, which every constructor calls.
        canvas.drawRect(0,0,getWidth(),getHeight(),paint);
        boolean flag=false;
            if(theme!=null&&theme.layers!=null&&theme.layers.size()>0){
                // Layers are drawn in list order at offset 0,0, so later layers paint over earlier
                // ones.
                for(int i=0;i<theme.layers.size();i++){
                    theme.layers.get(i).draw(canvas,0,0);
                }
                flag=true;
            }

        if(!flag&&theme!=null){
            Log.e("tag2","not draw "+theme.id);
        }
        else if(!flag){
            Log.e("tag2","not draw theme null "+themeIndex);
        }
    }

    public FNCY_ParallaxImageView(Context context) {
        super(context);
        initPaint();
    }

    public FNCY_ParallaxImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FNCY_ParallaxImageView(Context context, AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Called from each constructor, so paint is set before any onDraw runs.
     */
    public void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
    }

}
