/*
 * Shows the lab's controller devices in a grid and lets the user switch each one on or off.
 * queryControllerList is the only path that loads the list: initData calls it first, and the
 * swipe-to-refresh listener, the ThingsEvent subscriber and the result of each switch command all
 * lead back to it. Every request subscription is handed to addDisposable. The adapter reports
 * switch taps back through onItemSwitch, which sends one command per tap.
 */
package com.ralvefen.eboard.ui.things

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityThingsBinding
import com.ralvefen.eboard.mqtt.event.ThingsEvent
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.ui.widget.decoration.GridSpacingItemDecoration
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.request.ControllerCMD
import com.rc.httpcore.vo.response.LotDeviceVo

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class ThingsActivity : BaseCountDownActivity<ActivityThingsBinding>(), LotThingsAdapter.OnItemSwitchListener {
    override val mTitleBar: TitleBar by lazy {
        viewBinding.titleBar
    }
    override val mNavView: NavViewCompat by lazy {
        viewBinding.navView
    }

    private val mLotThingsAdapter: LotThingsAdapter by lazy {
        LotThingsAdapter(this)
    }

    /**
     * The command inverts the stored state rather than using the switch's new value: a switchEnums
     * of "ON" yields "close", and any other value yields "open".
     */
    private fun generateCMD(item: LotDeviceVo): ControllerCMD {
        val controllerCMD = ControllerCMD()
        controllerCMD.id = item.id
        controllerCMD.num = item.hardwareNUM
        controllerCMD.command = if ("ON" == item.switchEnums) "close" else "open"
        return controllerCMD
    }

    /**
     * Without a lab config there is no labId to query, so it stops the spinner and restarts the
     * app instead. Both the success and failure callbacks clear the refresh spinner and the
     * loading dialog.
     */
    fun queryControllerList() {
        if (LabApp.sLabConfig == null) {
            viewBinding.swipeRefreshLayout.isRefreshing = false
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }
        showLoading("加载中...")
        val disposable = ApiRepository.controllerList(LabApp.sLabConfig!!.labId).subscribe({
            viewBinding.swipeRefreshLayout.isRefreshing = false
            dismissLoading()
            // Replaces the whole list with the new result. The empty view is set only when the
            // result is empty, or on error, where the old items stay in place.
            mLotThingsAdapter.setNewInstance(it.toMutableList())
            if (it.isEmpty()) mLotThingsAdapter.setEmptyView(R.layout.view_list_empty)
        }, {
            viewBinding.swipeRefreshLayout.isRefreshing = false
            dismissLoading()
            it.printStackTrace()
            showNetError(it)
            mLotThingsAdapter.setEmptyView(R.layout.view_list_empty)
        })
        addDisposable(disposable)
    }


    override fun initData() {
        queryControllerList()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // The column count comes from DeviceUtils.spanCount, given the lot_things_size dimension,
        // a 90dp width and 25dp spacing. The decoration reuses the same spanCount and spacing so
        // that the gaps line up with the grid.
        val w = DeviceUtils.dip2px(this, 90f)
        val colum = resources.getDimensionPixelSize(R.dimen.lot_things_size)
        val spacing = DeviceUtils.dip2px(this, 25f)
        val spanCount = DeviceUtils.spanCount(this, colum, w, spacing)
        viewBinding.lotThings.apply {
            layoutManager = GridLayoutManager(this@ThingsActivity, spanCount)
            val spacingItemDecoration = GridSpacingItemDecoration(
                spanCount, spacing,
                DeviceUtils.dip2px(this@ThingsActivity, 16f), false
            )
            addItemDecoration(spacingItemDecoration)
        }
        viewBinding.lotThings.adapter = mLotThingsAdapter

        viewBinding.swipeRefreshLayout.apply {
            setOnRefreshListener { queryControllerList() }
        }
    }


    override fun onItemSwitch(v: View, isChecked: Boolean, position: Int) {
        // Offline devices are rejected here, before any loading dialog appears. The isChecked
        // argument is never read.
        val item = mLotThingsAdapter.getItem(position)
        if ("NO_ONLINE" == item.switchEnums) {
            showToast("当前设备不在线")
            return
        }
        showLoading("加载中...")
        // On success with true the loading dialog stays up until the delayed re-query's result
        // dismisses it; a false result dismisses it and re-queries the list at once.
        val disposable = ApiRepository.sendControllerCMD(generateCMD(item)).subscribe({
            if (it) {
                // Re-query the device list 2 s after a successful command
                viewBinding.titleBar.postDelayed({ queryControllerList() }, 2000)
            } else {
                dismissLoading()
                queryControllerList()
            }
        }, {
            // A failed request re-queries nothing, so the list keeps showing the state it had
            // before the tap.
            dismissLoading()
            it.printStackTrace()
            showNetError(it)
        })
        addDisposable(disposable)
    }


    /**
     * Delivered on the main thread because queryControllerList touches views and the loading
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThingsEvent(event: ThingsEvent) {
        queryControllerList()
    }


    override fun createViewBinding(): ActivityThingsBinding {
        return ActivityThingsBinding.inflate(layoutInflater)
    }

    /**
     * Both countdowns the base class offers are switched on for this screen.
     */
    override fun enabledBackCountDown(): Boolean {
        return true
    }

    override fun enabledLogoutCountDown(): Boolean {
        return true
    }

}
