/*
 * Draws a clock face from two bitmap drawables, hour hand and minute hand, each rotated about the
 * hour drawable's centre. settime turns a time into angles and posts a redraw. The view sizes
 * itself to the minute drawable, and both drawables share one bounds rectangle, so they are
 * expected to be the same size.
 */
package cn.ixtanix.tdplay.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import cn.ixtanix.tdplay.R;
import cn.ixtanix.tdplay.imagedeal.ChooseSeatImageTools;

public class ClockImageView extends ImageView {
    public  Context context = null;
    public  BitmapDrawable  currentHourBitmap = null;
    public  BitmapDrawable   currentMinBitmap = null;
    public  float centerX = 0;
    public  float cneterY = 0;
    public  Rect bounds = null;
    private DisplayMetrics metric;
    public  float currentHourAngle = 0;
    public  float currentMinAngle = 180;
    ChooseSeatImageTools mChooseSeatImageTools ;
   /**
    * Both constructors store the context before init, which needs it to load resources.
    */
   public ClockImageView(Activity context) {
        super(context);
        this.context = context;
        init();

    }
    public ClockImageView(
            Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();

    }
    public void init(){
        metric = new DisplayMetrics();

        metric =context.getResources().getDisplayMetrics();
        // Both resources must be bitmaps, or the cast throws ClassCastException.
        currentHourBitmap = (BitmapDrawable)context.getResources().getDrawable(R.drawable.today_time_0hour);
        currentMinBitmap = (BitmapDrawable)context.getResources().getDrawable(R.drawable.today_time_0min);
        // Integer division gives the pivot, e.g. a 101-pixel width pivots at x = 50.
        centerX = currentHourBitmap.getIntrinsicWidth()/2;
        cneterY = currentHourBitmap.getIntrinsicHeight()/2;
        bounds = new Rect(0,0,currentHourBitmap.getIntrinsicWidth(),currentHourBitmap.getIntrinsicHeight());
        currentHourBitmap.setBounds(bounds);
        currentMinBitmap.setBounds(bounds);


    }
    public void settime(int hour,int min) {
        // 30 degrees per hour plus min/2 in integer division; e.g. 3:45 gives 90 + 22 = 112 for
        // the hour hand and 270 for the minute hand.
        currentHourAngle = hour * 30;
        currentHourAngle += (float) (min / 2);
        currentMinAngle = min * 6;

        // postInvalidate lets settime be called off the UI thread.
        postInvalidate();
    }

    /**
     * These setters do not invalidate; the new angle shows on the next redraw.
     */
    public void setRotateHourAngle(float angle){
        this.currentHourAngle = angle;
    }

    public void setRotateMinAngle(float angle){
        this.currentMinAngle = angle;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.save();
            canvas.rotate(currentHourAngle,centerX,cneterY);
            currentHourBitmap.draw(canvas);
            // Rotates by the difference so the net rotation equals the minute angle, e.g. 112 then
            // 158 gives 270; restore undoes both rotations.
            canvas.rotate(currentMinAngle-currentHourAngle,centerX,cneterY);
            currentMinBitmap.draw(canvas);
            canvas.restore();

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // Ignores the measure specs and uses the minute drawable's intrinsic size.
        setMeasuredDimension(currentMinBitmap.getIntrinsicWidth(),currentMinBitmap.getIntrinsicHeight());
    }

    /**
     * Shifts the current frame by (x, y), e.g. left 10 with x = 5 gives 15, keeping width and
     * height.
     */
    public void setLocation(int x, int y) {
        int left = this.getLeft() + x;
        int right = this.getRight() + x;
        int top = this.getTop() + y;
        int bottom = this.getBottom() + y;
        this.setFrame(left, top, right, bottom);
    }


}
