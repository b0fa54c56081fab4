// Stand-in for the data-binding runtime's DataBindingComponent (not served by any registry).
// The project's bindings only pass it along; no binding adapters are looked up through it.
package androidx.databinding;

public interface DataBindingComponent {
}
