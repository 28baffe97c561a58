package cn.ixtanix.tdplay.activity;

/**
 * 看台图在确认订单流程（BaseActivity.type == 2）中打开的选座页：与 SeatActivity 相同
 */
public class OrderSeatActivity extends SeatActivity {
}
