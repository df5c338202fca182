/*
 * Abstract fragment base whose concrete subclasses must implement MenuCallback.
 */
package app.util;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements MenuCallback {
}
