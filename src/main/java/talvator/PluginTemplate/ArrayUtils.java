/*
 * Wraps an array as a fixed-size list view backed by that array.
 */
package talvator.PluginTemplate;

import java.util.Arrays;
import java.util.List;

class ArrayUtils {
    static <T> List<T> toList(T[] ts) {
        return Arrays.asList(ts);
    }
}
