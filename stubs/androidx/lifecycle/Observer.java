// Stand-in for the lifecycle library's LiveData observer.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
