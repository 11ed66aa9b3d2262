/*
 * Shows a paged, four-column grid of lab people for one lab, either by sign-in or by access
 * period. The "type" and "labId" arguments are read in initViews, then passed to the adapter and
 * to every queryData request. Refresh and paging are driven by RcRefreshFragment, which supplies
 * mCurrentPage and takes results through dispatchLoadDataSuccess or dispatchLoadDataFailure. The
 * expand button pops this fragment off the back stack and asks the host activity to close the
 * person panel.
 */
package com.ralvefen.eboard.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.databinding.FragmentAccessPersonBinding
import com.rc.core.ui.fragment.RcRefreshFragment
import com.rc.core.ui.widget.decoration.GridSpacingItemDecoration
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.LabPersonVo
import io.reactivex.disposables.Disposable

/**
 * 准入人员
 */
class AccessPersonFragment : RcRefreshFragment<LabPersonVo, FragmentAccessPersonBinding>() {

    override val mSrlRefresh: SwipeRefreshLayout by lazy { viewBinding.swipeRefreshLayout }
    override val mRvContent: RecyclerView by lazy { viewBinding.recyclerView }
    /**
     * The lazy initializer reads mType only once, on first access, so the adapter keeps whatever
     * type was set at that moment.
     */
    override val mAdapter: BaseQuickAdapter<LabPersonVo, BaseViewHolder> by lazy { AccessPersonAdapter(mType) }
    private var mType = 1
    private lateinit var mLabId: String

    /**
     * Uses 4 columns to match the span count in createLayoutManager, with 7dp and 15dp converted
     * to pixels for the current device.
     */
    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        val space = DeviceUtils.dip2px(requireActivity(), 7f)
        val edge = DeviceUtils.dip2px(requireActivity(), 15f)
        return GridSpacingItemDecoration(4, space, edge, true)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(requireActivity(), 4)
    }

    /**
     * The arguments are read before super.initViews so that mType is set before anything reaches
     * mAdapter. A missing "type" gives 0, which the adapter treats like type 2, and a missing
     * "labId" throws.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        mType = requireArguments().getInt("type")
        mLabId = requireArguments().getString("labId")!!
        super.initViews(savedInstanceState)
        viewBinding.personExpand.setOnClickListener {
            requireFragmentManager().popBackStack()
            val requireActivity = requireActivity()
            // The activity is notified only if it implements HomeFragmentCallback; otherwise the
            // fragment is popped without any other call.
            if (requireActivity is HomeFragmentCallback) {
                requireActivity.closePersonPanel()
            }
        }
    }

    override fun queryData(): Disposable? {
        // Requests pages of 15 people for the current page number.
        return ApiRepository.queryAccessPerson(mType, mLabId, mCurrentPage, 15)
                .subscribe({ dispatchLoadDataSuccess(it) }, { dispatchLoadDataFailure(it) })
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
            FragmentAccessPersonBinding.inflate(inflater, container, false)

    companion object {

        const val TAG_EXPERIMENT = "AccessPersonFragment_1"

        const val TAG_ACCESS = "AccessPersonFragment_2"

        // Value 1 selects the sign-in time label in AccessPersonAdapter, and 2 selects the
        // validity label.
        const val TYPE_EXPERIMENT = 1

        const val TYPE_ACCESS = 2
    }

}
