/*
 * Turns the connectivity switches in NetConnectivityParams into one comma-separated list of names
 * and hands that list to setFromString from SettingAction. Only options whose value is
 * Boolean.TRUE are named, in the fixed order bluetooth, nfc, wifi, wimax, cell.
 */
package com.fenvolia.taskerm.action.net;

import com.fenvolia.taskerm.action.notification.PromptActionBase;
import com.fenvolia.taskerm.helper.setting.SettingAction;
import com.fenvolia.taskerm.util.ExecutionResult;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ExecuteService;

public final class NetConnectivityExecutor extends SettingAction<NetConnectivityParams> {
    public NetConnectivityExecutor(
            ExecuteService service, Action action, PromptActionBase<NetConnectivityParams> actionBase) {
        super(service, action, actionBase, null, 8, null);
    }

    @Override
    protected ExecutionResult execute(NetConnectivityParams input) {
        // Filled in the call order below, so the joined text always follows this order, not the
        // getter index order of NetConnectivityParams.
        final var names = new ArrayList<String>();
        var enabledNameCollector = new EnabledNameCollector(names);
        enabledNameCollector.addIfEnabled("bluetooth", input.getBluetooth());
        enabledNameCollector.addIfEnabled("nfc", input.getNfc());
        enabledNameCollector.addIfEnabled("wifi", input.getWifi());
        enabledNameCollector.addIfEnabled("wimax", input.getWimax());
        enabledNameCollector.addIfEnabled("cell", input.getCell());

        // Example: wifi and cell TRUE, nfc FALSE, the others null gives "wifi,cell"; with nothing
        // TRUE an empty string is passed.
        return setFromString(String.join(",", names));
    }

    static final class EnabledNameCollector extends Lambda implements Function2 {
        final ArrayList names;

        EnabledNameCollector(ArrayList names) {
            super(2);
            this.names = names;
        }

        public final void addIfEnabled(String name, Boolean value) {
            // Comparing against Boolean.TRUE treats both null and FALSE as not enabled, so no null
            // check is needed.
            if (Boolean.TRUE.equals(value)) {
                this.names.add(name);
            }
        }

        @Override
        public Object invoke(Object p1, Object p2) {
            // Function2 entry point: casts both arguments and returns Unit.INSTANCE, whereas
            // addIfEnabled returns nothing.
            addIfEnabled((String) p1, (Boolean) p2);
            return Unit.INSTANCE;
        }
    }
}
