package cn.ixtanix.tdplay.utils;

/**
 * Steps each screen implements; the interface itself fixes no calling order.
 */
public interface BaseWay {

	 void init(); //初始化（findViewbyId，初始化数据）
	 
	 void findView(); //查找控件
	 
	 void getBaseData(); //得到界面数据
	 
	 void setListener(); //监听控件事件
	 
	 void setNetData(); //设置后台请求数据
	 
	 void connectNet(); //连接网络请求后台数据
}
