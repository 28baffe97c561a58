/*
 * ViewPager meant to sit inside another scrollable parent. It tracks each gesture and blocks the
 * parent from intercepting while movement is mostly horizontal, then lets the parent take over
 * once vertical movement is equal or larger. The check runs in onInterceptTouchEvent before normal
 * ViewPager handling, and the block is released on up or cancel.
 */
package cn.ixtanix.tdplay.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 
 *  自定义的ViewPage,用于处理嵌套的ViewPage之间的滑动事件
 * 
 */
public class MyViewPage extends ViewPager {
    /**
     * Total absolute x and y movement since the last down, and the previous pointer position.
     */
    private float xDistance ,yDistance ,xLast ,yLast ;
    public boolean flag ;
    int mLastAct  = -1;
    boolean mIntercept= false;
    int times = 0 ;
    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
    public MyViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MyViewPage(Context context){
        super(context);
    }

    /** 根据滑动方向决定是否允许父控件拦截事件 **/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        setOnTouch(ev);
        return super.onInterceptTouchEvent(ev);
    }
    public void setOnTouch(MotionEvent ev){
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The distances restart at each down, and the parent is blocked at once so it
                // cannot claim the gesture before its direction is known.
                yDistance = xDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Sums absolute steps, so back-and-forth motion still adds up; x moves of +10 and
                // -10 against 5 in y give 20 versus 5, keeping the pager in control.
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // Ties go to the parent.
                if(xDistance > yDistance){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }else{
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
    }

    public interface OnTouchDownListener{
        public void onTouchDown(MotionEvent ev);
    }
    public OnTouchDownListener listener ;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
    public OnTouchDownListener getListener() {
        return listener;
    }
    public void setListener(OnTouchDownListener listener) {
        this.listener = listener;
    }
    @Override
    protected void onPageScrolled(int arg0, float arg1,int arg2) {
        // Exceptions thrown by the superclass are caught and discarded, so this callback never
        // throws out of the view.
        try {
            super.onPageScrolled(arg0, arg1, arg2);
        } catch (Exception e) {}
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener{
        @Override
        public boolean onDown(MotionEvent e) {
            getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            if(distanceX > distanceY){
                getParent().requestDisallowInterceptTouchEvent(true);
            }else{
                getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
    }

}
