/*
 * A class with no members whose only constructor is private, so it cannot be instantiated.
 */
package talvator.PluginTemplate;

public final class Constants2 {

    private Constants2() {
    }


}
