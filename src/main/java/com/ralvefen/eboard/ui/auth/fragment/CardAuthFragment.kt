/*
 * Hosts the card-authentication screen and can shrink its tip image to a fixed smaller size. The
 * choice is made by a boolean that newInstance stores in the fragment arguments.
 */
package com.ralvefen.eboard.ui.auth.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ralvefen.eboard.databinding.FragmentAuthCardBinding
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.core.util.DeviceUtils

class CardAuthFragment : RcBaseFragment<FragmentAuthCardBinding>() {

    companion object {

        const val TAG = "CardAuthFragment"

        /**
         * The flag is put in the arguments Bundle rather than a field, so Android restores it when
         * it recreates the fragment.
         */
        fun newInstance(smaller: Boolean = false): CardAuthFragment {
            val bundle = Bundle()
            bundle.putBoolean("smaller", smaller)
            val fragment = CardAuthFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initViews(savedInstanceState: Bundle?) {
        val isSmaller = requireArguments().getBoolean("smaller", false)
        // When the flag is false, the size from the layout is left unchanged.
        if (isSmaller) {
            val layoutParams = viewBinding.tipImage.layoutParams
            // The 461 by 281 dp size is converted to pixels, so the shrunken image keeps the same
            // physical size on screens of any density.
            layoutParams.width = DeviceUtils.dip2px(requireActivity(), 461f)
            layoutParams.height = DeviceUtils.dip2px(requireActivity(), 281f)
            viewBinding.tipImage.layoutParams = layoutParams
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAuthCardBinding {
        return FragmentAuthCardBinding.inflate(inflater, container, false)
    }
}
