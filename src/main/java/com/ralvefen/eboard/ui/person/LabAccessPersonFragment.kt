/*
 * Shows a lab's people in a four-column refreshable grid, loaded page by page from ApiRepository.
 * newInstance packs the type and lab id into the arguments, and initViews reads them back before
 * the base class sets up the views. queryData then sends them with the current page.
 */
package com.ralvefen.eboard.ui.person

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.databinding.FragmentLabPersonAccessBinding
import com.rc.core.ui.fragment.RcRefreshFragment
import com.rc.core.ui.widget.decoration.GridSpacingItemDecoration
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.LabPersonVo

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class LabAccessPersonFragment: RcRefreshFragment<LabPersonVo, FragmentLabPersonAccessBinding>() {

    companion object {
        /**
         * Type values go through newInstance to queryAccessPerson. Both adapters only test for
         * TYPE_EXPERIMENT, so any other value gets the other layout.
         */
        const val TYPE_ACCESS = 2

        const val TYPE_EXPERIMENT = 1

        fun newInstance(type: Int, labId: String): LabAccessPersonFragment {
            return LabAccessPersonFragment().apply {
                arguments = Bundle().apply {
                    putInt("type", type)
                    putString("labId", labId)
                }
            }
        }
    }

    override val mSrlRefresh: SwipeRefreshLayout by lazy {
        viewBinding.swipeRefreshLayout
    }

    override val mRvContent: RecyclerView by lazy {
        viewBinding.recyclerView
    }

    // Created on first access so that the type read in initViews is used
    override val mAdapter: BaseQuickAdapter<LabPersonVo, BaseViewHolder> by lazy {
        LabAccessPersonAdapter(mType)
    }

    /**
     * Stays TYPE_EXPERIMENT until initViews reads the argument.
     */
    private var mType = TYPE_EXPERIMENT

    private lateinit var mLabId: String

    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        // Four columns to match the GridLayoutManager, with spacing given in dp and converted to
        // pixels.
        return GridSpacingItemDecoration(4,
            DeviceUtils.dip2px(requireActivity(), 22f),
            DeviceUtils.dip2px(requireActivity(), 12f), false)
    }

    override fun createLayoutManager(): androidx.recyclerview.widget.RecyclerView.LayoutManager {
        return GridLayoutManager(requireActivity(), 4)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Both fields are assigned ahead of super.initViews, so mType is in place before anything
        // triggers the lazy adapter, which captures it once.
        mType = requireArguments().getInt("type")
        // Throws if the fragment was created without a labId argument.
        mLabId = requireArguments().getString("labId")!!
        super.initViews(savedInstanceState)
    }

    override fun queryData(): Disposable? {
        // Asks for page mCurrentPage with 15 rows. Results go to dispatchLoadDataSuccess and
        // errors to dispatchLoadDataFailure.
        return ApiRepository.queryAccessPerson(mType, mLabId, mCurrentPage, 15).subscribe(Consumer {
            dispatchLoadDataSuccess(it)
        }, Consumer {
            dispatchLoadDataFailure(it)
        })
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentLabPersonAccessBinding {
        return FragmentLabPersonAccessBinding.inflate(inflater, container, false)
    }
}
