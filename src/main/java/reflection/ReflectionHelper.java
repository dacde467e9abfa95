/*
 * Describes a constructor as its class's full name followed by simple parameter type names, for
 * example pkg.Point(int, int).
 */
package reflection;

import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.stream.Collectors;

public final class ReflectionHelper {
    public static String describe(Constructor constructor) {
        return constructor.getDeclaringClass().getName() + "(" + Arrays.stream(constructor.getParameterTypes()).map(Class::getSimpleName).collect(Collectors.joining(", ")) + ")";
    }
}
