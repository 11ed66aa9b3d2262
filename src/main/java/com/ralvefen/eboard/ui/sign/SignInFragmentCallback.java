/*
 * Declares a single callback through which a sign-in screen hands over a fragment to switch to.
 */
package com.ralvefen.eboard.ui.sign;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.rc.core.ui.fragment.RcBaseFragment;

public interface SignInFragmentCallback {
    void switchFragment(@NonNull RcBaseFragment<? extends ViewBinding> fragment);
}
