/*
 * Full-screen player for one monitor stream. The MonitorVo arrives as the "data" Parcelable extra,
 * and its fmp4 URL feeds a single NodePlayer bound to the layout's player view. Tapping the
 * fullScreen view closes the screen. The player is stopped and released in onDestroy.
 */
package com.ralvefen.eboard.ui.monitor

import android.os.Bundle

import cn.nodemedia.NodePlayer
import cn.nodemedia.NodePlayerView

import com.ralvefen.eboard.databinding.ActivityMonitorFullScreenBinding
import com.rc.core.ui.activity.RcBaseActivity
import com.rc.httpcore.vo.response.MonitorVo

/**
 * @brief 视频监控
 */
class MonitorFullScreenActivity : RcBaseActivity<ActivityMonitorFullScreenBinding>() {
    private lateinit var mMonitorVo: MonitorVo
    private val mNodePlayer by lazy { NodePlayer(this) }

    override fun initViews(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        mMonitorVo = intent.getParcelableExtra("data")!!

        viewBinding.fullScreen.setOnClickListener {
            finish()
        }
        initMonitor()
    }

    /**
     * 初始化监控
     */
    private fun initMonitor() {
        val monitor = viewBinding.monitor
        monitor.setRenderType(NodePlayerView.RenderType.SURFACEVIEW)
        viewBinding.monitor.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleToFill)

        mNodePlayer.setPlayerView(viewBinding.monitor)
        mNodePlayer.setRtspTransport("tcp")
        mNodePlayer.setInputUrl(mMonitorVo.fmp4)
        mNodePlayer.setVideoEnable(true)

        mNodePlayer.setBufferTime(0)
        mNodePlayer.setMaxBufferTime(0)
        mNodePlayer.start()
    }

    override fun createViewBinding() = ActivityMonitorFullScreenBinding.inflate(layoutInflater)

    override fun onDestroy() {
        // mNodePlayer is lazy and is first built in initMonitor; stopping and then releasing it
        // here ends this screen's only player.
        mNodePlayer.stop()
        mNodePlayer.release()
        super.onDestroy()
    }
}
