/*
 * Shows a list of safety regulations for a chosen system flag and opens a detail screen for a
 * tapped entry. loadData records the flag and whether the request is a refresh, then fetches the
 * list through ApiRepository. The success and failure handlers read that shared mRefresh state to
 * decide between replacing the list and extending it. Three buttons switch the flag and refresh,
 * and the first view creation loads flag "1" only while the adapter is empty.
 */
package com.ralvefen.laboratory.ui.safety

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.FragmentSafetyRegulationListBinding
import com.ralvefen.eboard.ui.rule.SafetyRegulationDetailActivity
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.core.ui.widget.decoration.NoLastLineItemDecoration
import com.rc.core.util.ScreenAdapter
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.SafeBook
import io.reactivex.functions.Consumer

class SafetyRegulationListFragment : RcBaseFragment<FragmentSafetyRegulationListBinding>() {

    companion object {
        const val TAG = "SafetyRegulationListFragment"

        /**
         * A response shorter than this many items is treated as the last page, both after a fetch
         * and in the load-more listener.
         */
        private const val PAGE_SIZE = 15
        private const val FIRST_PAGE = 1
    }

    private val mAdapter: SafetyRegulationAdapter by lazy {
        SafetyRegulationAdapter()
    }

    /**
     * Set by loadData before each request so the asynchronous handlers know whether the result
     * replaces the list or extends it.
     */
    private var mRefresh: Boolean = false

    private var mCurrentPage: Int = FIRST_PAGE
    private var mSystemFlag: String = "1"

    private fun dispatchLoadDataFailure(throwable: Throwable) {
        // The callback can arrive after the fragment is detached; returning early keeps it from
        // touching the loading dialog or the adapter.
        if (isDetached) {
            return
        }
        dismissLoading()
        // A failed refresh leaves an empty-list view; a failed load-more instead rolls the page
        // counter back and closes paging.
        if (mRefresh) {
            mAdapter.setEmptyView(R.layout.view_list_empty)
        } else {
            // Page 3 steps back to 2; page 1 becomes 0, and any value below 1 is reset to 1.
            mCurrentPage = if (mCurrentPage < FIRST_PAGE) FIRST_PAGE else --mCurrentPage
            mAdapter.loadMoreModule.loadMoreEnd(gone = goneLoadMoreView())
        }
        throwable.printStackTrace()
        showNetError(throwable)
    }

    private fun dispatchLoadDataSuccess(data: List<SafeBook>?) {
        if (isDetached) {
            return
        }
        dismissLoading()
        // On refresh the response replaces the whole list: with 9 items the list is set, the
        // load-more state reset, then ended because 9 is below PAGE_SIZE.
        if (mRefresh) {
            if (data.isNullOrEmpty()) {
                mAdapter.setEmptyView(R.layout.view_list_empty)
            }

            mAdapter.setNewInstance(data?.toMutableList())
            mAdapter.loadMoreModule.loadMoreComplete()

            if (data == null || data.size < PAGE_SIZE) {
                //首页数据不足一页，没有更多数据
                mAdapter.loadMoreModule.loadMoreEnd(gone = goneLoadMoreView())
            }
        } else {
            // A page of 15 or more is appended and paging stays open; a shorter or null page
            // appends whatever arrived and ends paging, so 7 items append 7 and stop.
            if (data != null && data.size >= PAGE_SIZE) {
                mAdapter.addData(data)
                mAdapter.loadMoreModule.loadMoreComplete()
            } else {
                if (data != null) {
                    mAdapter.addData(data)
                }
                mAdapter.loadMoreModule.loadMoreEnd(gone = goneLoadMoreView())
            }
        }
    }

    private fun initRecyclerView() {

        // Opens the detail screen for the tapped row, passing its SafeBook under the extra key
        // "data".
        mAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = mAdapter.getItem(position)
                val intent = Intent(requireActivity(), SafetyRegulationDetailActivity::class.java)
                intent.putExtra("data", item)
                requireActivity().startActivity(intent)

            }
        })

        viewBinding.content.layoutManager = LinearLayoutManager(requireActivity())

        mAdapter.loadMoreModule.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                val currentListIsFull: Boolean
                val dataSize = mAdapter.data.size
                // Every branch ends load-more and none issues a request: 10 items end as a short
                // list, 30 as an exact multiple of 15, and 17 through the last branch.
                if (dataSize < PAGE_SIZE) {
                    //不足一页，没有更多数据
                    currentListIsFull = false
                    mAdapter.loadMoreModule.loadMoreEnd(currentListIsFull)
                } else {
                    // The whole list comes back in one request (no page is sent), so a full list
                    // ends paging too instead of fetching and appending the same list again.
                    if (dataSize % PAGE_SIZE == 0) {
                        mAdapter.loadMoreModule.loadMoreEnd(false)
                    } else {
                        currentListIsFull = false
                        mAdapter.loadMoreModule.loadMoreEnd(currentListIsFull)
                    }
                }
            }
        })
        // Load-more fires automatically near the list end, even when the items do not fill the
        // screen.
        mAdapter.loadMoreModule.isAutoLoadMore = true
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        mAdapter.animationEnable = true
        mAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom)
        val divider = NoLastLineItemDecoration(requireActivity(), LinearLayoutManager.VERTICAL)
        val drawable = ContextCompat.getDrawable(requireActivity(), R.drawable.shape_item_divider)
        // The divider needs a drawable; a null from getDrawable throws here.
        divider.setDrawable(drawable!!)
        viewBinding.content.addItemDecoration(divider)
        viewBinding.content.adapter = mAdapter
    }

    /**
     * systemFlag defaults to the last chosen flag, so a refresh without one reloads the current
     * system.
     */
    private fun loadData(refresh: Boolean, systemFlag: String = mSystemFlag) {
        mSystemFlag = systemFlag
        if (refresh) {
            mCurrentPage = FIRST_PAGE
        }
        mRefresh = refresh
        showLoading("查询中...")
        // The request carries only the flag, not mCurrentPage; the subscription is handed to
        // addDisposable.
        val disposable = ApiRepository.safeBookList(mSystemFlag).subscribe(Consumer {
            dispatchLoadDataSuccess(it)
        }, Consumer {
            dispatchLoadDataFailure(it)
        })

        addDisposable(disposable)
    }

    private fun goneLoadMoreView(): Boolean {
        // Passed as the gone argument of every loadMoreEnd call, so the end footer stays visible
        // instead of being hidden.
        return false
    }

    override fun initViews(savedInstanceState: Bundle?) {

        viewBinding.schoolSystem.setOnClickListener {
            loadData(true, systemFlag = "1")
        }
        viewBinding.collegeSystem.setOnClickListener {
            loadData(true, systemFlag = "2")
        }
        viewBinding.centerSystem.setOnClickListener {
            loadData(true, systemFlag = "3")
        }

        initRecyclerView()
        // mAdapter lives as long as the fragment, so a recreated view that already has data skips
        // the initial fetch.
        if (mAdapter.data.isNullOrEmpty()) {
            loadData(true)
        }
    }

    override fun onResume() {
        super.onResume()
        ScreenAdapter.setCustomDensity(requireActivity());
    }

    override fun createViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FragmentSafetyRegulationListBinding {
        // attachToParent is false because the fragment host attaches the returned root view.
        return FragmentSafetyRegulationListBinding.inflate(inflater, container, false)
    }
}
