/*
 * Package-private contract for a type that exposes a collection of SourceItem values.
 */
package talvator.PluginTemplate;

import java.util.Collection;

interface ItemSource {
    Collection<? extends SourceItem> getItems();
}
