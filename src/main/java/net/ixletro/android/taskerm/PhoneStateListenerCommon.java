package net.ixletro.android.taskerm;

import android.os.Handler;
import android.telephony.CellInfo;
import android.telephony.PhoneStateListener;

import java.util.List;

/**
 * A phone state listener that hands what it hears to a handler (message 3: the cell infos, kept in
 * cellInfoList).
 */
public class PhoneStateListenerCommon extends PhoneStateListener {
    protected List<CellInfo> cellInfoList;
    private Handler handler;

    public Handler getHandler() { return handler; }
    public void setHandler(Handler handler) { this.handler = handler; }
}
