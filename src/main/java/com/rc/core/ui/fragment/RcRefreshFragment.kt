/*
 * Paged list fragment that wires a swipe refresh layout, a BaseQuickAdapter with load-more and a
 * RecyclerView, and requests pages through queryData. A refresh or first resume calls
 * loadData(true), which resets to page one. Scrolling to the end calls onLoadMore, which bumps the
 * page and calls loadData(false). The subclass's query must report back through
 * dispatchLoadDataSuccess or dispatchLoadDataFailure, which read mRefresh to choose between
 * replacing and appending rows and to set the load-more state.
 */
package com.rc.core.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.rc.core.R
import io.reactivex.disposables.Disposable

/**
 * 下拉刷新和加载更多跟布局
 */
abstract class RcRefreshFragment<T, VB: ViewBinding> : RcLazyFragment<VB>(),
    OnLoadMoreListener, OnItemClickListener, OnItemChildClickListener{
    companion object {
        const val FIRST_PAGE = 1
        const val PAGE_SIZE = 15
    }

    /**
     * Page number the subclass should request in queryData; starts at FIRST_PAGE.
     */
    var mCurrentPage = 1
    /**
     * Mode of the latest loadData call; a later call overwrites it before an earlier result
     * arrives.
     */
    var mRefresh = false

    abstract val mSrlRefresh: SwipeRefreshLayout
    abstract val mAdapter: BaseQuickAdapter<T, BaseViewHolder>
    abstract val mRvContent: RecyclerView

    override fun initViews(savedInstanceState: Bundle?) {
        initSwipeRecyclerView()
    }

    private fun initSwipeRecyclerView() {
        mSrlRefresh.setOnRefreshListener {
            loadData(true)
        }

        mAdapter.setOnItemClickListener(this)
        mAdapter.setOnItemChildClickListener(this)

        mRvContent.layoutManager = createLayoutManager()
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        mAdapter.loadMoreModule.isAutoLoadMore = true
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        mAdapter.animationEnable = true
        mAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom)

        val itemDecoration = createItemDecoration()
        itemDecoration?.let { mRvContent.addItemDecoration(it) }

        mRvContent.adapter = mAdapter
    }

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireActivity())
    }

    /**
     * Makes the first resume load, while later resumes skip loading as long as the adapter holds
     * rows.
     */
    override fun loadDateCompleted() = mAdapter.data.isNotEmpty()

    override fun onLoadData() {
        mSrlRefresh.isRefreshing = true
        loadData(true)
    }

    /**
     * 加载更多回调
     */
    override fun onLoadMore() {
        // Only a full multiple of PAGE_SIZE asks for another page: 10 or 20 rows end the list,
        // while 30 rows with the counter at 2 requests page 3.
        if (mAdapter.data.size < PAGE_SIZE) {
            mAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            if (mAdapter.data.size % PAGE_SIZE != 0) {
                mAdapter.loadMoreModule.loadMoreEnd(false)
            } else {
                mCurrentPage++
                loadData(false)
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) { }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) { }

    /**
     * 加载数据
     *
     * @param refresh true刷新，false加载
     */
    fun loadData(refresh: Boolean) {
        if (refresh) {
            mCurrentPage = FIRST_PAGE
            // Load-more stays off while a refresh is in flight and is turned back on only by a
            // successful refresh in dispatchLoadDataSuccess.
            mAdapter.loadMoreModule.isEnableLoadMore = false
        }
        mRefresh = refresh
        showLoadingView()
        // A null Disposable is not registered, so nothing is cleared for it when the view is
        // destroyed.
        queryData()?.let { addDisposable(it) }
    }

    private fun showLoadingView() {
    }

    /**
     * 查询数据
     */
    abstract fun queryData(): Disposable?

    open fun goneLoadMoreView(): Boolean {
        return false
    }

    /**
     * 加载数据失败
     *
     */
    open fun dispatchLoadDataFailure(throwable: Throwable) {
        // Results that arrive after detach are dropped without touching the views.
        if (isDetached) {
            return
        }
        if (mRefresh) {
            mSrlRefresh.isRefreshing = false
            mAdapter.setEmptyView(R.layout.view_list_empty)
        } else {
            // Decrements the page; the clamp checks the value before decrementing
            mCurrentPage = if (mCurrentPage-- < 1) 1 else mCurrentPage
            mAdapter.loadMoreModule.loadMoreEnd(goneLoadMoreView())
        }
        throwable.printStackTrace()
        showNetError(throwable)
    }

    /**
     * 加载数据成功
     */
    open fun dispatchLoadDataSuccess(data: List<T>?) {
        if (isDetached) {
            return
        }
        if (mRefresh) {
            mSrlRefresh.isRefreshing = false
            mAdapter.setNewInstance(data?.toMutableList())
            mAdapter.loadMoreModule.isEnableLoadMore = true
            mAdapter.loadMoreModule.loadMoreComplete()
            // Example: a refresh returning 7 rows replaces the list, shows no empty view, and ends
            // load-more because 7 is below PAGE_SIZE.
            if ((data == null) || data.isEmpty()) {
                mAdapter.setEmptyView(R.layout.view_list_empty)
            }
            if (data == null || data.size < PAGE_SIZE) {
                mAdapter.loadMoreModule.loadMoreEnd(goneLoadMoreView())
            }
        } else {
            // A page of 15 or more rows keeps load-more open; a short or null page appends
            // whatever it has and ends the list.
            if ((data != null) && data.size >= PAGE_SIZE) {
                mAdapter.addData(data)
                mAdapter.loadMoreModule.loadMoreComplete()
            } else {
                data?.let { mAdapter.addData(it) }
                mAdapter.loadMoreModule.loadMoreEnd(goneLoadMoreView())
            }
        }
    }


}
