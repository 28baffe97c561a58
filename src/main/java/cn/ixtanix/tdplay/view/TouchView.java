/*
 * Image view that draws a white, fading circle growing from a touched point, redrawing itself
 * frame by frame until the ripple ends.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchView extends ImageView{
    private boolean upFlag = false ;
    /**
     * Static, so the fade level is shared by every TouchView instance.
     */
    private static int alpha=120 ;
    int radius = 0;
    int point_x;
    int point_y;

    public TouchView(Context paramContext) {
        super(paramContext);
    }

    public TouchView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    // Starts the touch ripple at the given point
    public void touch(int x, int y){
        point_x=x;
        point_y=y;
        upFlag =true;
        invalidate();
    }

    // Draws one frame of the growing, fading ripple circle
    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setAlpha(alpha);
        p.setStyle(Paint.Style.FILL);
        p.setAntiAlias(true);
        // Paint alpha is read before this step, so radii 3, 6 and 9 draw at 120, 115 and 110.
        // Forcing alpha to 20 at radius 9 makes radii 12, 15 and 18 draw at 20, 15 and 10. At 21
        // everything resets and the final frame draws radius 0.
        if (upFlag){
            alpha -= 5;
            radius+=3;
            if (radius > 20){
                upFlag = false;
                radius = 0;
                alpha = 120;
            }
            if(radius==9){
                alpha=20;
            }
            canvas.drawCircle(point_x, point_y, radius, p);
            invalidate();
        }
    }
}
