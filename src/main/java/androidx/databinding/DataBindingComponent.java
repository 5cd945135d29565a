package androidx.databinding;

/**
 * The binding-adapter component of the app's bindings; the app has no instance binding adapters,
 * so it has no members.
 */
public interface DataBindingComponent {
}
