/*
 * When cell info changes, it logs the count and, only if a handler is set, replaces the inherited
 * cellInfoList with a fresh copy before messaging the handler.
 */
package net.ixletro.android.taskerm;

import android.os.Handler;
import android.telephony.CellInfo;

import java.util.LinkedList;
import java.util.List;

public class PhoneStateListenerNew extends PhoneStateListenerCommon
{
	@Override
	public void onCellInfoChanged (List <CellInfo> cellInfos)
	{
		TaskerLog.logInfo ("PSLN", cellInfos == null ? "onCellInfoChanged: null" : "onCellInfoChanged: " + cellInfos.size () + " infos");

		Handler h = getHandler ();
		if (h != null)
		{
			cellInfoList = new LinkedList <CellInfo> ();
			// A null report leaves an empty list.
			if (cellInfos != null)
				for (CellInfo cellInfo : cellInfos)
					cellInfoList.add (cellInfo);

			h.sendEmptyMessage (3); // cellinfo
		}
	}
}
