package base;

import java.lang.reflect.Field;

/** Reads a field by name (declared in the object's class or a superclass), or null. */
public final class ReflectUtils {

    private ReflectUtils() {
    }

    public static Object getFieldValue(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return null;
    }
}
