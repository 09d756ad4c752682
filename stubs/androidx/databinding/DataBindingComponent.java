// Stand-in for androidx data binding (runtime is an AAR, not on Maven Central): the component
// interface that generated bindings receive. This app declares no binding adapters, so it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
