// Stand-in for android.arch.lifecycle.ViewModelStoreOwner (lifecycle-viewmodel 1.1.1), which support
// library 28.0.0 implements and no registry serves here.
package android.arch.lifecycle;

import android.support.annotation.NonNull;

public interface ViewModelStoreOwner {

    @NonNull
    ViewModelStore getViewModelStore();
}
