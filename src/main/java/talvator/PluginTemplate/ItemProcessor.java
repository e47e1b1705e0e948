/*
 * Accepts only Request items whose level value is at most 20000. For each processed item it calls
 * prepareForDeferredProcessing, and it calls getCallerData only when enabled, which starts false.
 * A non-Request item fails the cast.
 */
package talvator.PluginTemplate;

public class ItemProcessor extends BaseProcessor {

	boolean enabled = false;

	@Override
	protected void process(Object item) {
		handleItem((Request) item);
	}

	@Override
	protected boolean isValid(Object item) {
		return isWithinLimit((Request) item);
	}

	protected boolean isWithinLimit(Request request) {
		// Example: a level of 20000 passes, while 20001 is rejected.
		if (request.getLevel().toInt() > 20000) {
			return false;
		} else {
			return true;
		}
	}

	protected void handleItem(Request request) {
		request.prepareForDeferredProcessing();

		if (enabled) {
			request.getCallerData();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
