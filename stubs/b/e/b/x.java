// Stand-in: a renamed name of kotlin.jvm.internal.Reflection, handing on to it.
package b.e.b;

import kotlin.jvm.internal.MutablePropertyReference1;
import kotlin.jvm.internal.PropertyReference0;
import kotlin.jvm.internal.PropertyReference1;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KDeclarationContainer;
import kotlin.reflect.KMutableProperty1;
import kotlin.reflect.KProperty0;
import kotlin.reflect.KProperty1;

public final class x {
    private x() {
    }

    public static KClass a(Class type) {
        return Reflection.getOrCreateKotlinClass(type);
    }

    public static KDeclarationContainer a(Class type, String moduleName) {
        return Reflection.getOrCreateKotlinPackage(type, moduleName);
    }

    public static KProperty0 a(PropertyReference0 property) {
        return Reflection.property0(property);
    }

    public static KProperty1 a(PropertyReference1 property) {
        return Reflection.property1(property);
    }

    public static KMutableProperty1 a(MutablePropertyReference1 property) {
        return Reflection.mutableProperty1(property);
    }
}
