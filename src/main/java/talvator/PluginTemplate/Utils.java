/*
 * Holds no members; its private constructor blocks instantiation.
 */
package talvator.PluginTemplate;

public final class Utils {
	private Utils() {
	}
}
