/*
 * Serializable record of one cached response, holding the body, URL, ETag and a timestamp, filled
 * through setters.
 */
package cn.ixtanix.tdplay.net;

import java.io.Serializable;

/**
 * 网络数据缓存（按 URL 的 MD5 存在 files 目录）
 */
public class SDCardCashEntity implements Serializable {
	/**
	 * Kept fixed, so stored entries still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	public String data;
	public long time;
	public String url;
	public String etag;

	public void setData(String data) {
		this.data = data;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}
}
