package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the class given in member "value" for the annotated type or field.
 */
@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface EncodedBy {
    // Retained at runtime so it can be read by reflection on types and fields.
    Class<?> value();
    // Taken as true when the annotation leaves it out.
    boolean nullSafe() default true;
}
