/*
 * Contract for any type that reports its name as a string.
 */
package talvator.PluginTemplate;

public interface Named {
    public String getName();
}
