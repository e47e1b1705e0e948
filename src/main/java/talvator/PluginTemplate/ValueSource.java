/*
 * Declares one accessor, getResult, returning a kotlin.u of any type argument.
 */
package talvator.PluginTemplate;

public interface ValueSource {
    kotlin.u<?> getResult();
}
