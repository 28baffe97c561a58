/*
 * Serializable record of one image: its thumbnail path, source path, id and whether it is
 * selected.
 */
package cn.ixtanix.storylib.modle;

import java.io.Serializable;

public class ImageItem implements Serializable{

	private static final long serialVersionUID = -7188270558443739436L;
    public String thumbnailPath;	
	public String sourcePath;
	public String imageId;
	public boolean isSelected = false;
}
