package com.ralvefen.laboratory.ui.things

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralvefen.eboard.databinding.FragmentSelectAuthMethodBinding
import com.ralvefen.eboard.ui.auth.fragment.CardAuthFragment
import com.ralvefen.eboard.ui.auth.fragment.FaceAuthFragment
import com.ralvefen.eboard.ui.sign.SignInFragmentCallback
import com.rc.core.ui.fragment.RcBaseFragment

/**
 * Lets the user choose face or card authentication. Each click asks the host activity to switch to
 * the matching fragment. This works only when the host implements SignInFragmentCallback. The
 * callback is set in onAttach and cleared in onDetach.
 */
class SelectAuthMethodFragment : RcBaseFragment<FragmentSelectAuthMethodBinding>() {
    /**
     * This is null when the host does not implement SignInFragmentCallback or after detach, and
     * the safe calls below then do nothing on click.
     */
    private var mFragmentCallback: SignInFragmentCallback? = null
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSelectAuthMethodBinding {
        return FragmentSelectAuthMethodBinding.inflate(inflater, container, false)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        viewBinding.faceDetect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each click builds a new FaceAuthFragment.
                mFragmentCallback?.switchFragment(FaceAuthFragment())
            }
        })
        viewBinding.schoolCard.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mFragmentCallback?.switchFragment(CardAuthFragment.newInstance())
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The smart cast keeps the host only if it implements the callback.
        mFragmentCallback = if (context is SignInFragmentCallback) {
            context
        } else {
            null
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the field stops the fragment from holding the old host after detach.
        mFragmentCallback = null
    }
}
