package cn.ixtanix.tdplay.activity.choose_seat;

//某个座位所有使用到的信息
public class Seat {
	public long id; // 座位的ID
	public float seatValue;// 这个座位的价格
	public long priceLevel;// 这个座位的 价格级别
	public long piaoPerfromPriceId;// 这个座位的 麦提票节目的价格Id
	public int state;// 这个座位的售空状态
	public String rowNumber;// 排数
	public String seatNumber;// 座位号
	/**
	 * Integer grid position. ComparatorSeatXY sorts by x, then by y, using plain subtraction.
	 */
	public int x;// 座位坐标
	public int y;
	public String regionName;// 这个座位所属分区名字
	public String louName;// 楼层名称
	public int isTaoPiao;// 是否套票座位
	public int combineTaoPiaoId;// 套票ID
	public String taoPiaoCount;
	public String typeName;
	public boolean isSelected;// 被选择的状态
	public int seatFloorIndex;// 座位处于哪一层
	public String kanTaiName;

}
