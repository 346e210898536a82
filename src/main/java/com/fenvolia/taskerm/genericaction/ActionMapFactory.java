/*
 * Single shared factory, used to build ActionRegistry's in-progress holder, that returns a new
 * empty GenericActionMap each time it is invoked.
 */
package com.fenvolia.taskerm.genericaction;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ActionMapFactory extends Lambda implements Function0 {
    public static final ActionMapFactory instance;

    public final GenericActionMap _CreateMap() {
        return new GenericActionMap();
    }

    @Override
    public Object invoke() {return this._CreateMap();}

    static {
        ActionMapFactory factory = new ActionMapFactory();
        instance = factory;
    }

    ActionMapFactory() {
        super(0);
    }
}
