/*
 * Shows the lab's cameras as a two-column grid of MonitorVo items, with the refresh, title bar,
 * navigation and countdown behaviour taken from BaseCountDownRefreshActivity. Each fetch sends the
 * configured lab id to ApiRepository.cameraBySubjectId. The result or error is handed back to the
 * base class through dispatchLoadDataSuccess or dispatchLoadDataFailure. Tapping an item's
 * fullScreen view opens MonitorFullScreenActivity with that item. On destroy, the adapter's
 * players are released before the base teardown.
 */
package com.ralvefen.eboard.ui.monitor

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityMonitorListBinding
import com.ralvefen.eboard.ui.common.BaseCountDownRefreshActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.ui.widget.decoration.GridSpacingItemDecoration
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.MonitorVo
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MonitorListActivity : BaseCountDownRefreshActivity<MonitorVo, ActivityMonitorListBinding>() {


    override val mSrlRefresh: SwipeRefreshLayout by lazy {
        viewBinding.swipeRefreshLayout
    }

    override val mRvContent: RecyclerView by lazy {
        viewBinding.recyclerView
    }

    override val mAdapter: BaseQuickAdapter<MonitorVo, BaseViewHolder> by lazy {
        MonitorAdapter()
    }

    override val mTitleBar: TitleBar by lazy {
        viewBinding.titleBar
    }

    override val mNavView: NavViewCompat by lazy {
        viewBinding.navView
    }


    /**
     * The span count of 2 must match the two columns set in createLayoutManager. The 27 and 36 dp
     * spacings are converted to pixels for the device's density.
     */
    override fun createItemDecoration(): RecyclerView.ItemDecoration {
        return GridSpacingItemDecoration(2, DeviceUtils.dip2px(this, 27f), DeviceUtils.dip2px(this, 36f), false)
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return GridLayoutManager(this, 2)
    }

    /**
     * If the lab config is missing, it shows a toast, restarts the app and returns null, so no
     * request is subscribed. Otherwise it returns the request's Disposable.
     */
    override fun queryData(): Disposable? {
        if (LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            //数据意外清除，重启应用
            CommonUtils.restartApp(this)
            return null
        }
        val subjectId: String = LabApp.sLabConfig!!.labId
        return ApiRepository.cameraBySubjectId(subjectId)
            .subscribe(
                Consumer { body: List<MonitorVo> ->
                    dispatchLoadDataSuccess(body)
                },
                Consumer { throwable: Throwable ->
                    dispatchLoadDataFailure(throwable)
                }
            )
    }

    /**
     * The camera list arrives whole in one query, so any load-more request is ended at once
     * without fetching.
     */
    override fun onLoadMore() {
        mAdapter.loadMoreModule.loadMoreEnd(false)
    }

    override fun createViewBinding(): ActivityMonitorListBinding {
        return ActivityMonitorListBinding.inflate(layoutInflater)
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        // Only taps on this child view are routed to onItemChildClick.
        mAdapter.addChildClickViewIds(R.id.fullScreen)
    }

    /**
     * The cast holds because mAdapter is always built as MonitorAdapter. Players are released
     * before super.onDestroy runs.
     */
    override fun onDestroy() {
        (mAdapter as MonitorAdapter).releaseNodePlayer()
        super.onDestroy()
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = mAdapter.getItem(position) as MonitorVo
        val intent = Intent(this, MonitorFullScreenActivity::class.java)
        // The item goes in under the key "data", which the full-screen activity has to read back
        // with the same key.
        intent.putExtra("data", item)
        startActivity(intent)
    }

    /**
     * This screen turns on both countdowns offered by the base class.
     */
    override fun enabledBackCountDown(): Boolean {
        return true
    }

    override fun enabledLogoutCountDown(): Boolean {
        return true
    }
}
