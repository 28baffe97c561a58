// Stand-in for the Amap route search SDK's bus path: its steps, length and time; parcelled with its steps.
package com.amap.api.services.route;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BusPath extends Path implements Parcelable {

	private final List<BusStep> steps;

	BusPath(float distance, long duration, List<BusStep> steps) {
		super(distance, duration);
		this.steps = steps;
	}

	public List<BusStep> getSteps() {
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
		for (BusStep step : steps) {
			// Only the line's name and distance cross a parcel, while the Amap SDK's bus step also
			// has walks and stops.
			dest.writeString(step.getBusLine().getBusLineName());
			dest.writeFloat(step.getBusLine().getDistance());
		}
	}

	public static final Creator<BusPath> CREATOR = new Creator<BusPath>() {
		@Override
		public BusPath createFromParcel(Parcel in) {
			float distance = in.readFloat();
			long duration = in.readLong();
			List<BusStep> steps = new ArrayList<BusStep>();
			for (int i = in.readInt(); i > 0; i--) {
				steps.add(new BusStep(new RouteBusLineItem(in.readString(), in.readFloat())));
			}
			return new BusPath(distance, duration, steps);
		}

		@Override
		public BusPath[] newArray(int size) {
			return new BusPath[size];
		}
	};
}
