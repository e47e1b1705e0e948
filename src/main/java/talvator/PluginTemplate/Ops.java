/*
 * Groups static operations that take nothing, a name or an index: init, release and touch.
 */
package talvator.PluginTemplate;

public class Ops {

    public static void init() {
    }

    public static void initNamed(String named) {
    }

    public static void initIndex(int index) {
    }

    public static void release() {
    }

    public static void releaseIndex(int index) {
    }

    public static void touchIndex(int index) {
    }
}
