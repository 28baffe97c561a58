/*
 * Callback receiving a view's new and previous horizontal and vertical scroll offsets.
 */
package cn.ixtanix.tdplay.view;

public interface HomePageScrollViewListener {  
    void onScrollChanged(int l, int t, int oldl, int oldt);  
}
