/*
 * Counts down to a deadline, writing the remaining days, hours, minutes and seconds into four
 * TextViews on each tick, and calls the TimeFinish callback once the time runs out.
 */
package cn.ixtanix.tdplay.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

public class MyDownTimer extends CountDownTimer {

	TextView day;
	TextView hour;
	TextView minute;
	TextView second;
	long mm;
	long nn;


	public TimeFinish mFinish;

	public interface TimeFinish {
		public void connectNet();
	}

	public MyDownTimer(long millisInFuture, long countDownInterval,
			TextView day, TextView hour, TextView minute, TextView second,TimeFinish finish) {
		super(millisInFuture, countDownInterval);
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.mFinish = finish;
	}

	@Override
	public void onFinish() {
		// finish must be non-null, or this throws NullPointerException.
		mFinish.connectNet();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Each unit is what remains after removing the larger ones, for example 90061000 ms shows
		// 1, 1, 1, 1. The values are not zero-padded.
		long dd = millisUntilFinished / (1000 * 60 * 60 * 24);
		long hh = (millisUntilFinished - dd * 1000 * 60 * 60 * 24) / (1000 * 60 * 60);
		long mm = (millisUntilFinished - dd * 1000 * 60 * 60 * 24 - hh * 1000 * 60 * 60) / (1000 * 60);
		long ss = (millisUntilFinished - dd * 1000 * 60 * 60 * 24 - hh * 1000 * 60 * 60 - mm * 1000 * 60) / 1000;
		day.setText(dd + "");
		hour.setText(hh  + "");
		minute.setText(mm  + "");
		second.setText(ss + "");
	}

}
