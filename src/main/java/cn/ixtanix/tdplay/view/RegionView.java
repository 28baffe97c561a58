/*
 * Draws a venue map. The image drawable is painted into a rectangle that can be moved and scaled,
 * and each region in the RegionInfo is drawn on top as a filled polygon. Region points are in
 * image pixels, so every drawn or hit-tested point is divided by the current scale factor and
 * shifted by the rectangle's left and top. onTouchEvent drives it: one finger pans, two fingers
 * pinch-zoom around their midpoint, and a release with little movement runs click, which opens the
 * next screen for the region that was hit. The first onDraw that has a drawable builds the
 * rectangle, and touches are ignored until then.
 */
package cn.ixtanix.tdplay.view;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ixtanix.tdplay.activity.BaseActivity;
import cn.ixtanix.tdplay.activity.OrderSeatActivity;
import cn.ixtanix.tdplay.activity.SeatActivity;
import cn.ixtanix.tdplay.activity.choose_seat.Region;
import cn.ixtanix.tdplay.activity.choose_seat.RegionInfo;
import cn.ixtanix.tdplay.activity.choose_seat.RegionLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制演唱会场馆版块view
 *
 */
public class RegionView extends ImageView{
	/**
	 * 当前放大的倍数
	 */
	public int currentScale = 0;
	
	public boolean flag = false;
	
	/**
	 * View size and position captured on the first draw; half of firstWidth and firstHeight set
	 * the panning limits.
	 */
	public float firstWidth = 0, firstHeight = 0, firstLeft = 0, firstTop = 0;
	
	/**
	 * Cleared by the first draw that has a drawable, so the measurements are taken once.
	 */
	public boolean firstb = true;

	public int initLeft;
	
	public int initTop;
	
	public int initRight;
	
	public int initBottom;
	
	public RegionInfo regionInfo = null;
	
	/**
	 * Intrinsic size of the drawable; the scale factor suofang is this width divided by the
	 * current width.
	 */
	private float firstDrawRegionWidth = 0, firstDrawRegionHeight = 0;
	
	/**
	 * Null until the first draw; onTouchEvent checks it before handling anything.
	 */
	private DrawRegion drawRegion = null;
	
	private BaseActivity _context = null;

	public RegionView(BaseActivity context, RegionInfo regionInfo) {
		super(context);
		this._context = context;
		this.regionInfo = regionInfo;
	}

	public void init() {

	}

	public void setRegionInfo(RegionInfo regionInfo) {
		this.regionInfo = regionInfo;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			Drawable drawable = this.getDrawable();
			if(drawable != null){
				if(firstb == true){
					
					firstWidth = this.getWidth();
					firstHeight = this.getHeight();
					firstLeft = this.getLeft();
					firstTop = this.getTop();
					firstb = false;
					
					drawRegion = new DrawRegion();
					
					firstDrawRegionWidth = drawable.getIntrinsicWidth();
					firstDrawRegionHeight = drawable.getIntrinsicHeight();
					
					drawRegion.width = drawable.getIntrinsicWidth();
					drawRegion.height = drawable.getIntrinsicHeight();
					// Centers the image at its natural size: a 1080 wide view and an 800 wide
					// image give a left of 140.
					drawRegion.left = (firstWidth - firstDrawRegionWidth) / 2f;
					drawRegion.top = (firstHeight-firstDrawRegionHeight) / 2f;
				}
				
				// The drawable must be a BitmapDrawable; otherwise the cast throws and the catch
				// below ends this draw.
				BitmapDrawable bd = (BitmapDrawable) drawable;  
				Paint mPaint = new Paint(); 
				// Drawing into this rect scales the whole bitmap to the current zoom and position.
				Rect rect = new Rect((int) drawRegion.left, (int) drawRegion.top, (int) (drawRegion.left+drawRegion.width), (int) (drawRegion.top+drawRegion.height));
				canvas.drawBitmap(bd.getBitmap(), null, rect, mPaint);
				
				for(int i = 0; i<regionInfo.regionList.size(); i++){
					Region ele = regionInfo.regionList.get(i);
					ArrayList<RegionLocation> elelist = regionInfo.regionList.get(i).regionLocationList;

					Path path = new Path();
					for(int j = 0; j<elelist.size(); j++){
						// Image coordinates are divided by suofang and moved by the rectangle's
						// origin: x 400 at suofang 2 with left 140 lands at 340.
						float f = elelist.get(j).x/drawRegion.suofang;
						// The first vertex starts the path and is then added again by lineTo as a
						// zero-length segment.
						if(j == 0) path.moveTo(drawRegion.left+f, elelist.get(j).y/drawRegion.suofang+drawRegion.top);
						path.lineTo(drawRegion.left+f, elelist.get(j).y/drawRegion.suofang+drawRegion.top);
					}
					path.close();
					
					// A pressed region, marked by keydown, is not filled, so the image shows
					// through while the finger is down.
					if(!ele.flag){
						int color = Color.parseColor(ele.color);
						// Any state other than 1 replaces the region's own color with a fixed one;
						// the color string is still parsed first, so it must be valid.
						if(ele.state != 1){
							color = 0xcfffffff;
						}
						mPaint.setColor(color);
						canvas.drawPath(path, mPaint);
					}
				}
			}
		} catch (Exception e) {
			// Any failure here, such as a bad color string, ends this frame's drawing.
			e.printStackTrace();
			System.out.println("draw regionview exception----->"+e.getMessage());
		}
	}
	
	/**
	 * Marks the first region that contains the point as pressed, using the offset and scale saved
	 * on the down event; no later regions are checked, and exceptions are swallowed.
	 */
	public void keydown(float px, float py){

		try {
			for(int i = 0; i<regionInfo.regionList.size(); i++){
				Region ele = regionInfo.regionList.get(i);

				Boolean flag = isPointInPolygon2(px, py, offw, offh, sf, ele.regionLocationList);
				if(flag){
					ele.flag = true;
					break;
				}
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Left, top and scale of the image rectangle, saved on down and again before a click, so hit
	 * tests match the geometry shown at that moment.
	 */
	private float offw = 0,offh = 0,sf = 0;//当前事件偏移量
	
	/**
	 * Even-odd ray casting counts the edges that cross the horizontal line through py to the right
	 * of px, and an odd count means inside. For a square from 0 to 10 at scale 1 with no offset,
	 * point (5,5) crosses only the right edge, so the count is 1 and the result is true.
	 * Horizontal edges are skipped, and the half-open py range stops a shared vertex from counting
	 * twice. A scale of 0 is treated as 1 to avoid dividing by zero.
	 */
	public static boolean isPointInPolygon2(float px, float py, float offw, float offh, float sf, List<RegionLocation> polygonXYlist) {  
        
        int nCross = 0;  
        
        if(sf == 0){
			sf = 1;
		}
        
        int pointsSize = polygonXYlist.size();
        for (int i = 0; i < pointsSize; i++){
        	RegionLocation p1 = polygonXYlist.get(i);
        	// The modulo wraps the last vertex back to the first, closing the polygon.
        	RegionLocation p2 = polygonXYlist.get((i + 1) % pointsSize);
        	float p1x = p1.x/sf + offw;
        	float p1y = p1.y/sf + offh;
        	float p2x = p2.x/sf + offw;
        	float p2y = p2.y/sf + offh;
            if (p1y == p2y){
                continue;  
            }else if (py < Math.min(p1y, p2y)){
                continue;  
            }else if (py >= Math.max(p1y, p2y)){  
                continue;  
            }
            
            // The x at which this edge meets the horizontal line through py.
            float x = (py - p1y) * (p2x - p1x) / (p2y - p1y) + p1x;  
            if (x > px){  
                nCross++;  
            }  
        }
        
        return (nCross % 2 == 1);
    }
	
	/**
	 * Clears the pressed mark on every region, so onDraw fills them all again.
	 */
	public void keyup(){
		try {
			for(int i = 0; i<regionInfo.regionList.size(); i++){
				Region ele = regionInfo.regionList.get(i);
				ele.flag = false;
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Hit-tests every region in turn. A hit on a region with state 0 shows a toast and returns; a
	 * hit on any other state launches the next screen with the city, show, version and region
	 * values.
	 */
	public void click(float x, float y, BaseActivity context){
		float px = x;
		float py = y;
		try {

			for(int i = 0; i<regionInfo.regionList.size(); i++){
				Region ele = regionInfo.regionList.get(i);
				Boolean flag = isPointInPolygon2(px, py, offw, offh, sf, ele.regionLocationList);
				if(flag){
					if(ele.state == 0){
						Toast.makeText(context, ele.name+"(该看台已经没有可以销售的座位，请选择其他看台！)", Toast.LENGTH_SHORT).show();
						return;
					}else{
						Intent intent = new Intent();
						// The activity's type picks the target: 1 opens seat picking and 2 opens
						// order confirmation.
						if(context.type == 1){//座位选择
							intent.setClass(context, SeatActivity.class);
						}else if(context.type == 2){//确认订单
							intent.setClass(context, OrderSeatActivity.class);
						}
						intent.putExtra("cityid", regionInfo.cityId);
						intent.putExtra("changCiId",regionInfo.performanceId);
						intent.putExtra("vesion", regionInfo.vesion);
						intent.putExtra("kanTaiId",ele.id);
						intent.putExtra("kanTaiName", ele.name);
						// The result comes back to the calling activity under FINISH_REQUEST.
						context.startActivityForResult(intent, BaseActivity.FINISH_REQUEST);
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	float downx = 0f,downy= 0f;//记录第一个触点
	float down1x = 0f,down1y= 0f;//记录第2个触点的初始值
	float downChang = 0f;//记录两个触点之间的长度
	float dleft = 0,dtop = 0,dwidth = 0,dheight = 0;//记录按下时绘制区域的左、上、宽、高
	Boolean fangda = false;//是否处于双指缩放状态
	
	/**
	 * On-screen rectangle of the image; suofang is intrinsic width divided by current width, so 2
	 * means the image is shown at half size.
	 */
	public class DrawRegion{
		
		float width = 0;
		
		float height = 0;
		
		float left = 0;
		
		float top = 0;
		
		float suofang = 1;
		
		/**
		 * Keeps the aspect ratio: an 800 by 600 image set to width 1600 gets suofang 0.5 and
		 * height 1200.
		 */
		public void setWidth(float width){
			this.width = width;
			suofang = firstDrawRegionWidth/width;//原始宽度除以当前宽度
			height = firstDrawRegionHeight / suofang;//计算出高度
		}
	}
	
	@Override
  	public boolean onTouchEvent(MotionEvent event) {
			// Touches are consumed but ignored until the first draw has built the rectangle.
			if(drawRegion == null){
				return true;
			}
			// Down starts a gesture: the finger position and the rectangle are saved as the base
			// for panning and zooming, and the region under the finger is marked pressed.
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				System.out.println("event.getPointerCount()="+event.getPointerCount());
				if(event.getPointerCount() == 1){
					//记录按下时的触点坐标
					downx = event.getX();
					downy = event.getY();
					//记录当前的左，上，宽，高
					dleft = drawRegion.left;
					dtop = drawRegion.top;
					dwidth = drawRegion.width;
					dheight = drawRegion.height;
					//记录当前点击事件的偏移量
					offw = drawRegion.left;
					offh = drawRegion.top;
					//记录缩放
					sf = drawRegion.suofang;
					
					keydown(event.getX(), event.getY());
					
				}
			}
			
            if(event.getAction() == MotionEvent.ACTION_MOVE){
            	if((event.getPointerCount()==1)&&!fangda){//1触点移动
        			
        			// Panning is clamped so the image keeps overlapping the view's vertical center
        			// line: the left edge can go no further right than half the view width, and
        			// the right edge no further left. For a 1080 wide view, left stays between 540
        			// minus the width and 540.
        			if((event.getX() - downx + dleft) > (firstWidth / 2)){
        				drawRegion.left = (firstWidth / 2 );
        			}else if((event.getX() - downx + dleft + drawRegion.width) < (firstWidth / 2)){
        				drawRegion.left = (firstWidth / 2) - drawRegion.width;
        			}else{
        				drawRegion.left = event.getX() - downx + dleft;
        				
        			}
        			
        			// The same clamp applies vertically, around half the view height.
        			if((event.getY() - downy + dtop)  > (firstHeight / 2)){
        				drawRegion.top = (firstHeight / 2);
        			}else if((event.getY() - downy + dtop + drawRegion.height) < (firstHeight / 2)){
        				drawRegion.top = (firstHeight / 2) - drawRegion.height;
        			}else{
        				drawRegion.top =event.getY() - downy + dtop;
        			}
        			
        			invalidate();
                    
                }else if(event.getPointerCount()==2){//从1触点变成2触点的时候，触发以下代码，记录初始的两个点的信息
                	// On the first two-finger move, the starting points and their distance are
                	// recorded. fangda then stays true until up or cancel, so single-finger
                	// panning is off for the rest of the gesture. This also overwrites downx and
                	// downy, which the tap check at release compares against.
                	if(!fangda){
                		 downx = event.getX(0);
                		 downy = event.getY(0);
                		 
                		 down1x = event.getX(1);
                		 down1y = event.getY(1);
                		 
                		 downChang = (float) Math.sqrt((down1x-downx)*(down1x-downx)+(down1y-downy)*(down1y-downy));//记录两个触点的初始距离
                	}
                	fangda = true;
                	
                	float tx = event.getX();
                	float ty = event.getY();
                	float t1x = event.getX(1);
                	float t1y = event.getY(1);
                	
                	// Current spacing between the fingers; the new width is the width at down
                	// multiplied by the ratio of this spacing to the starting spacing.
                	float changdu = (float) Math.sqrt((t1x-tx)*(t1x-tx)+(t1y-ty)*(t1y-ty));
                	
                	float centerX = (tx+t1x)/2;
                	float centerY = (ty+t1y)/2;
                	
                	float templeft = drawRegion.left;
                	float temptop = drawRegion.top;
                	float tempwidth = drawRegion.width;
                	float tempheight = drawRegion.height;
                	
        			// Example: a width of 800 at down with spacing that grows from 200 to 300
        			// gives 1200. A width of 3 times or more, or 0.3 times or less, the intrinsic
        			// width is rejected, and the event is consumed without change.
        			float tempchangdu = dwidth * (changdu / downChang);
        			if((tempchangdu / firstDrawRegionWidth) >= 3 || (tempchangdu / firstDrawRegionWidth) <= 0.3){
        				return true;
        			}
        			drawRegion.setWidth(tempchangdu);
        			// Keeps the pinch center fixed on the image by reapplying its fraction across
        			// the old rectangle to the new one: center 500, old left 100 and width 800
        			// give a fraction of 0.5, so a new width of 1200 puts left at -100.
        			drawRegion.left = centerX - (drawRegion.width*((centerX-templeft)/tempwidth));
        			drawRegion.top = centerY - (drawRegion.height*((centerY-temptop)/tempheight));
        			
        			System.out.println("centerX="+centerX+"dwidth="+dwidth+"templeft="+templeft+"tempwidth="+tempwidth+"drawRegion.left="+drawRegion.left);
                    invalidate();
                	
                }
            }
            	
            if(event.getAction() == MotionEvent.ACTION_UP){
            	fangda = false;
            	keyup();
            	
            	// A release within 5 pixels of the down point on both axes counts as a tap; the
            	// offset and scale are refreshed before the hit test.
            	if(((Math.abs(downx - event.getX()) < 5 && (Math.abs(downy - event.getY()) < 5)))){
            		//当移动量没有多大的时候触发点击事件
                    offw = drawRegion.left;
                    offh = drawRegion.top;
                    sf = drawRegion.suofang;
                    
            		click(event.getX(), event.getY(), _context);
                }
            	
            	invalidate();
            }
            // Cancel ends any pinch and clears pressed regions without running a click.
            if(event.getAction() == MotionEvent.ACTION_CANCEL){
            	fangda = false;
            	keyup();
            	invalidate();
            }
            return true;
  	}
}
