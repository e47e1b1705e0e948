/*
 * Meta-annotation for annotation types only, with SOURCE retention so it is unavailable at run
 * time. By default, ids is empty and enabled is false.
 */
package talvator.PluginTemplate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.SOURCE)
@Target(value = {ElementType.ANNOTATION_TYPE})
public @interface Tuning {
    long[] ids() default {};

    boolean enabled() default false;
}
