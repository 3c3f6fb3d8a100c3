// Stand-in for the androidx.databinding runtime (androidx.databinding:databinding-runtime), which no
// registry serves. Only the members the app's binding classes call; written from those callers.
package androidx.databinding;

/** Passed to the binding classes as a type only; the app has no binding adapters of its own. */
public interface DataBindingComponent {
}
