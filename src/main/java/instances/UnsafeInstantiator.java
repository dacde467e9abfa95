/*
 * Allocates an object of a class without running any constructor, so its fields keep default
 * values. It reaches the JVM's internal Unsafe singleton by reflection and calls allocateInstance;
 * one shared instance is kept.
 */
package instances;

import java.lang.reflect.Field;

public final class UnsafeInstantiator {
    public static final UnsafeInstantiator instance = new UnsafeInstantiator();

    public Object newInstance(Class cls) throws Exception {
        Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
        Field field = unsafeClass.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        return unsafeClass.getMethod("allocateInstance", Class.class).invoke(field.get(null), cls);
    }
}
