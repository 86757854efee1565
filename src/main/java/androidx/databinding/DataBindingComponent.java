package androidx.databinding;

/**
 * The per-app component type of the data-binding runtime. The app's bindings use only static
 * binding adapters, so it has no members.
 */
public interface DataBindingComponent {
}
