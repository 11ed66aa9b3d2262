/*
 * Binds a list of MonitorVo items to rows that each play the item's fmp4 stream in a
 * NodePlayerView. setNewInstance prepares one NodePlayer per stream before handing the list to the
 * base adapter. convert later looks that player up by the same MD5 key and starts it on the row's
 * view. releaseNodePlayer stops and releases every player in the map.
 */
package com.ralvefen.eboard.ui.monitor

import cn.nodemedia.NodePlayer
import cn.nodemedia.NodePlayerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.rc.httpcore.vo.response.MonitorVo

/**
 * @brief 直播列表适配器
 */
class MonitorAdapter : BaseQuickAdapter<MonitorVo, BaseViewHolder>(R.layout.item_monitor), LoadMoreModule {

    // Players keyed by the MD5 of their stream URL
    private val mPlayerMap = mutableMapOf<String?, NodePlayer>()

    override fun convert(holder: BaseViewHolder, item: MonitorVo) {
        with(holder) {
            val nodePlayerView = getView<NodePlayerView>(R.id.monitor)
            initMonitor(nodePlayerView, item.fmp4)
        }
    }

    private fun initMonitor(monitor: NodePlayerView, flv: String) {
        monitor.setRenderType(NodePlayerView.RenderType.SURFACEVIEW)
        monitor.setUIViewContentMode(NodePlayerView.UIViewContentMode.ScaleToFill)

        // The !! relies on setNewInstance having created a player for this URL; an item that
        // reaches the adapter any other way makes this throw.
        val nodePlayer = mPlayerMap[CommonUtils.stringToMD5(flv)]!!
        nodePlayer.setPlayerView(monitor)
        nodePlayer.setRtspTransport("tcp")
        nodePlayer.setInputUrl(flv)
        nodePlayer.setVideoEnable(true)

        nodePlayer.setBufferTime(0)
        nodePlayer.setMaxBufferTime(0)
        nodePlayer.start()
    }

    fun releaseNodePlayer() {
        mPlayerMap.forEach { (_, nodePlayer) ->
            nodePlayer.stop()
            nodePlayer.release()
        }
    }

    override fun setNewInstance(list: MutableList<MonitorVo>?) {
        // Passing the list the adapter already holds returns early, so its players are not
        // recreated.
        if (list === data) {
            return
        }

        if (list.isNullOrEmpty()) {
            releaseNodePlayer()
        } else {
            list.forEach { monitorVo ->
                val key = CommonUtils.stringToMD5(monitorVo.fmp4)
                val nodePlayer = mPlayerMap[key]
                // If a URL appears twice in one list, the second pass releases the player just
                // made for it and creates another.
                if (nodePlayer != null) {
                    // A key seen before has its old player stopped and released; a new instance
                    // takes its place under that key.
                    nodePlayer.stop()
                    nodePlayer.release()
                    mPlayerMap[key] = NodePlayer(context)
                } else {
                    mPlayerMap[key] = NodePlayer(context)
                }
            }
        }
        super.setNewInstance(list)
    }
}
