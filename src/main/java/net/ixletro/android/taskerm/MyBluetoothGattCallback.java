/*
 * Hands a successful GATT connection to a Handler and then closes it. When the new state is
 * connected, the status is GATT_SUCCESS and a handler is set, it sends a message whose what is the
 * new state and whose data bundle holds the device. It then calls disconnect.
 */
package net.ixletro.android.taskerm;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MyBluetoothGattCallback extends BluetoothGattCallback {
	/**
	 * Null until setHandler is called; while null, connection changes are only logged.
	 */
	private Handler handler;
	
	public MyBluetoothGattCallback() {
		this.handler = null;
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
		TaskerLog.logInfo("MyBTGC", "ocsc status " + status + " new state " + newState);
		
		if ( (newState == BluetoothProfile.STATE_CONNECTED) &&
  			 (status == BluetoothGatt.GATT_SUCCESS) &&
  			 (handler != null) ) {
       		Message m = handler.obtainMessage();
       		m.what = newState;
       		Bundle b = new Bundle();
       		b.putParcelable("android.bluetooth.device.extra.DEVICE", g.getDevice());
       		m.setData(b);
       		handler.sendMessage(m);
       		g.disconnect();
   	} 		
	}

	public void setHandler(Handler h) {
		this.handler = h;
	}
}
