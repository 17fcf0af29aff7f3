// Stand-in for android.arch.lifecycle.Observer (lifecycle-livedata-core 1.1.1), which support
// library 28.0.0 calls and no registry serves here.
package android.arch.lifecycle;

import android.support.annotation.Nullable;

/**
 * Receives the values of a LiveData.
 */
public interface Observer<T> {

    void onChanged(@Nullable T t);
}
