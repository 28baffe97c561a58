/*
 * Turns the seat-region JSON response into a RegionData. gson maps the data payload to
 * RegionDataNew, each price entry becomes a SeatPrice, and each region entry becomes a Region with
 * a parsed outline and price id list. The seat image named by seatimg is then fetched through
 * SeatNetGetData and stored on the result. The caller reads the results from the public rd and
 * seatQuYu fields.
 */
package cn.ixtanix.tdplay.activity.choose_seat;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import cn.ixtanix.tdplay.MyApplication;
import cn.ixtanix.tdplay.parser.BaseJsonParser;

import java.util.ArrayList;

public class RegionActivityNewParser extends BaseJsonParser {
public RegionData rd ;//返回值数据

RegionDataNew regionData;
public RegionDataQuYu seatQuYu;

/**
 * Returns 1 once the data JSON is mapped and every later step completes, and 0 otherwise. Exceptions
 * are printed, not rethrown.
 */
@Override
public int parser(String result) {
	int errorCode=0;
	try {
		super.parserBase(result);
		if(mStringResult.errorCode==0){
			regionData=gson.fromJson(mStringResult.data, RegionDataNew.class);
			Log.i("aa", "json-->"+result);
			// Set to 1 before the mapping below, so any exception afterward resets it to 0 in the
			// catch block.
			errorCode=1;
			
			seatQuYu= regionData.seatQuYu;
			rd = new RegionData();
			rd.seatPriceList = new ArrayList<SeatPrice>();

			for (int i = 0; i < seatQuYu.seatPriceList.size(); i++) {

				SeatPrice sp = new SeatPrice();
				RegionDataSeatPrice rdsp = seatQuYu.seatPriceList.get(i);
				sp.priceColor = rdsp.c;
				sp.priceLevelId = rdsp.damaiPriceId;
				sp.maitixPriceId = rdsp.maitixPriceId;
				sp.priceValue = rdsp.p;
				rd.seatPriceList.add(sp);
			}

			RegionInfo ri = new RegionInfo();
			rd.ri = ri;
			ri.vesion = seatQuYu.var;
			ri.performanceId = seatQuYu.maitixPfId;
			ri.regionList = new ArrayList<Region>();

			for (int i = 0; i < seatQuYu.quyu.size(); i++) {

				Region re = new Region();
				RegionDataQuYuInfo info = seatQuYu.quyu.get(i);

				// A one-character color is replaced with ffffff before the #cf prefix is added.
				if (info.c.length() == 1) {
					info.c = "ffffff";

				}
				re.color = "#cf"+info.c;
				re.id = info.i;
				re.name = info.n;
				re.state = info.s;

				// The points are pipe-separated x,y pairs, for example "10,20|30,40" gives two
				// points; a pair without a comma throws and the method returns 0.
				String[] pxpy = info.pis.split("\\|");

				re.regionLocationList = new ArrayList<RegionLocation>();

				for (String string : pxpy) {
					String[] pxy = string.split(",");
					RegionLocation regionLocation = new RegionLocation();
					regionLocation.x = Float.parseFloat(pxy[0]);
					regionLocation.y = Float.parseFloat(pxy[1]);
					re.regionLocationList.add(regionLocation);
				}
				// Repeats the first point at the end so the outline closes on itself; an empty
				// point list would throw here.
				re.regionLocationList.add(re.regionLocationList.get(0));
				
				re.priceLevelIdList = new ArrayList<Float>();
				// Price ids are comma-separated; a single value is added on its own and an empty
				// string adds nothing.
				if (info.j.contains(",")) {
					String[] s1 = info.j.split(",");
					for (String string : s1) {
						re.priceLevelIdList.add(Float.parseFloat(string));
					}

				} else {
					if (!TextUtils.isEmpty(info.j)) {
						re.priceLevelIdList
								.add(Float.parseFloat(info.j));
					}
				}

				ri.regionList.add(re);
			}
			
			// Runs only after every region parsed, so a bad region means no bitmap is loaded.
			Bitmap bt = SeatNetGetData.GetPerformanceBitmap(seatQuYu.seatimg,
					MyApplication.getSelf());
			rd.bitmap = bt;
		}
		

	} catch (Exception e) {
		errorCode=0;
		e.printStackTrace();
	}
	return errorCode;
}
 

}
