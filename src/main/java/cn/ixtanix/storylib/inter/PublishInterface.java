package cn.ixtanix.storylib.inter;

/**
 * errorStr may be null; UploadTools passes null when there is no network.
 */
public interface PublishInterface {

	/*
	 * 创建晒票返回
	 * @param iSuccess 是否成功
	 * @param errorStr 错误信息
	 */
	void callbackCreatStory(boolean iSuccess, String errorStr);
}
