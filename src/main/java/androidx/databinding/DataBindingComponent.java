package androidx.databinding;

/**
 * The data-binding compiler generates this interface for an app; it is written here because the app is
 * built without that compiler. The app declares no binding adapters that need a component, so it is empty.
 */
public interface DataBindingComponent {
}
