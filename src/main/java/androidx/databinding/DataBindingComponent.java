package androidx.databinding;

/**
 * The app's binding component, which the data-binding compiler would generate; empty, as the
 * app's bindings use no binding adapters of their own.
 */
public interface DataBindingComponent {
}
