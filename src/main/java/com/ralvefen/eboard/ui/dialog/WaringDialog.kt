/*
 * Shows a full-screen alarm dialog for a list of bulletin-board entries, with a looping two-frame
 * warning animation and an alarm sound. The sound depends on whether the entries include fire
 * alarms. onCreate sets up the window and views and starts playback. updateWaringValue can be
 * called again later to redraw the entry area and title, but it never changes the sound. dismiss
 * stops the animation and releases the player.
 */
package com.ralvefen.eboard.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.RawRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.SensorEnum
import com.ralvefen.eboard.databinding.DialogWaringBinding
import com.rc.core.ui.widget.decoration.GridSpacingItemDecoration
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.vo.response.LabBulletinBoardVo
import android.view.LayoutInflater

class WaringDialog(context: Context, private val waringData: List<LabBulletinBoardVo>) : Dialog(context, R.style.AlertDialogStyle) {
    private val viewBinding: DialogWaringBinding by lazy {
        DialogWaringBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * 传感器预警数据
     */
    private val waringAdapter: WaringAdapter by lazy {
        WaringAdapter()
    }

    /**
     * The player is built on first access, normally in onCreate, from the constructor's data, so
     * later updates never change which sound plays.
     */
    private val mediaPlayer: MediaPlayer by lazy {
        MediaPlayer.create(context, audioResId())
    }

    /**
     * This guard is set in dismiss so that the player is stopped and released at most once.
     */
    private var playerReleased = false

    /**
     * Two frames of 200 ms each, repeating until dismiss stops them.
     */
    private val animDrawable: AnimationDrawable by lazy {
        AnimationDrawable().apply {
            addFrame(ContextCompat.getDrawable(context, R.mipmap.img_waring1)!!, 200)
            addFrame(ContextCompat.getDrawable(context, R.mipmap.img_waring2)!!, 200)
            isOneShot = false
        }
    }

    /**
     * Picks the sound from the entries' fire mix. An empty list has no fire entry, so it gets the
     * sensor sound. A list of two fire entries gets the fire sound, and fire plus one sensor entry
     * gets the mixed sound.
     */
    @RawRes
    private fun audioResId(): Int {
        // 没有火警
        if (waringData.firstOrNull { SensorEnum.FIRE.funNum == it.funNum } == null) {
            return R.raw.audio_waring_sensor
        }
        // 只有火警
        if (waringData.all { SensorEnum.FIRE.funNum == it.funNum }) {
            return R.raw.audio_waring_fire
        }
        // 火警和其它混合
        return R.raw.audio_waring_fire_sensor
    }

    /**
     * unFire is true when filtering removed nothing, meaning there are no fire entries. An empty
     * newlyData gives the fire-only title, even when the full list was empty too.
     */
    private fun buildWaringTitle(newlyData: List<LabBulletinBoardVo>, unFire: Boolean): String {
        if (newlyData.isEmpty()) {
            return "火灾报警！请立即核实处理。"
        }
        return if (unFire) "传感器监测数据异常报警，请立即核实处理。" else "火灾报警！传感器监测数据异常，请立即核实处理。"
    }

    private fun initViews() {
        viewBinding.close.setOnClickListener {
            dismiss()
        }
        viewBinding.waringImg.setImageDrawable(animDrawable)
        animDrawable.start()
        viewBinding.largeWaring.layoutManager = GridLayoutManager(context, 3)
        val verticalSpacing = DeviceUtils.dip2px(context, 8f)
        val horizontalSpacing = DeviceUtils.dip2px(context, 12f)
        viewBinding.largeWaring.addItemDecoration(GridSpacingItemDecoration(3, verticalSpacing, horizontalSpacing, true))
        // The adapter must be attached before updateWaringValue, because lists of three or more
        // entries are pushed into it.
        viewBinding.largeWaring.adapter = waringAdapter
        updateWaringValue(waringData)
    }

    private fun initWindowConfig() {
        // The window may be null, in which case no type or size is applied.
        window?.apply {
            setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * The player is stopped and released only once, so a second dismiss leaves it alone;
     * the lazy instance is never recreated.
     */
    override fun dismiss() {
        super.dismiss()
        if (!playerReleased) {
            playerReleased = true
            mediaPlayer.stop()
            mediaPlayer.release()
        }
        // Stops the animation only if it is running, so a second dismiss does nothing here.
        if (animDrawable.isRunning) {
            animDrawable.stop()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)

        initWindowConfig()
        initViews()
        // Playback starts after the views are set up.
        mediaPlayer.start()
    }

    /**
     * Fire entries are dropped, and only the remaining entries are laid out. With one or two, the
     * two text rows are used. With three or more, the three-column grid is used; for example, four
     * sensor entries fill the grid.
     */
    fun updateWaringValue(waringData: List<LabBulletinBoardVo>) {
        val newlyData = waringData.filterNot { SensorEnum.FIRE.funNum == it.funNum }
        if (newlyData.size < 3) {
            viewBinding.largeWaring.isVisible = false
            viewBinding.smallWaring.isVisible = true
            when(newlyData.size) {
                1 -> {
                    viewBinding.item1.isVisible = true
                    viewBinding.item2.isVisible = false
                    viewBinding.item1.text = newlyData[0].formatWaring()
                }
                2 -> {
                    viewBinding.item1.isVisible = true
                    viewBinding.item2.isVisible = true
                    viewBinding.item1.text = newlyData[0].formatWaring()
                    viewBinding.item2.text = newlyData[1].formatWaring()
                }
                else -> {
                    // This case means there are no non-fire entries, so both areas are hidden and
                    // only the title remains.
                    viewBinding.largeWaring.isVisible = false
                    viewBinding.smallWaring.isVisible = false
                }
            }
        } else {
            viewBinding.largeWaring.isVisible = true
            viewBinding.smallWaring.isVisible = false
            waringAdapter.setNewInstance(newlyData.toMutableList())
        }
        viewBinding.waringTitle.text = buildWaringTitle(newlyData, waringData.size == newlyData.size)
    }
}
