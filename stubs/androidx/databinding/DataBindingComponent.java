// Stand-in for the interface that the data-binding compiler generates into each app (not in databinding-runtime);
// with no binding adapters in this project it declares nothing.
package androidx.databinding;

public interface DataBindingComponent {
}
