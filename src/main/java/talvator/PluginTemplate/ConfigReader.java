/*
 * Parses configuration from a Reader, a File or a String into a Config2. Each input kind has two
 * overloads: one takes ParseOptions, and the other passes ParseOptions.defaults(). Both build a
 * ConfigSource for that input and call its parse.
 */
package talvator.PluginTemplate;

import java.io.File;
import java.io.Reader;

public final class ConfigReader {

    public static Config2 parse(Reader readable, ParseOptions options) {
        return ConfigSource.fromReader(readable, options).parse();
    }

    public static Config2 parse(Reader readable) {
        return parse(readable, ParseOptions.defaults());
    }

    public static Config2 parse(File file, ParseOptions options) {
        return ConfigSource.fromFile(file, options).parse();
    }

    public static Config2 parse(File file) {
        return parse(file, ParseOptions.defaults());
    }

    public static Config2 parse(String text, ParseOptions options) {
        return ConfigSource.fromText(text, options).parse();
    }

    public static Config2 parse(String text) {
        return parse(text, ParseOptions.defaults());
    }
}
