package talvator.PluginTemplate;

public final class BuildConfig {
	public static final String buildType = "release";

	public static final boolean debugEnabled = false;

	public static final String libraryPackage = "androidx.viewbinding";
}
