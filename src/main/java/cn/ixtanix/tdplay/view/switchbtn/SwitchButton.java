/*
 * Adds nothing to Switch; only the layout-inflation constructor exists, so it is created from XML.
 */
package cn.ixtanix.tdplay.view.switchbtn;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The settings screens' on/off switch.
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
