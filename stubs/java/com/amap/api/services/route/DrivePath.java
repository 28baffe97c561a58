// Stand-in for the Amap route search SDK's drive path: its steps, length and time; parcelled with its steps.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DrivePath extends Path implements Parcelable {

	private final List<DriveStep> steps;

	DrivePath(float distance, long duration, List<DriveStep> steps) {
		super(distance, duration);
		this.steps = steps;
	}

	public List<DriveStep> getSteps() {
		return steps;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeFloat(distance);
		dest.writeLong(duration);
		dest.writeInt(steps.size());
		for (DriveStep step : steps) {
			// Only the road name crosses a parcel, while the Amap SDK's drive step also has an
			// instruction and a distance.
			dest.writeString(step.getRoad());
		}
	}

	public static final Creator<DrivePath> CREATOR = new Creator<DrivePath>() {
		@Override
		public DrivePath createFromParcel(Parcel in) {
			float distance = in.readFloat();
			long duration = in.readLong();
			List<DriveStep> steps = new ArrayList<DriveStep>();
			for (int i = in.readInt(); i > 0; i--) {
				steps.add(new DriveStep(in.readString()));
			}
			return new DrivePath(distance, duration, steps);
		}

		@Override
		public DrivePath[] newArray(int size) {
			return new DrivePath[size];
		}
	};
}
