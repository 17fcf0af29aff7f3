// Stand-in for android.arch.lifecycle.ViewModel (lifecycle-viewmodel 1.1.1), which support library
// 28.0.0 calls and no registry serves here.
package android.arch.lifecycle;

/**
 * Holds data for an activity or fragment across configuration changes; its store calls onCleared
 * when it is no longer used.
 */
public abstract class ViewModel {

    protected void onCleared() {
    }
}
