/*
 * Drives a paged list on top of RcBaseActivity: initViews wires the SwipeRefreshLayout, adapter
 * and RecyclerView, then initData starts a refresh. loadData records in mRefresh whether the
 * request is a refresh, then calls the subclass's queryData and tracks the returned disposable so
 * it is cleared on destroy. dispatchLoadDataSuccess and dispatchLoadDataFailure take the results
 * and read mRefresh and mCurrentPage to either replace the list or append a page. Pages hold
 * PAGE_SIZE items and are numbered from FIRST_PAGE, and onLoadMore asks for the next page only
 * when the list holds a whole number of full pages.
 */
package com.rc.core.ui.activity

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
 *
 * @Description:    下拉刷新、上拉加载、适配器的初始化
 *
 */
abstract class RcRefreshActivity<T, VB : ViewBinding> : RcBaseActivity<VB>(),
    OnLoadMoreListener, OnItemClickListener, OnItemChildClickListener {


    /**
     * PAGE_SIZE decides whether more data may exist: a page shorter than it ends load-more, and
     * onLoadMore requires the list length to be a multiple of it.
     */
    companion object {
        /** 每页数据条数  */
        const val PAGE_SIZE = 15

        /** 第一页  */
        const val FIRST_PAGE = 1
    }

    /**  加载第几页 */
    var mCurrentPage = FIRST_PAGE

    /**  是否是刷新操作  */
    var mRefresh = false

    /** 下拉刷新视图 */
    abstract val mSrlRefresh: SwipeRefreshLayout

    /** RecyclerView  */
    abstract val mRvContent: RecyclerView

    /** RecyclerViewAdapter  */
    abstract val mAdapter: BaseQuickAdapter<T, BaseViewHolder>

    /**
     * 刷新回来数据处理
     */
    open fun dispatchLoadDataSuccess(data: List<T>?) {
        // Returns before touching any view once the activity is destroyed, so a result delivered
        // after onDestroy changes nothing.
        if (isDestroyed) return
        if (mRefresh) {
            mSrlRefresh.isRefreshing = false/*关闭刷新动画效果*/
            // A refresh replaces the whole list with a mutable copy of data, and
            // data?.toMutableList() passes null through when data is null. Load-more, which
            // loadData turned off, is then switched back on.
            mAdapter.setNewInstance(data?.toMutableList())
            mAdapter.loadMoreModule.isEnableLoadMore = true
            /*加载更多完成*/
            mAdapter.loadMoreModule.loadMoreComplete()
            /*数据为空时添加空布局*/
            if (data.isNullOrEmpty()) {
                mAdapter.setEmptyView(R.layout.view_list_empty)
            }
            /*关闭跟隐藏完成加载视图*/
            if (data.isNullOrEmpty() || data.size < PAGE_SIZE) {
                // Fewer than PAGE_SIZE items means the first page is also the last. For example,
                // 10 items end load-more at once, while exactly 15 leave it open for page 2.
                mAdapter.loadMoreModule.loadMoreEnd(goneLoadMoreView())
            }
        } else {
            // On load-more, a full page of 15 or more items is appended and load-more stays open.
            // A short page is appended if it is not null and ends load-more, so 7 items arriving
            // for page 3 end the list.
            if ((!data.isNullOrEmpty() && data.size >= PAGE_SIZE)) {
                mAdapter.addData(data)
                mAdapter.loadMoreModule.loadMoreComplete()
            } else {
                data?.let { mAdapter.addData(it) }
                mAdapter.loadMoreModule.loadMoreEnd(goneLoadMoreView())
            }
        }
    }

    /**
     * A failed refresh stops the spinner and shows the empty layout. A failed load-more steps
     * mCurrentPage back (for example from 3 to 2) and ends load-more. Either way, the error goes
     * to showNetError.
     */
    open fun dispatchLoadDataFailure(throwable: Throwable) {
        if (isDestroyed) return
        /*刷新失败 关闭动画*/
        if (mRefresh) {
            mSrlRefresh.isRefreshing = false
            /*刷新结束 添加空布局*/
            mAdapter.setEmptyView(R.layout.view_list_empty)
        } else {
            /*加载失败 还原当前页*/
            mCurrentPage = if (mCurrentPage-- < FIRST_PAGE) FIRST_PAGE else mCurrentPage
            mAdapter.loadMoreModule.loadMoreEnd(goneLoadMoreView())
        }
        throwable.printStackTrace()
        /*提示错误信息*/
        showNetError(throwable)
    }

    /***
     * 控制是否隐藏没有更多的加载视图，默认不隐藏，
     * 页面如果需要隐藏返回true并在对应的Activity或Fragment中进行重写
     *
     * @return [Boolean] 是否隐藏加载View；true-隐藏；false-不隐藏；
     */
    open fun goneLoadMoreView(): Boolean {
        // Its result is passed to every loadMoreEnd call in the dispatch methods; onLoadMore
        // passes false directly and does not consult it.
        return false
    }

    /**
     * 请求数据
     */
    abstract fun queryData(): Disposable?

    override fun initData() {
        // The first load runs as a refresh. RcBaseActivity calls initViews before initData, so the
        // adapter is already set up when it starts.
        loadData(true)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        initSwipeRecyclerView()
    }

    /*初始化recyclerView*/
    private fun initSwipeRecyclerView() {
        // 设置下拉刷新
        mSrlRefresh.setOnRefreshListener { loadData(true) }
        /*设置 RecyclerViewAdapter 视图控件单击监听*/
        mAdapter.setOnItemClickListener(this)
        /*设置 RecyclerViewAdapter 子控件控件单击监听*/
        mAdapter.setOnItemChildClickListener(this)
        /*初始化布局管理器为子类提供重写入口*/
        mRvContent.layoutManager = createLayoutManager()
        /*在请求数据之前就预设好适配器加载动画*/
        mAdapter.loadMoreModule.setOnLoadMoreListener(this)
        // Load-more is triggered automatically and stays enabled even when the first page does not
        // fill the screen.
        mAdapter.loadMoreModule.isAutoLoadMore = true
        mAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
        mAdapter.animationEnable = true
        mAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.SlideInBottom)
        /*分割线*/
        createItemDecoration()?.let { mRvContent.addItemDecoration(it) }
        // The adapter is attached last, after the layout manager, listeners, animation and
        // decoration are in place.
        mRvContent.adapter = mAdapter
    }

    /***
     * 子类可以重写[createLayoutManager]方法来自定义布局管理器,返回值不能为空
     */
    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(this)
    }


    /**
     * Decides from the item count alone whether another page can exist. 30 items (two full pages)
     * move mCurrentPage to 3 and request it, while 12 or 40 items end load-more without any
     * request.
     */
    override fun onLoadMore() {
        // 加载更多
        val df = mAdapter.data.size
        if (df < PAGE_SIZE) {
            mAdapter.loadMoreModule.loadMoreEnd(false)
        } else if (df % PAGE_SIZE != 0) {
            mAdapter.loadMoreModule.loadMoreEnd(false)
        } else {
            mCurrentPage++
            loadData(false)
        }
    }

    /**
     * 加载数据
     * @param refresh 是否是刷新
     */
    fun loadData(refresh: Boolean) {
        if (refresh) {
            // A refresh restarts at page 1 and turns off load-more while the request runs, so both
            // requests cannot run at once. The refreshed result turns it back on.
            mCurrentPage = 1
            mAdapter.loadMoreModule.isEnableLoadMore = false
        }
        // The dispatch methods read mRefresh to choose between replacing and appending, so it is
        // set before queryData starts the request.
        mRefresh = refresh
        showLoadingView()
        // A null disposable is allowed and is simply not tracked.
        val disposable = queryData()
        if (disposable != null) {
            addDisposable(disposable)
        }
    }

    /**
     * The click handlers do nothing by default. The adapter was given this activity as its
     * listener, so subclasses override these methods to react to clicks.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

    }

    private fun showLoadingView() {
    }


}
