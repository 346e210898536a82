/*
 * Builds a PermissionRequest for one spec and picks explanatory text by spec type and code.
 * buildReason defines two local factories that format string resources against the given context.
 * Each factory passes the formatted text, this builder and the permission name to
 * PermissionRequest: one with a single label, the other with two. Every event code, and any code
 * without a case, gets a request with no label. getDisplayName resolves the spec's name through
 * the type's name getter.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

import net.ixletro.android.taskerm.R;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PermissionReasonBuilder {
    private final int code;
    private final SpecType type;

    public PermissionReasonBuilder(int code, SpecType type) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.code = code;
        this.type = type;
    }

    /**
     * For example, type State with code 170 formats the wifi title and wifi reason strings and
     * passes them as two labels. Type Action with code 90 passes only the make-call string. Type
     * Event with any code breaks out of the switch and builds the plain request.
     */
    public final PermissionRequest buildReason(final Context context, final String permission) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(permission, "permission");
        final class SingleReasonFactory extends Lambda implements Function1 {
            SingleReasonFactory() {
                super(1);
            }

            public final PermissionRequest create(int stringId) {
                String label = TaskerUtilKt.getFormattedString(stringId, context, new Object[0]);
                // Passes this builder, not just its code, so the request can reach the builder,
                // for instance for getDisplayName.
                PermissionRequest permissionRequest = new PermissionRequest(context, PermissionReasonBuilder.this, permission, label);
                return permissionRequest;
            }

            @Override
            public Object invoke(Object p1) {
                return create(((Number)p1).intValue());
            }
        }
        final class PairReasonFactory extends Lambda implements Function2 {
            PairReasonFactory() {
                super(2);
            }

            public final PermissionRequest create(int stringId1, int stringId2) {
                String label1 = TaskerUtilKt.getFormattedString(stringId1, context, new Object[0]);
                String label2 = TaskerUtilKt.getFormattedString(stringId2, context, new Object[0]);
                PermissionRequest permissionRequest = new PermissionRequest(context, PermissionReasonBuilder.this, permission, label1, label2);
                return permissionRequest;
            }

            @Override
            public Object invoke(Object p1, Object p2) {
                return create(((Number)p1).intValue(), ((Number)p2).intValue());
            }
        }
        SingleReasonFactory newSingle = new SingleReasonFactory();
        PairReasonFactory newPair = new PairReasonFactory();
        // type is non-null after the constructor check, and the three cases cover every SpecType
        // constant, so the default branch is reached only if a constant is added.
        switch (type) {
            case Action: {
                switch (code) {
                    case 90:
                        return newSingle.create(R.string.permission_reason_action_make_call);
                    case 910:
                        return newSingle.create(R.string.permission_reason_action_call_log);

                }
                break;
            }
            case Event: {
                break;
            }
            case State: {
                switch (code) {
                    // Codes 160 and 170 fall through to the same wifi pair of strings.
                    case 160:
                    case 170:
                        return newPair.create(R.string.permission_reason_state_wifi, R.string.permission_reason_state_wifi_reason);
                    case 7:
                        return newPair.create(R.string.permission_reason_state_cell_near, R.string.permission_reason_state_cell_near_reason);
                }
                break;
            }
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Fallback for every type and code with no specific reason, built without any label.
        return new PermissionRequest(context, this, permission);
    }

    public final String getDisplayName() {
        // Passes the code boxed to the type's name getter, which throws if the spec library
        // returns no name.
        return type.getNameGetter().invoke(code);
    }
}
