// Stand-in for Baidu's positioning: the listener that LocationClient hands a position to.
package com.baidu.location;

public interface BDLocationListener {
	public void onReceiveLocation(BDLocation location);
}
