/*
 * Declares a configuration whose with-methods return Config2 for chaining, plus title lookup and
 * key checks.
 */
package talvator.PluginTemplate;

public interface Config2 {

    public Config2 withName(String s);

    public Config2 withValue(String s, EntryValue config);

    public Config2 withEntry(String s, String v);

    public String getTitle();

    public boolean hasKey(String s);


}
