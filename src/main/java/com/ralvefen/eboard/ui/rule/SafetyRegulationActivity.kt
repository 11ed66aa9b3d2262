/*
 * Shows a pull-to-refresh list of SafeBook entries from ApiRepository.safeBookList for one of
 * three categories picked by buttons in the layout. The lazy fields give
 * BaseCountDownRefreshActivity its swipe layout, list, adapter, title bar and nav view. queryData
 * fetches the list and reports through dispatchLoadDataSuccess or dispatchLoadDataFailure, and an
 * item tap opens SafetyRegulationDetailActivity.
 */
package com.ralvefen.eboard.ui.rule

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.databinding.ActivitySafetyRegulationBinding
import com.ralvefen.eboard.ui.common.BaseCountDownRefreshActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.ralvefen.laboratory.ui.safety.SafetyRegulationAdapter
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.SafeBook

import io.reactivex.disposables.Disposable

/**
 * 安全制度
 */
open class SafetyRegulationActivity : BaseCountDownRefreshActivity<SafeBook, ActivitySafetyRegulationBinding>() {

    override fun createViewBinding() = ActivitySafetyRegulationBinding.inflate(LayoutInflater.from(this))

    override val mSrlRefresh: SwipeRefreshLayout by lazy { viewBinding.swipeRefreshLayout }
    override val mRvContent: RecyclerView by lazy { viewBinding.recyclerView }
    override val mAdapter: BaseQuickAdapter<SafeBook, BaseViewHolder> by lazy {SafetyRegulationAdapter()}
    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }
    override val mNavView: NavViewCompat by lazy { viewBinding.navView }

    /**
     * Category passed to safeBookList. It starts at "1", the same value the schoolSystem button
     * sets, and each button overwrites it before reloading.
     */
    private var mSystemFlag = "1"
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        viewBinding.schoolSystem.setOnClickListener {
            mSystemFlag = "1"
            loadData(true)
        }
        viewBinding.collegeSystem.setOnClickListener {
            mSystemFlag = "2"
            loadData(true)
        }
        viewBinding.centerSystem.setOnClickListener {
            mSystemFlag = "3"
            loadData(true)
        }
    }

    /**
     * Sends the whole SafeBook under "data", so it must stay Serializable for the detail screen's
     * cast. The onEboard flag decides how that screen's home button behaves.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = mAdapter.getItem(position)
        val intent = Intent(this, SafetyRegulationDetailActivity::class.java)
        intent.putExtra("data", item)
        intent.putExtra("onEboard", onEboard())
        startActivity(intent)
    }

    /**
     * safeBookList takes no page argument, so a load-more request is ended at once instead of
     * fetching again.
     */
    override fun onLoadMore() {
        mAdapter.loadMoreModule.loadMoreEnd(false)
    }

    /**
     * mSystemFlag is read when the call is made, so the category from the last tap is the one
     * fetched.
     */
    override fun queryData(): Disposable? {
        return ApiRepository.safeBookList(mSystemFlag)
            .subscribe({
                dispatchLoadDataSuccess(it)
            }, {
                dispatchLoadDataFailure(it)
            })
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }

    override fun enabledLogoutCountDown(): Boolean {
        return true
    }

    /**
     * A subclass can override this to return false, which routes the detail screen's home button
     * to ActivityCollector.removeActivity(2).
     */
    open fun onEboard() = true
}
