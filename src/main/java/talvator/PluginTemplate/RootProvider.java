package talvator.PluginTemplate;

import android.view.View;

// Gives access to the root view of a bound layout
public interface RootProvider {

	/**
	 * The only method implementers must supply. It returns a View.
	 */
	public View getRoot();

}
