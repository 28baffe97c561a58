/*
 * Plain data holder that groups image items under one named bucket, with a count and a selection
 * flag.
 */
package cn.ixtanix.storylib.modle;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;

}
