package androidx.databinding;

/**
 * The binding component the data-binding compiler generates for an app. The plug-in's binding
 * adapters are all static, so it declares no adapter getters; bindings only pass it along.
 */
public interface DataBindingComponent {
}
