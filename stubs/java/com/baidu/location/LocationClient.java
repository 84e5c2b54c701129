// Stand-in for Baidu's positioning client (the device's location): start() hands the device's
// last known fix from Android's LocationManager to the listeners on the main thread; with no fix
// it hands nothing.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		for (String provider : lm.getProviders(true)) {
			Location l = lm.getLastKnownLocation(provider);
			if (l != null && (fix == null || l.getTime() > fix.getTime())) {
				fix = l;
			}
		}
		// With no fix, no listener is ever called here; Baidu's own client calls the listener on
		// failure too, with an error code as the location's type.
		if (fix == null) {
			return;
		}
		final BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(),
				option.needAddress ? address(fix) : null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}

	private String address(Location fix) {
		try {
			List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(),
					fix.getLongitude(), 1);
			return list == null || list.isEmpty() ? null : list.get(0).getAddressLine(0);
		} catch (Exception e) {
			return null;
		}
	}
}
