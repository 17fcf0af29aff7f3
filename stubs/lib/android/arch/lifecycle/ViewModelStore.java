// Stand-in for android.arch.lifecycle.ViewModelStore (lifecycle-viewmodel 1.1.1), which support
// library 28.0.0 calls and no registry serves here.
package android.arch.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ViewModels of one owner, by key. clear() tells each of them it is no longer used.
 */
public class ViewModelStore {

    private final HashMap<String, ViewModel> mMap = new HashMap<>();

    final void put(String key, ViewModel viewModel) {
        ViewModel oldViewModel = mMap.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
    }

    final ViewModel get(String key) {
        return mMap.get(key);
    }

    public final void clear() {
        for (ViewModel viewModel : new ArrayList<>(mMap.values())) {
            viewModel.onCleared();
        }
        mMap.clear();
    }
}
