/*
 * Runs the lab's main screen: it loads the stored laboratory record, fills the header, requests
 * banner images, the bulletin board, the reform list and the notice list from ApiRepository, and
 * binds or starts the MQTT, audio, heartbeat and serial-port services. A main-looper Handler
 * rotates one display area between banner images (what 1), reform records (what 2) and notices
 * (what 3), reading the lists that the query callbacks store in fields. Methods marked @Subscribe
 * handle pushed events on the main thread: they play emergency audio, refresh lab info, reload
 * banners or reform records, and show warnings and sensor values. onDestroy releases the services
 * and clears pending handler messages so the rotation stops.
 */
package com.ralvefen.laboratory.ui

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityLabMainBinding
import com.ralvefen.eboard.mqtt.AudioService
import com.ralvefen.eboard.mqtt.MqttService
import com.ralvefen.eboard.mqtt.event.BannerEvent
import com.ralvefen.eboard.mqtt.event.BulletinBoardEvent
import com.ralvefen.eboard.mqtt.event.CheckMachineEvent
import com.ralvefen.eboard.mqtt.event.EmergencyEvent
import com.ralvefen.eboard.mqtt.event.LabInfoEvent
import com.ralvefen.eboard.mqtt.event.WarningEvent
import com.ralvefen.eboard.serial.SerialPortService
import com.ralvefen.eboard.sp.DeviceSp
import com.ralvefen.eboard.ui.CheckMachineMsgAdapter
import com.ralvefen.eboard.ui.HeartService
import com.ralvefen.eboard.ui.MainBoardAdapter
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.dialog.WaringDialog
import com.ralvefen.eboard.ui.settings.PasswordDialog
import com.ralvefen.eboard.ui.settings.SettingsActivity
import com.ralvefen.eboard.ui.widget.LooperLayoutManager
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.ralvefen.laboratory.ui.leave.ExLeaveActivity
import com.ralvefen.laboratory.ui.lib.ExLabDetailActivity
import com.ralvefen.laboratory.ui.msds.ExInstructionActivity
import com.ralvefen.laboratory.ui.person.ExLaboratoryPersonActivity
import com.ralvefen.laboratory.ui.risk.ExRiskActivity
import com.ralvefen.laboratory.ui.rule.ExSafetyRegulationActivity
import com.ralvefen.laboratory.ui.sign.ExSignInActivity
import com.ralvefen.laboratory.ui.things.SelectAuthMethodActivity
import com.rc.core.ui.widget.decoration.NoLastLineItemDecoration
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.BannerImageBean
import com.rc.httpcore.vo.response.CheckMachineVo
import com.rc.httpcore.vo.response.ContentMachineVo
import com.rc.httpcore.vo.response.LaboratoryVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The base class supplies initData, initListener, loading and toast helpers and addDisposable;
 * this screen adds no navigation view and uses the title bar from its binding.
 */
class LabMainActivity : BaseCountDownActivity<ActivityLabMainBinding>() {

    /**
     * Null, so the base class gets no navigation view from this screen.
     */
    override val mNavView: NavViewCompat? = null
    /**
     * Lazy, so viewBinding is read only on first access, after createViewBinding has produced it.
     */
    override val mTitleBar: TitleBar by lazy {
        viewBinding.titleBar
    }

    /**
     * Timings are in milliseconds; the what values match the handler's cases: 1 banner image, 2
     * reform info, 3 notice info.
     */
    companion object {
        private const val BANNER_TIME_NOTICE_INFO = 15000L
        private const val BANNER_TIME_REFORM_INFO = 30000L
        private const val BANNER_TIME_WORKBENCH = 15000L
        private const val LOAD_NET_WORKBENCH = true
        private const val SENSOR_SPLASH_TIME = 3000L
        private const val WHAT_NOTICE_INFO = 3
        private const val WHAT_REFORM_INFO = 2
        private const val WHAT_WORKBENCH = 1
    }

    /**
     * Set in initData and replaced in onLabInfoEvent; its subId is read with !! by the MQTT
     * connection and every list query, so those need it to be non-null.
     */
    var mLaboratoryVo: LaboratoryVo? = null

    /**
     * Null until the audio service connects; callers use ?. so emergency playback requested before
     * then does nothing.
     */
    private var mAudioBinder: AudioService.AudioBinder? = null

    // 公告
    private val mBulletinBoardAdapter = MainBoardAdapter()

    // 整改公告
    private val mCheckMachineMsgAdapter = CheckMachineMsgAdapter()

    // 整改公告列表
    private var mCheckMachineList: List<CheckMachineVo>? = null

    // 通知公告列表
    private var mNoticeList: List<ContentMachineVo>? = null

    // banner
    private var mBannerImageData: List<BannerImageBean>? = null

    /**
     * Holds at most one warning dialog; the dismiss listener resets it to null so the next
     * non-empty warning creates a fresh dialog.
     */
    private var mWaringDialog: WaringDialog? = null

    /**
     * When the MQTT service connects, it is initialised with the lab's subId; this throws if
     * mLaboratoryVo is still null at that moment.
     */
    private val mConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            (service as MqttService.MqttBinder).initMqtt(mLaboratoryVo!!.subId)
        }

        override fun onServiceDisconnected(name: ComponentName?) {

        }
    }

    /**
     * Keeps the audio binder so that emergency events can start playback.
     */
    private val mAudioConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            mAudioBinder = service as AudioService.AudioBinder
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }

    }

    /**
     * Rotation state machine: msg.what picks the panel and msg.obj carries the index into that
     * list, with 0 when obj is missing. Every branch of every case posts exactly one next message,
     * so the single chain started in onCreate keeps running until onDestroy clears it. Example
     * with 3 banners, 2 reform records and no notices: 1(0), 1(1), 1(2) at 15 s each, then 2(0)
     * and 2(1) at 30 s each, then back to 1(0).
     */
    private val mBannerHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // 展示banner图片
                1 -> {
                    viewBinding.companyImg.visibility = View.VISIBLE
                    viewBinding.reformInfo.visibility = View.GONE
                    viewBinding.noticeInfo.visibility = View.GONE
                    // A message without an Int obj, as sent when moving between panels, starts its
                    // panel at index 0.
                    val current = when (msg.obj) {
                        is Int -> msg.obj as Int
                        else -> 0
                    }
                    // With no banner data the default image is shown, and the code goes on to pick
                    // the next panel.
                    if (mBannerImageData.isNullOrEmpty()) {
                        showDefaultImg()
                    } else {
                        // 图片已预加载，加载失败的显示默认图片
                        showImage(current)
                        // Stays on banners while images remain, moving one index every 15 s;
                        // return skips the panel change below.
                        if (current + 1 < mBannerImageData!!.size) {
                            sendMessageDelayed(this.obtainMessage(1, current + 1), 15 * 1000L)
                            return
                        }
                    }
                    // 如果为空跳过此步骤
                    val message = if (mCheckMachineList.isNullOrEmpty()) {
                        if (mNoticeList.isNullOrEmpty()) {
                            this.obtainMessage(1)
                        } else {
                            this.obtainMessage(3)
                        }
                    } else {
                        this.obtainMessage(2)
                    }
                    // After the last image, or when there are none, moves to reform records if
                    // any, else to notices, else back to banner index 0.
                    sendMessageDelayed(message, 15 * 1000L)
                }
                // 展示整改信息
                2 -> {
                    // An empty reform list is skipped at once with no delay, going to notices if
                    // present, otherwise to banners.
                    if (mCheckMachineList.isNullOrEmpty()) {
                        // 如果通知列表为空 跳过
                        val message = if (mNoticeList.isNullOrEmpty()) {
                            this.obtainMessage(1)
                        } else {
                            this.obtainMessage(3)
                        }
                        message.sendToTarget()
                        return
                    }
                    viewBinding.companyImg.visibility = View.GONE
                    viewBinding.reformInfo.visibility = View.VISIBLE
                    viewBinding.noticeInfo.visibility = View.GONE
                    val current = when (msg.obj) {
                        is Int -> msg.obj as Int
                        else -> 0
                    }
                    // An index past the end shows the last record, which guards against the list
                    // shrinking when onCheckMachineEvent reloads it between messages.
                    showReformInfo(
                        if (mCheckMachineList.isNullOrEmpty()) null
                        else if (current >= mCheckMachineList!!.size - 1) mCheckMachineList!!.last()
                        else mCheckMachineList!![current]
                    )
                    if (mCheckMachineList.isNullOrEmpty()) {
                        val message = if (mNoticeList.isNullOrEmpty()) {
                            this.obtainMessage(1)
                        } else {
                            this.obtainMessage(3)
                        }
                        message.sendToTarget()
                        return
                    }
                    viewBinding.reformPage.visibility = View.VISIBLE
                    viewBinding.reformPage.text = "${current + 1}/${mCheckMachineList!!.size}"
                    if (mCheckMachineList.isNullOrEmpty()) {
                        if (mNoticeList.isNullOrEmpty()) {
                            this.obtainMessage(1).sendToTarget()
                        } else {
                            this.obtainMessage(3).sendToTarget()
                        }

                    } else {
                        // Each reform record stays for 30 s; after the last one, control passes to
                        // notices, or to banners when there are no notices.
                        val message = if (current >= mCheckMachineList!!.size - 1) {
                            if (mNoticeList.isNullOrEmpty()) {
                                this.obtainMessage(1)
                            } else {
                                this.obtainMessage(3)
                            }
                        } else {
                            this.obtainMessage(2, current + 1)
                        }
                        sendMessageDelayed(message, 30 * 1000L)
                    }
                }
                // 展示通知公告
                3 -> {
                    // 如果通知列表为空
                    if (mNoticeList.isNullOrEmpty()) {
                        // With no notices, the banner panel starts at once.
                        this.obtainMessage(1).sendToTarget()
                        return
                    }
                    viewBinding.companyImg.visibility = View.GONE
                    viewBinding.reformInfo.visibility = View.GONE
                    viewBinding.noticeInfo.visibility = View.VISIBLE
                    val current = when (msg.obj) {
                        is Int -> msg.obj as Int
                        else -> 0
                    }
                    // As with reform records, an index past the end is clamped to the last notice.
                    showNoticeInfo(
                        if (mNoticeList.isNullOrEmpty()) null
                        else if (current >= mNoticeList!!.size - 1) mNoticeList!!.last()
                        else mNoticeList!![current]
                    )
                    if (mNoticeList.isNullOrEmpty()) {
                        this.obtainMessage(1).sendToTarget()
                        return
                    }
                    viewBinding.noticePage.visibility = View.VISIBLE
                    viewBinding.noticePage.text = "${current + 1}/${mNoticeList!!.size}"
                    if (mNoticeList.isNullOrEmpty()) {
                        this.obtainMessage(1).sendToTarget()
                    } else {
                        // Each notice stays for 15 s; after the last one, the rotation returns to
                        // banner index 0.
                        val message = if (current >= mNoticeList!!.size - 1) {
                            this.obtainMessage(1)
                        } else {
                            this.obtainMessage(3, current + 1)
                        }
                        sendMessageDelayed(message, 15 * 1000L)
                    }
                }
            }
        }
    }

    /**
     * Load outcome of each banner index from preloadImage (true when loaded, false when it
     * failed). showImage only treats the banner set as ready once this map has as many entries as
     * mBannerImageData.
     */
    private val mBannerMap = mutableMapOf<Int, Boolean>()

    override fun createViewBinding(): ActivityLabMainBinding {
        return ActivityLabMainBinding.inflate(layoutInflater)
    }

    /**
     * The laboratory record must be loaded before the queries below, because they read subId with
     * !!; when none is stored, the app is restarted and no query runs.
     */
    override fun initData() {
        mLaboratoryVo = DeviceSp.loadLaboratoryVo(this)
        if (mLaboratoryVo == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }
        // 设置信息
        viewBinding.titleBar.setTitleInfoFromSp()
        initLaboratoryInfo()
        // The four requests run independently; their results land in the fields the rotation
        // handler reads on its next message.
        queryBanner()
        queryBulletinBoard()
        queryCheckMachineMsgList()
        queryNoticeMsgList()
    }

    /**
     * Fills the header from mLaboratoryVo. Any failure to parse dangerColor, including a null
     * value, falls back to green, and that colour is used for both the border and the text of the
     * level label.
     */
    private fun initLaboratoryInfo() {
        val color = try {
            Color.parseColor(mLaboratoryVo?.dangerColor)
        } catch (e: Exception) {
            Color.parseColor("#15CA48")
        }
        val drawable = GradientDrawable()
        drawable.cornerRadius = DeviceUtils.dip2px(this, 5f).toFloat()
        drawable.setStroke(
            DeviceUtils.dip2px(this, 1f),
            color
        )
        viewBinding.labLevel.background = drawable
        viewBinding.labLevel.setTextColor(color)
        // Shows the danger name and the level on two lines, with empty text for null parts.
        viewBinding.labLevel.text = "${mLaboratoryVo?.dangerName ?: ""}\n${mLaboratoryVo?.dangerLevel ?: ""}"
        viewBinding.labName.text = mLaboratoryVo?.address
        // The QR code is encoded at 150 dp on the IO dispatcher and shown back on Main. The
        // isDestroyed check stops Glide from starting a load for an activity that has already been
        // destroyed.
        GlobalScope.launch(Dispatchers.Main) {
            val create = withContext(Dispatchers.IO) {
                QRCodeEncoder.syncEncodeQRCode(
                    mLaboratoryVo?.qrCodeUrl, BGAQRCodeUtil.dp2px(
                        this@LabMainActivity, 150F
                    )
                )
            }
            // 显示二维码
            if (isDestroyed) return@launch
            Glide.with(this@LabMainActivity)
                .asBitmap()
                .load(create)
                .error(R.mipmap.img_error)
                .into(viewBinding.qrCode)
        }

    }

    /**
     * A long press on the title bar opens settings only through the password dialog's callback;
     * each tile starts its own feature activity.
     */
    override fun initListener() {
        viewBinding.titleBar.setOnLongClickListener {
            PasswordDialog(this) {
                Intent(this, SettingsActivity::class.java).apply {
                    startActivity(this)
                }
            }.show()
            true
        }
        viewBinding.labDetail.setOnClickListener {
            Intent(this, ExLabDetailActivity::class.java).apply {
                startActivity(this)
            }
        }
        viewBinding.labPerson.setOnClickListener {
            Intent(this, ExLaboratoryPersonActivity::class.java).apply {
                startActivity(this)
            }
        }
        viewBinding.safetyRegulation.setOnClickListener {
            Intent(this, ExSafetyRegulationActivity::class.java).apply {
                startActivity(this)
            }
        }
        viewBinding.learnMaterial.setOnClickListener {
            Intent(this, ExInstructionActivity::class.java).apply {
                startActivity(this)
            }
        }
        viewBinding.sourceOfRisk.setOnClickListener {
            Intent(this, ExRiskActivity::class.java).apply {
                startActivity(this)
            }
        }
        viewBinding.things.setOnClickListener {
            Intent(this, SelectAuthMethodActivity::class.java).apply {
                startActivity(this)
            }
        }
        viewBinding.signIn.setOnClickListener {
            Intent(this, ExSignInActivity::class.java).apply {
                startActivity(this)
            }
        }
        viewBinding.leave.setOnClickListener {
            Intent(this, ExLeaveActivity::class.java).apply {
                startActivity(this)
            }
        }

        // The bulletin board uses the looping layout manager and a divider drawable; the adapter
        // is filled later by queryBulletinBoard.
        viewBinding.bulletinBoardView.apply {
            layoutManager = LooperLayoutManager(0)
            val decoration = NoLastLineItemDecoration(this@LabMainActivity, 0)
            decoration.setDrawable(ContextCompat.getDrawable(this@LabMainActivity, R.drawable.shape_item_divider_middle)!!)
            addItemDecoration(decoration)
            adapter = mBulletinBoardAdapter
        }

        // Nested scrolling is turned off so the reform list scrolls with the surrounding
        // nestedScrollView, which showReformInfo resets to the top.
        viewBinding.reformRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@LabMainActivity)
            isNestedScrollingEnabled = false
            adapter = mCheckMachineMsgAdapter
        }
    }

    /**
     * Replaces the banner data and clears the outcome map, then preloads every URL into Glide's
     * disk cache with the RESOURCE strategy, so later showImage loads read from that cache. Each
     * callback records its index and calls showImage(0), which only shows a banner once every
     * index has reported. Example: 3 URLs where index 1 fails give the map {0=true, 1=false,
     * 2=true}, so slot 1 shows the default image. Returning false leaves Glide's normal handling
     * in place.
     */
    private fun preloadImage(data: List<BannerImageBean>) {
        mBannerImageData = data
        mBannerMap.clear()
        data.forEachIndexed { index, bannerImageBean ->
            Glide.with(this)
                .load(bannerImageBean.imgUrl).listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        mBannerMap[index] = false
                        showImage(0)
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        mBannerMap[index] = true
                        showImage(0)
                        return false
                    }

                }).diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload()
        }
    }

    /**
     * Binds the MQTT and audio services and starts the heartbeat and serial-port services. The
     * first rotation step runs 15 s later at banner index 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindService(
            Intent(this, MqttService::class.java),
            mConnection, Context.BIND_AUTO_CREATE
        )
        // 心跳服务
        startService(Intent(this, HeartService::class.java))
        bindService(
            Intent(this, AudioService::class.java),
            mAudioConnection, Context.BIND_AUTO_CREATE
        )
        startService(Intent(this, SerialPortService::class.java))

        mBannerHandler.sendMessageDelayed(mBannerHandler.obtainMessage(1), 15 * 1000L)
    }

    /**
     * Mirrors onCreate. Removing all handler messages ends the rotation chain, so no view update
     * runs after the activity is destroyed.
     */
    override fun onDestroy() {
        unbindService(mConnection)
        stopService(Intent(this, HeartService::class.java))
        unbindService(mAudioConnection)
        stopService(Intent(this, SerialPortService::class.java))
        mBannerHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    // 加载banner
    private fun queryBanner() {
        // On success the banners are preloaded again; on error only the default image is set, and
        // the previous banner data and map stay as they were.
        addDisposable(
            ApiRepository.bannerImages(CommonUtils.getAndroidId()).subscribe({
                preloadImage(it)
            }, {
                // 异常显示默认图片
                showDefaultImg()
            })
        )
    }

    // 查询公告
    private fun queryBulletinBoard() {
        // The warning query is chained after a successful load, so warning values are applied to a
        // filled adapter; on failure no warning query runs and the empty view is shown.
        showLoading("加载中...")
        addDisposable(
            ApiRepository.functionList(mLaboratoryVo!!.subId).subscribe({
                dismissLoading()
                mBulletinBoardAdapter.setNewInstance(it.toMutableList())
                viewBinding.bulletinBoardView.initTimer(4, it.size)
                viewBinding.bulletinBoardView.startAuto(3000L)
                if (it.isEmpty()) {
                    mBulletinBoardAdapter.setEmptyView(R.layout.view_list_empty)
                }

                queryWarning()
            }, {
                dismissLoading()
                it.printStackTrace()
                showNetError(it)
                mBulletinBoardAdapter.setEmptyView(R.layout.view_list_empty)
            })
        )
    }

    // 查询整改公告
    private fun queryCheckMachineMsgList() {
        // Stores the list for the rotation handler and shows the first record with a "1/n" page
        // label at once. An empty result clears the adapter and hides the label. An error sets the
        // list to null, so the handler skips the reform panel from its next message on.
        addDisposable(
            ApiRepository.checkMachineMsgList(mLaboratoryVo!!.subId).subscribe({
                mCheckMachineList = it
                if (mCheckMachineList.isNullOrEmpty()) {
                    mCheckMachineMsgAdapter.setNewInstance(null)
                    mCheckMachineMsgAdapter.setEmptyView(R.layout.view_list_empty)
                    viewBinding.reformPage.visibility = View.GONE
                    return@subscribe
                }
                showReformInfo(mCheckMachineList?.get(0))
                viewBinding.reformPage.visibility = View.VISIBLE
                viewBinding.reformPage.text = "1/${mCheckMachineList!!.size}"
            }, {
                mCheckMachineList = null
                it.printStackTrace()
                showNetError(it)
                mCheckMachineMsgAdapter.setEmptyView(R.layout.view_list_empty)
                viewBinding.reformPage.visibility = View.GONE
            })
        )
    }

    // 查询通知公告
    private fun queryNoticeMsgList() {
        // Same pattern for notices: shows the first notice and "1/n" at once, while an empty
        // result or an error clears the fields and hides the page label, so the rotation skips
        // notices.
        addDisposable(
            ApiRepository.contentMachineMsgList(mLaboratoryVo!!.subId).subscribe({
                mNoticeList = it
                if (mNoticeList.isNullOrEmpty()) {
                    showNoticeInfo(null)
                    viewBinding.noticePage.visibility = View.GONE
                    return@subscribe
                }
                showNoticeInfo(mNoticeList?.get(0))
                viewBinding.noticePage.visibility = View.VISIBLE
                viewBinding.noticePage.text = "1/${mNoticeList!!.size}"
            }, {
                mNoticeList = null
                it.printStackTrace()
                showNetError(it)
                showNoticeInfo(null)
                viewBinding.noticePage.visibility = View.GONE
            })
        )
    }

    /**
     * Called only after the bulletin board has loaded, and passes the warning list to the same
     * adapter.
     */
    private fun queryWarning() {
        addDisposable(
            ApiRepository.warnList(mLaboratoryVo!!.subId).subscribe({
                mBulletinBoardAdapter.updateWaringValue(it)
            }, {
                it.printStackTrace()
                showNetError(it)
            })
        )
    }

    private fun showDefaultImg() {
        viewBinding.companyImg.setImageResource(
            R.mipmap.img_sy_qywh
        )
    }

    /**
     * Shows the default image while there is no data or until every preload has reported. The
     * index wraps by the list size, so with 3 images current 5 gives index 2. An index whose
     * preload failed also gets the default image.
     */
    fun showImage(current: Int) {
        if (mBannerImageData.isNullOrEmpty() ||
            mBannerImageData!!.size != mBannerMap.size
        ) {
            viewBinding.companyImg.setImageResource(
                R.mipmap.img_sy_qywh
            )
            return
        }
        val transCurrent = current % mBannerImageData!!.size
        // 判断当前的图片加载是否有问题
        val boolean = mBannerMap[transCurrent]
        if (boolean == true) {
            Glide.with(this)
                .load(mBannerImageData!![transCurrent].imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(viewBinding.companyImg)
        } else {
            showDefaultImg()
        }
    }

    /**
     * A null item clears the publisher, time and content fields.
     */
    private fun showNoticeInfo(data: ContentMachineVo?) {
        viewBinding.issuePerson.text = data?.createBy
        viewBinding.issueTime.text = data?.createTime
        viewBinding.noticeContent.text = data?.contentMsg
    }

    /**
     * Shows one reform record: its detail list goes into the adapter, the scroll view returns to
     * the top, and the empty view is set when the record has no details. Null fields print as
     * empty text after the labels.
     */
    @SuppressLint("SetTextI18n")
    private fun showReformInfo(data: CheckMachineVo?) {
        mCheckMachineMsgAdapter.setNewInstance(data?.detailList)
        viewBinding.nestedScrollView.fullScroll(View.FOCUS_UP)
        if (data?.details.isNullOrEmpty()) {
            mCheckMachineMsgAdapter.setEmptyView(R.layout.view_list_empty)
        }
        viewBinding.createTime.text = "检查时间：${data?.createTime ?: ""}"
        viewBinding.jcRyxm.text = "检查人：${data?.jcRyxm ?: ""}"
    }

    /**
     * Null or empty text is ignored. Otherwise the server turns the text into audio, and the URL
     * it returns is played through the audio binder when that binder is connected.
     */
    private fun textParseVideo(text: String?) {
        if (text.isNullOrEmpty()) return
        showLoading()
        addDisposable(
            ApiRepository.textParseVideo(text).subscribe({
                dismissLoading()
                mAudioBinder?.startPlayer(it.url)
            }, {
                dismissLoading()
                it.printStackTrace()
                showNetError(it)
            })
        )
    }

    /**
     * Type 1 carries text that is converted to speech through the server; type 2 carries an audio
     * URL that is played directly. Null data and other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmergencyEvent(event: EmergencyEvent) {
        when (event.type) {
            // 应急广播 -》转换成语言播放
            1 -> {
                val emergency = event.data ?: return
                textParseVideo(emergency)
            }
            // 应急广播 -》播放视频语音
            2 -> {
                val emergencyUrl = event.data ?: return
                mAudioBinder?.startPlayer(emergencyUrl)
            }
        }
    }

    // 实验室信息更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLabInfoEvent(event: LabInfoEvent) {
        // Fetches the lab record again by Android ID, saves it, and redraws only the header and QR
        // code; the list queries and the MQTT subscription are not redone here.
        showLoading("加载中...")
        addDisposable(
            ApiRepository.laboratoryInfo(CommonUtils.getAndroidId())
                .subscribe({
                    dismissLoading()
                    DeviceSp.saveLaboratoryVo(this@LabMainActivity, it)
                    mLaboratoryVo = it
                    initLaboratoryInfo()
                }, {
                    dismissLoading()
                    it.printStackTrace()
                    showNetError(it)
                })
        )
    }

    // 重新加载banner
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBannerEvent(event: BannerEvent) {
        // Preloads the banners again, which also clears the per-index outcome map, so the default
        // image shows until every new load has reported.
        queryBanner()
    }

    /**
     * Without a dialog, non-empty data opens one. With a dialog, empty data dismisses it (its
     * listener clears the field) and other data updates it. The bulletin adapter receives the data
     * in every case, empty data included.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWarningEvent(event: WarningEvent) {
        if (mWaringDialog == null) {
            if (event.data.isNullOrEmpty().not()) {
                mWaringDialog = WaringDialog(this, event.data)
                mWaringDialog!!.setOnDismissListener {
                    mWaringDialog = null
                }
                mWaringDialog!!.show()
            }
        } else {
            // 不为空，表明加载过
            if (event.data.isNullOrEmpty()) {
                mWaringDialog!!.dismiss()
            } else {
                mWaringDialog!!.updateWaringValue(event.data)
            }
        }

        mBulletinBoardAdapter.updateWaringValue(event.data)
    }

    /**
     * Pushes sensor readings into the bulletin board adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBulletinBoardEvent(event: BulletinBoardEvent) {
        mBulletinBoardAdapter.updateSensorValue(event.data)
    }

    /**
     * Reloads the reform list; the rotation uses the new list from its next message on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckMachineEvent(event: CheckMachineEvent) {
        queryCheckMachineMsgList()
    }

}
