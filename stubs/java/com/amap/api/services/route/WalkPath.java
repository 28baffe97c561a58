// Stand-in for the Amap route search SDK's walk path: its steps, length and time; parcelled with its steps.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WalkPath extends Path implements Parcelable {

	private final List<WalkStep> steps;

	WalkPath(float distance, long duration, List<WalkStep> steps) {
		super(distance, duration);
		this.steps = steps;
	}

	public List<WalkStep> getSteps() {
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
		for (WalkStep step : steps) {
			// Only the road name crosses a parcel, while the Amap SDK's walk step also has an
			// instruction and a distance.
			dest.writeString(step.getRoad());
		}
	}

	public static final Creator<WalkPath> CREATOR = new Creator<WalkPath>() {
		@Override
		public WalkPath createFromParcel(Parcel in) {
			float distance = in.readFloat();
			long duration = in.readLong();
			List<WalkStep> steps = new ArrayList<WalkStep>();
			for (int i = in.readInt(); i > 0; i--) {
				steps.add(new WalkStep(in.readString()));
			}
			return new WalkPath(distance, duration, steps);
		}

		@Override
		public WalkPath[] newArray(int size) {
			return new WalkPath[size];
		}
	};
}
