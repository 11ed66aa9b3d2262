/*
 * Runs the lab's main board screen. Shared fields hold the banner images, the
 * inspection-rectification list and the notice list, and the main-looper handler rotates through
 * them on a timer. initData fills those fields from network queries, and EventBus events refresh
 * them or show warnings and play audio. Sign-in and sign-out first check stored lab settings to
 * decide whether a verification call is needed. If it is, a successful check opens another screen;
 * if not, the sign API is called directly. Most paths first require LabApp.sLabConfig and, where
 * used, LabApp.sUserVo; when these are missing the app shows a toast and restarts.
 */
package com.ralvefen.eboard.ui

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.common.SignType
import com.ralvefen.eboard.databinding.ActivityMainBinding
import com.ralvefen.eboard.event.OnlineUserEvent
import com.ralvefen.eboard.mqtt.AudioService
import com.ralvefen.eboard.mqtt.event.BannerEvent
import com.ralvefen.eboard.mqtt.event.BulletinBoardEvent
import com.ralvefen.eboard.mqtt.event.CheckMachineEvent
import com.ralvefen.eboard.mqtt.event.EmergencyEvent
import com.ralvefen.eboard.mqtt.event.WarningEvent
import com.ralvefen.eboard.sp.DeviceSp
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.dialog.ResultEnum
import com.ralvefen.eboard.ui.dialog.SafetyCheckResultDialog
import com.ralvefen.eboard.ui.dialog.WaringDialog
import com.ralvefen.eboard.ui.leave.LeaveActivity
import com.ralvefen.eboard.ui.lib.LabDetailActivity
import com.ralvefen.eboard.ui.monitor.MonitorListActivity
import com.ralvefen.eboard.ui.msds.InstructionActivity
import com.ralvefen.eboard.ui.person.LaboratoryPersonActivity
import com.ralvefen.eboard.ui.risk.RiskActivity
import com.ralvefen.eboard.ui.rule.SafetyRegulationActivity
import com.ralvefen.eboard.ui.sign.SignInActivity
import com.ralvefen.eboard.ui.things.ThingsActivity
import com.ralvefen.eboard.ui.widget.LooperLayoutManager
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.log.RcLog
import com.rc.core.ui.widget.decoration.NoLastLineItemDecoration
import com.rc.core.util.DeviceUtils
import com.rc.core.util.FastClickDelegate
import com.rc.core.util.ifNullOrEmpty
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.request.CommonSignInReq
import com.rc.httpcore.vo.response.BannerImageBean
import com.rc.httpcore.vo.response.CheckMachineVo
import com.rc.httpcore.vo.response.ContentMachineVo
import com.rc.httpcore.vo.response.LaboratoryVo
import com.rc.httpcore.vo.response.SignFaceVo
import com.rc.httpcore.vo.response.SignInCheckResp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import kotlin.math.min

/**
 * Home screen with the logout countdown enabled. Network calls are added with addDisposable, and
 * loading dialogs are paired with dismissLoading in both the success and the error branch.
 */
class MainActivity : BaseCountDownActivity<ActivityMainBinding>() {
    override val mTitleBar: TitleBar by lazy {
        viewBinding.titleBar
    }

    /**
     * This screen supplies no nav view to the base class.
     */
    override val mNavView: NavViewCompat? = null

    override fun createViewBinding(): ActivityMainBinding = ActivityMainBinding.inflate(layoutInflater)

    private val mBulletinBoardAdapter = MainBoardAdapter()

    /**
     * Inspection items shown in the rectification panel. The list is null before the first query
     * and after a failed query. The banner handler reads it on every tick, so a new list takes
     * effect on the next rotation.
     */
    private var mCheckMachineList: List<CheckMachineVo>? = null

    private val mCheckMachineMsgAdapter = CheckMachineMsgAdapter()

    /**
     * Notices for the notice panel, with the same null meaning as mCheckMachineList. The handler
     * also reads it to decide where the rotation goes next.
     */
    private var mNoticeList: List<ContentMachineVo>? = null

    /**
     * At most one warning dialog exists at a time. Its dismiss listener sets this back to null so
     * that the next non-empty warning creates a new one.
     */
    private var mWaringDialog: WaringDialog? = null

    /**
     * Created on first use with this activity. It is bound in onCreate and unbound in onDestroy,
     * and handleOpenDoor uses it in between.
     */
    private val mSerialPortHelper by lazy(MainActivitySerialPortHelperFactory(this))

    /**
     * Stays null until the audio service connects. Callers use ?. so audio requests that arrive
     * before binding are silently skipped.
     */
    private var mAudioBinder: AudioService.AudioBinder? = null
    private val mAudioConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mAudioBinder = service as AudioService.AudioBinder
        }

        // The binder reference is left unchanged on disconnect.
        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    companion object {
        /**工作台广告显示支持网络请求数据*/
        private const val LOAD_NET_WORKBENCH = true
        /**
         * Message codes for the three rotating panels: banner images, rectification info and
         * notices.
         */
        private const val WHAT_WORKBENCH = 1
        private const val WHAT_REFORM_INFO = 2
        private const val WHAT_NOTICE_INFO = 3
        /**
         * Time each panel stays on screen in milliseconds. Rectification pages stay twice as long
         * as the other panels (30 s against 15 s).
         */
        private const val BANNER_TIME_WORKBENCH = 15_000L
        private const val BANNER_TIME_REFORM_INFO = 30_000L
        private const val BANNER_TIME_NOTICE_INFO = 15_000L

        private const val SENSOR_SPLASH_TIME = 3000L
    }


    /**
     * Rotation state machine on the main thread. Each message shows one panel page and schedules
     * the next message. msg.obj carries the page index, and a missing index means page 0. Order:
     * banner images, then rectification items if any, then notices if any, then back to banners.
     * An empty panel is skipped at once with sendToTarget instead of waiting out a full delay.
     */
    private val mBannerHandler: Handler = @SuppressLint("HandlerLeak") object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                WHAT_WORKBENCH -> {
                    // 工作台广告
                    viewBinding.companyImg.visibility = View.VISIBLE
                    viewBinding.reformInfo.visibility = View.GONE
                    viewBinding.noticeInfo.visibility = View.GONE
                    if (mBannerImageData.isNullOrEmpty()) {
                        showDefaultImg()
                    } else {
                        // The first message from onCreate and every wrap-around message carry no
                        // obj, so those cycles start at image 0.
                        val i = msg.obj as? Int ?: 0
                        showImage(i)
                        // Example with 3 images: i=0 schedules i=1, and i=1 schedules i=2. At i=2,
                        // 3<3 is false, so control falls through to choose the next panel.
                        if ((i + 1) < mBannerImageData!!.size) {
                            sendMessageDelayed(
                                obtainMessage(WHAT_WORKBENCH, i + 1), BANNER_TIME_WORKBENCH
                            )
                            return
                        }
                    }
                    // Picked after the last image, or right away when there are no images.
                    // Rectification comes first, then notices. With neither, the banner cycle
                    // restarts after 15 s.
                    sendMessageDelayed(
                        if (mCheckMachineList.isNullOrEmpty()) {
                            if (mNoticeList.isNullOrEmpty()) {
                                obtainMessage(WHAT_WORKBENCH)
                            } else {
                                obtainMessage(WHAT_NOTICE_INFO)
                            }
                        } else {
                            obtainMessage(WHAT_REFORM_INFO)
                        }, BANNER_TIME_WORKBENCH
                    )
                }
                WHAT_REFORM_INFO -> {
                    // 整改信息
                    if (mCheckMachineList.isNullOrEmpty()) {
                        if (mNoticeList.isNullOrEmpty()) {
                            obtainMessage(WHAT_WORKBENCH).sendToTarget()
                        } else {
                            obtainMessage(WHAT_NOTICE_INFO).sendToTarget()
                        }
                        return
                    }
                    viewBinding.companyImg.visibility = View.GONE
                    viewBinding.reformInfo.visibility = View.VISIBLE
                    viewBinding.noticeInfo.visibility = View.GONE
                    val i = msg.obj as? Int ?: 0
                    // min clamps an index queued against a longer list. For example, i=4 with the
                    // list now 3 long shows item 2.
                    showReformInfo(mCheckMachineList?.get(min(i, mCheckMachineList!!.size - 1)))
                    if (mCheckMachineList.isNullOrEmpty()) {
                        if (mNoticeList.isNullOrEmpty()) {
                            obtainMessage(WHAT_WORKBENCH).sendToTarget()
                        } else {
                            obtainMessage(WHAT_NOTICE_INFO).sendToTarget()
                        }
                        return
                    }
                    viewBinding.reformPage.visibility = View.VISIBLE
                    // Page label as 1-based position over total. For example, i=0 with 2 items
                    // shows "1/2".
                    viewBinding.reformPage.text = StringBuilder()
                        .append(i + 1).append('/').append(mCheckMachineList!!.size)
                    sendMessageDelayed(
                        if (mCheckMachineList.isNullOrEmpty()) {
                            if (mNoticeList.isNullOrEmpty()) {
                                obtainMessage(WHAT_WORKBENCH)
                            } else {
                                obtainMessage(WHAT_NOTICE_INFO)
                            }
                        } else {
                            // Example with 2 items: i=0 schedules i=1 after 30 s. i=1 equals
                            // lastIndex, so control moves to notices or back to banners.
                            if (i < mCheckMachineList!!.lastIndex) {
                                obtainMessage(WHAT_REFORM_INFO, i + 1)
                            } else {
                                if (mNoticeList.isNullOrEmpty()) {
                                    obtainMessage(WHAT_WORKBENCH)
                                } else {
                                    obtainMessage(WHAT_NOTICE_INFO)
                                }
                            }
                        }, BANNER_TIME_REFORM_INFO
                    )
                }
                WHAT_NOTICE_INFO -> {
                    // 通知信息
                    if (mNoticeList.isNullOrEmpty()) {
                        obtainMessage(WHAT_WORKBENCH).sendToTarget()
                        return
                    }
                    viewBinding.companyImg.visibility = View.GONE
                    viewBinding.reformInfo.visibility = View.GONE
                    viewBinding.noticeInfo.visibility = View.VISIBLE
                    val i = msg.obj as? Int ?: 0
                    // Same clamp as for rectification items, for a notice list that shrank while
                    // the message was queued.
                    showNoticeInfo(mNoticeList?.get(min(i, mNoticeList!!.size - 1)))
                    if (mNoticeList.isNullOrEmpty()) {
                        obtainMessage(WHAT_WORKBENCH).sendToTarget()
                        return
                    }
                    viewBinding.noticePage.visibility = View.VISIBLE
                    viewBinding.noticePage.text = StringBuilder()
                        .append(i + 1).append('/').append(mNoticeList!!.size)
                    sendMessageDelayed(
                        if (mNoticeList.isNullOrEmpty()) {
                            obtainMessage(WHAT_WORKBENCH)
                        } else {
                            // After the last notice the banner cycle restarts with no index, which
                            // means image 0.
                            if (i < mNoticeList!!.lastIndex) {
                                obtainMessage(WHAT_NOTICE_INFO, i + 1)
                            } else {
                                obtainMessage(WHAT_WORKBENCH)
                            }
                        }, BANNER_TIME_NOTICE_INFO
                    )
                }
                else -> {}
            }

        }
    }

    /** 首页广告数据 */
    private var mBannerImageData: List<BannerImageBean>? = null

    /**
     * Filled per banner index with the preload result, true meaning the image is ready.
     * preloadImage clears it whenever new banner data arrives. showImage uses an image only when
     * the map has exactly one entry per banner and that entry is true.
     */
    internal val mBannerMap: MutableMap<Int, Boolean> = mutableMapOf()

    override fun enabledLogoutCountDown(): Boolean {
        return true
    }

    /**
     * Starts the heartbeat service, binds the audio service and binds the serial-port helper. The
     * first rotation tick comes 15 s later, so until then the image view keeps whatever
     * preloadImage or the layout set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startService(Intent(this, HeartService::class.java))
        // 绑定声音播放service
        bindService(
            Intent(this, AudioService::class.java), mAudioConnection, BIND_AUTO_CREATE
        )

        mSerialPortHelper.bindService()

        // 广告播放轮询机制
        mBannerHandler.sendMessageDelayed(
            mBannerHandler.obtainMessage(WHAT_WORKBENCH), BANNER_TIME_WORKBENCH
        )
    }

    /**
     * Releases what onCreate started. Removing all handler messages stops the rotation from
     * touching views after the activity is gone.
     */
    override fun onDestroy() {
        stopService(Intent(this, HeartService::class.java))
        // 解绑声音播放service
        unbindService(mAudioConnection)
        mSerialPortHelper.unbindService()
        mBannerHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Everything below needs the stored lab record and LabApp.sLabConfig. The query helpers
     * dereference sLabConfig with !!, so they are only reached through this check. Without the
     * data the app restarts.
     */
    override fun initData() {
        // 初始化实验室信息
        val vo = DeviceSp.loadLaboratoryVo(this)
        if (vo != null && LabApp.sLabConfig != null) {
            viewBinding.titleBar.setTitleInfoFromSp()
            initLaboratoryInfo(vo)

            // 安全防护模块 (门禁,门磁)
            if ("1" == LabApp.sLabConfig?.isRelationGuard) {
                viewBinding.openDoor.visibility = View.VISIBLE
                viewBinding.rightContent.dividerDrawable =
                    ContextCompat.getDrawable(this, R.drawable.divider_transparent_main_right)

            } else {
                viewBinding.openDoor.visibility = View.GONE
                viewBinding.rightContent.dividerDrawable = ContextCompat.getDrawable(
                    this, R.drawable.divider_transparent_main_right_v2
                )
            }

            // 任务督察模块
            if ("1" == LabApp.sUserVo?.pageType) {
                viewBinding.monitorGroup.visibility = View.VISIBLE
            } else {
                viewBinding.monitorGroup.visibility = View.GONE
            }

            // 轮播图
            queryBanner()

            // 功能模块 简介信息
            if (LOAD_NET_WORKBENCH) {
                queryBulletinBoard()

                // 检查整改信息
                queryCheckMachineMsgList()

                // 通知公告
                queryNoticeMsgList()
            }
        } else {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
        }
    }

    override fun initListener() {
        viewBinding.titleBar.setTitleInfoFromSp()

        // The long-click listener is handed this activity.
        viewBinding.titleBar.setOnLongClickListener(MainActivitySettingsLongClickListener(this))

        // 实验室详情
        viewBinding.labDetail.setOnClickListener(FastClickDelegate {
            startActivity(Intent(this, LabDetailActivity::class.java))
        })

        // 任务督察
        viewBinding.monitor.setOnClickListener(FastClickDelegate {
            startActivity(Intent(this, MonitorListActivity::class.java))
        })

        // 实验室成员
        viewBinding.labPerson.setOnClickListener(FastClickDelegate {
            startActivity(Intent(this, LaboratoryPersonActivity::class.java))
        })

        // 安全制度
        viewBinding.safetyRegulation.setOnClickListener(FastClickDelegate {
            startActivity(Intent(this, SafetyRegulationActivity::class.java))
        })

        // 危险物品材料
        viewBinding.learnMaterial.setOnClickListener(FastClickDelegate {
            startActivity(Intent(this, InstructionActivity::class.java))
        })

        // 风险源
        viewBinding.sourceOfRisk.setOnClickListener(FastClickDelegate {
            startActivity(Intent(this, RiskActivity::class.java))
        })

        // 台账
        viewBinding.things.setOnClickListener(FastClickDelegate {
            startActivity(Intent(this, ThingsActivity::class.java))
        })

        // 签到
        viewBinding.signIn.setOnClickListener(FastClickDelegate(MainActivitySignInClick(this)))

        // 签退
        viewBinding.leave.setOnClickListener(FastClickDelegate(MainActivityLeaveClick(this)))

        // 开门
        viewBinding.openDoor.setOnClickListener(FastClickDelegate {
            RcLog.info(
                StringBuilder().append("MainActivity# click openDoor view 门禁权限=")
                    .append("1" == LabApp.sLabConfig?.isRelationGuard).toString()
            )

            handleOpenDoor()
        })

        // Back ends the logout countdown immediately through the base class.
        viewBinding.back.setOnClickListener(FastClickDelegate {
            logoutCountDownFinish()
        })


        // The horizontal looping layout manager drives the function list. The timer is configured
        // once data arrives in queryBulletinBoard.
        viewBinding.bulletinBoardView.layoutManager = LooperLayoutManager(RecyclerView.HORIZONTAL)
        viewBinding.bulletinBoardView.addItemDecoration(
            NoLastLineItemDecoration(this, RecyclerView.HORIZONTAL).apply {
                setDrawable(
                    ContextCompat.getDrawable(
                        this@MainActivity, R.drawable.shape_item_divider_middle
                    )!!
                )
            })
        viewBinding.bulletinBoardView.adapter = mBulletinBoardAdapter

        viewBinding.reformRecyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.reformRecyclerView.isNestedScrollingEnabled = false
        viewBinding.reformRecyclerView.adapter = mCheckMachineMsgAdapter
    }

    /** 告警响应 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWarningEvent(event: WarningEvent) {
        // With no dialog open, non-empty data opens one. With a dialog open, empty data closes it
        // and anything else updates it. The adapter receives every warning payload either way.
        if (mWaringDialog == null) {
            if (!event.data.isNullOrEmpty()) {
                mWaringDialog = WaringDialog(this, event.data).apply {
                    setOnDismissListener {
                        mWaringDialog = null
                    }
                    show()
                }
            }
        } else {
            if (event.data.isNullOrEmpty()) {
                mWaringDialog?.dismiss()
            } else {
                mWaringDialog?.updateWaringValue(event.data)
            }
        }
        mBulletinBoardAdapter.updateWaringValue(event.data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBulletinBoardEvent(event: BulletinBoardEvent) {
        // Sensor readings only update the function-list adapter; the rotation is not touched.
        mBulletinBoardAdapter.updateSensorValue(event.data)
    }

    /** 播放通知消息 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmergencyEvent(event: EmergencyEvent) {
        // Type 1 is text that is first turned into audio by the server. Type 2 is passed to the
        // player as is. Other types are ignored.
        when (event.type) {
            // 广播文本
            1 -> textParseVideo(event.data)
            // 紧急广播
            2 -> mAudioBinder?.startPlayer(event.data)

            else -> {}
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckMachineEvent(event: CheckMachineEvent) {
        // The event itself carries no data; it triggers a fresh rectification query.
        queryCheckMachineMsgList()
    }

    /** 轮播图变更 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBannerEvent(event: BannerEvent) {
        queryBanner()
    }

    private fun initLaboratoryInfo(laboratoryVo: LaboratoryVo) {
        // An unparsable or null danger color falls back to the fixed green used for both the
        // border and the text.
        val parseColor = try {
            Color.parseColor(laboratoryVo.dangerColor)
        } catch (e: Exception) {
            Color.parseColor("#15CA48")
        }
        val drawable = GradientDrawable().apply {
            // A 5 dp corner radius and a 1 dp stroke are converted to pixels for the current
            // screen.
            cornerRadius = DeviceUtils.dip2px(this@MainActivity, 5.0F).toFloat()
            setStroke(DeviceUtils.dip2px(this@MainActivity, 1.0F), parseColor)
        }
        // 加载风险等级
        viewBinding.labLevel.background = drawable
        viewBinding.labLevel.setTextColor(parseColor)
        // Danger name and level appear on two lines. A null part becomes empty text, so the
        // newline is still there.
        viewBinding.labLevel.text = StringBuilder().append(laboratoryVo.dangerName ?: "")
            .append('\n').append(laboratoryVo.dangerLevel ?: "")
        // 加载实验室位置
        viewBinding.labName.text = laboratoryVo.address

        // 实验室二维码
        GlobalScope.launch(Dispatchers.Main) { initLaboratoryQrCode(laboratoryVo) }

        // The QR code and the photos load in separate coroutines on the main thread, so neither
        // waits for the other.
        GlobalScope.launch(Dispatchers.Main) { loadLaboratoryImages(laboratoryVo) }
    }

    // 预加载 图片 key:预加载好的index value:图片预加载状态 出错还是成功
    // 预加载图片 通用方法
    private fun preloadImage(data: List<BannerImageBean>?) {
        // The new list is stored and the ready map is cleared before any preload starts. Until
        // every index is recorded, showImage falls back to the default image.
        mBannerImageData = data
        mBannerMap.clear()

        if (data.isNullOrEmpty()) {
            showDefaultImg()
        } else {
            data.forEachIndexed { index, bannerImageBean ->
                // 加载
                val key = index
                // Each preload gets its list index as the key, together with this activity, and
                // caches the decoded resource on disk so showImage can reuse it.
                Glide.with(this).load(bannerImageBean.imgUrl)
                    .listener(MainActivityBannerPreloadListener(key, this))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE).preload()
            }


        }
    }

    /** 加载实验室人员及广播图片 */
    private fun loadLaboratoryImages(data: LaboratoryVo) = MainScope().launch {

        // 人员照片
        data.human?.let { list ->
            when (list.size) {
                // Loading null makes Glide use the error drawable, so an empty list shows the
                // default person icon. Every non-empty size loads the first photo.
                0 -> {

                    Glide.with(this@MainActivity).load(null as String?).error(R.mipmap.icon_person_default)
                        .placeholder(R.mipmap.icon_person_default)
                        .into(viewBinding.mainHeadPicture)
                }
                1 -> {

                    Glide.with(this@MainActivity).load(list[0]).error(R.mipmap.icon_person_default)
                        .placeholder(R.mipmap.icon_person_default)
                        .into(viewBinding.mainHeadPicture)
                }
                in 2..3 -> {

                    Glide.with(this@MainActivity).load(list[0]).error(R.mipmap.icon_person_default)
                        .placeholder(R.mipmap.icon_person_default)
                        .into(viewBinding.mainHeadPicture)
                }
                else -> {
                    Glide.with(this@MainActivity).load(list[0]).error(R.mipmap.icon_person_default)
                        .placeholder(R.mipmap.icon_person_default)
                        .into(viewBinding.mainHeadPicture)
                }
            }

        }

        // 广播图片
        data.interphone?.let { list ->
            val mBroadcasts = listOf(
                viewBinding.mainHeadPicture1,
                viewBinding.mainHeadPicture2,
                viewBinding.mainHeadPicture3
            )
            // At most three broadcast images are shown, one per view in order. Extra paths are
            // ignored, and views without a path keep their current image.
            list.take(mBroadcasts.size).forEachIndexed { i, path ->
                val view = mBroadcasts[i]
                Glide.with(this@MainActivity).load(path)
                    .placeholder(R.mipmap.img_grgl_close)
                    .error(R.mipmap.img_grgl_close).into(view)

            }
        }

    }


    /** 查询签到类型，巡检签到直接签退，否则执行回调 */
    internal fun queryLeaveType(func: () -> Unit) {
        // Asks the server whether the current sign-in was a patrol. If so, it signs out as patrol
        // directly; otherwise it runs func. Errors already shown as a NetException dialog are not
        // reported again.
        if (LabApp.sLabConfig != null && LabApp.sUserVo != null) {
            showLoading()

            ApiRepository.isSignInType(
                LabApp.sLabConfig!!.labId, LabApp.sUserVo!!.userId
            ).subscribe({ b ->
                dismissLoading()

                if (b) {
                    callLeaveApi(SignType.PATROL)
                } else {
                    func.invoke()
                }

            }, {
                dismissLoading()

                val isDeal = pretreatmentError(it, "签退")
                if (isDeal) {
                    // 已处理错误
                } else {
                    it.printStackTrace()
                    showNetError(it)
                }
            }).let { addDisposable(it) }
        } else {

            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
        }
    }

    /** 门禁签退 */
    internal fun dispatchAccessLeave() {
        // Only an explicit false skips verification. A null result, which also restarts the app,
        // falls through to the verification call.
        if (mustAccessOutCheck() == false) {
            callLeaveApi(SignType.ACCESS)
        } else {
            accessLeaveCheck {
                startActivity(Intent(this, LeaveActivity::class.java).apply {
                    // The verification response is passed on under the key data.
                    putExtra("data", it)
                })
            }
        }
    }

    /** 门禁签到 */
    internal fun dispatchAccessSign() {
        // Lab and user ids may be null here because this path does not check them first.
        val req = CommonSignInReq().apply {
            labId = LabApp.sLabConfig?.labId
            userId = LabApp.sUserVo?.userId
        }
        // Same three-state handling as dispatchAccessLeave. A successful face check opens sign-in
        // with the access code and the check result.
        if (mustAccessInCheck() == false) {
            callSignApi(SignType.ACCESS, req)
        } else {
            accessSignCheck(req) { result ->
                startActivity(Intent(this, SignInActivity::class.java).apply {
                    putExtra("sign_type", SignType.ACCESS.code)
                    putExtra("sign_face", result)
                })
            }
        }
    }

    /** 巡检签到 */
    internal fun dispatchPatrolSign() {
        val req = CommonSignInReq().apply {
            // Patrol sign-in also sends this device's Android id as num.
            num = CommonUtils.getAndroidId()
            labId = LabApp.sLabConfig?.labId
            userId = LabApp.sUserVo?.userId
        }
        if (mustPatrolAiCheck() == false) {
            callSignApi(SignType.PATROL, req)
        } else {
            patrolSignCheck(req) {
                startActivity(Intent(this, SignInActivity::class.java).apply {
                    putExtra("sign_type", SignType.PATROL.code)
                })
            }
        }
    }

    private fun textParseVideo(data: String?) {
        // Empty text returns before a loading dialog is shown. Otherwise the server returns a URL
        // that the audio binder plays, if it is bound.
        if (data.isNullOrEmpty()) return
        showLoading()

        ApiRepository.textParseVideo(data).subscribe({
            dismissLoading()
            mAudioBinder?.startPlayer(it.url)
        }, {
            dismissLoading()
            it.printStackTrace()
            showNetError(it)
        }).let { addDisposable(it) }
    }


    /** 获取指定图片, int index */
    internal fun showImage(i: Int) {
        // 终止条件 广告 图片 是否存在
        if (mBannerImageData.isNullOrEmpty() || mBannerImageData!!.size != mBannerMap.size) {
            showDefaultImg()
            return
        }
        // start 加载图片 业务
        val index = i % mBannerImageData!!.size
        if (mBannerMap[index] == true) {
            Glide.with(this).load(mBannerImageData!![index].imgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(viewBinding.companyImg)
        } else {

            showDefaultImg()
        }
        // end 加载图片
    }

    private fun showDefaultImg() {
        viewBinding.companyImg.setImageResource(R.mipmap.img_sy_qywh)
    }


    /** 加载全部轮播图 */
    private fun queryBanner() {
        // Banners are requested by this device's Android id. A failed request keeps the old data
        // and only resets the image view.
        ApiRepository.bannerImages(
            CommonUtils.getAndroidId()
        ).subscribe({
            preloadImage(it)
        }, {
            showDefaultImg()
        }).let { addDisposable(it) }
    }

    /** 加载功能模块信息 */
    private fun queryBulletinBoard() {
        showLoading("加载中...")

        // Called only from initData after the config check, so the !! holds there.
        ApiRepository.functionList(LabApp.sLabConfig!!.labId).subscribe({
            dismissLoading()

            mBulletinBoardAdapter.setNewInstance(it.toMutableList())
            // The looping list's timer and auto-scroll are set up with the item count before the
            // empty view is chosen. Warnings are queried only after the list loads, so their
            // values have items to attach to.
            viewBinding.bulletinBoardView.initTimer(4, it.size)
            viewBinding.bulletinBoardView.startAuto(3000L)
            if (it.isEmpty()) {
                mBulletinBoardAdapter.setEmptyView(R.layout.view_list_empty)
            }
            // 加载警告信息
            queryWarning()
        }, {
            dismissLoading()

            it.printStackTrace()
            showNetError(it)
            mBulletinBoardAdapter.setEmptyView(R.layout.view_list_empty)
        }).let { addDisposable(it) }
    }

    /** 加载告警信息 */
    private fun queryWarning() {
        ApiRepository.warnList(LabApp.sLabConfig!!.labId).subscribe({
            mBulletinBoardAdapter.updateWaringValue(it)
        }, {
            it.printStackTrace()
            showNetError(it)
        }).let { addDisposable(it) }
    }

    /** 加载检查整改信息 */
    private fun queryCheckMachineMsgList() {
        // Resets the rectification panel to the first item and shows "1/n". The handler's own
        // index continues from its queued message.
        ApiRepository.checkMachineMsgList(LabApp.sLabConfig!!.labId).subscribe({

            mCheckMachineList = it
            if (mCheckMachineList.isNullOrEmpty()) {
                mCheckMachineMsgAdapter.setNewInstance(null)
                mCheckMachineMsgAdapter.setEmptyView(R.layout.view_list_empty)
                viewBinding.reformPage.visibility = View.GONE
            } else {

                showReformInfo(mCheckMachineList!![0])
                viewBinding.reformPage.visibility = View.VISIBLE
                viewBinding.reformPage.text =
                    StringBuilder().append("1/").append(mCheckMachineList!!.size)
            }
        }, {
            // Clearing the list on failure makes the rotation skip the rectification panel.
            mCheckMachineList = null
            it.printStackTrace()
            showNetError(it)
            mCheckMachineMsgAdapter.setEmptyView(R.layout.view_list_empty)
            viewBinding.reformPage.visibility = View.GONE
        }).let { addDisposable(it) }
    }

    @SuppressLint("SetTextI18n")
    private fun showReformInfo(reform: CheckMachineVo?) {
        // Scrolls back to the top so that each new item starts at its first detail row.
        mCheckMachineMsgAdapter.setNewInstance(reform?.detailList)
        viewBinding.nestedScrollView.fullScroll(View.FOCUS_UP)
        if (reform?.details.isNullOrEmpty()) {
            mCheckMachineMsgAdapter.setEmptyView(R.layout.view_list_empty)
        }

        // A null item gives labels with empty values.
        viewBinding.createTime.text =
            StringBuilder().append("检查时间：").append(reform?.createTime ?: "")

        viewBinding.jcRyxm.text = StringBuilder().append("检查人：").append(reform?.jcRyxm ?: "")
    }

    /** 加载通知公告信息 */
    private fun queryNoticeMsgList() {
        // Same pattern as the rectification query. Failure clears the list so the rotation skips
        // notices.
        ApiRepository.contentMachineMsgList(LabApp.sLabConfig!!.labId).subscribe({
            mNoticeList = it
            if (mNoticeList.isNullOrEmpty()) {
                showNoticeInfo(null)
                viewBinding.noticePage.visibility = View.GONE
            } else {
                showNoticeInfo(mNoticeList!![0])
                viewBinding.noticePage.visibility = View.VISIBLE
                viewBinding.noticePage.text =
                    StringBuilder().append("1/").append(mNoticeList!!.size)
            }
        }, {
            mNoticeList = null
            it.printStackTrace()
            showNetError(it)
            showNoticeInfo(null)
            viewBinding.noticePage.visibility = View.GONE
        }).let { addDisposable(it) }
    }

    private fun showNoticeInfo(notice: ContentMachineVo?) {
        // Passing null blanks all three notice fields.
        viewBinding.issuePerson.text = notice?.createBy
        viewBinding.issueTime.text = notice?.createTime
        viewBinding.noticeContent.text = notice?.contentMsg
    }

    /** 签退 */
    internal fun callLeaveApi(type: SignType) {
        // Posts OnlineUserEvent on success so that other listeners can refresh who is present. A
        // success dialog then closes itself after 3 s.
        if (LabApp.sLabConfig != null && LabApp.sUserVo != null) {
            showLoading("签退中...")

            ApiRepository.commonLeave(
                type.code, LabApp.sLabConfig!!.labId, LabApp.sUserVo!!.userId
            ).subscribe({
                dismissLoading()

                EventBus.getDefault().post(OnlineUserEvent())

                val resultDialog = SafetyCheckResultDialog(
                    this, ResultEnum.SUCCESS, "离开成功", 3000L
                )
                resultDialog.show()
            }, {
                dismissLoading()

                val isDeal = pretreatmentError(it, "离开")
                if (isDeal) {
                    // 已处理错误
                } else {
                    it.printStackTrace()
                    showNetError(it)
                }
            }).let { addDisposable(it) }
        } else {

            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
        }
    }

    /** 签到 */
    private fun callSignApi(type: SignType, signIn: CommonSignInReq) {
        // Unlike callLeaveApi, this does not check the config first; the request already holds the
        // ids or null.
        showLoading("签到中...")

        ApiRepository.commonSignIn(type.code, signIn).subscribe({
            dismissLoading()

            EventBus.getDefault().post(OnlineUserEvent())

            SafetyCheckResultDialog(
                this, ResultEnum.SUCCESS, "签到成功", 3000L
            ).show()

        }, {
            dismissLoading()
            val isDeal = pretreatmentError(it, "签到")
            if (isDeal) {
                // 已处理错误
            } else {
                it.printStackTrace()
                showNetError(it)
            }
        }).let { addDisposable(it) }
    }

    /** 开门 */
    internal fun handleOpenDoor() {
        // The success dialog is shown right after openDoor returns, with no result read back from
        // it, and cannot be cancelled by the user.
        mSerialPortHelper.openDoor()

        SafetyCheckResultDialog(this, ResultEnum.SUCCESS, "开锁成功", 3000L).apply {
            setCancelable(false)
        }.show()
    }

    /** 判断是否需要在签到时验证 */
    private fun mustAccessInCheck(): Boolean? {
        // Returns true when the stored lab record has a non-empty inCheck value and false when it
        // is empty. It returns null, after starting an app restart, when lab data is missing.
        val vo = DeviceSp.loadLaboratoryVo(this)
        if (vo != null && LabApp.sLabConfig != null) {
            return !vo.inCheck.isNullOrEmpty()
        }

        showToast("暂无实验室信息，即将重新获取")
        CommonUtils.restartApp(this)
        return null
    }

    /** 判断是否需要在签退时验证 */
    private fun mustAccessOutCheck(): Boolean? {
        // Same as mustAccessInCheck but reads outCheck for sign-out.
        val vo = DeviceSp.loadLaboratoryVo(this)
        if (vo != null && LabApp.sLabConfig != null) {
            return !vo.outCheck.isNullOrEmpty()
        }

        showToast("暂无实验室信息，即将重新获取")
        CommonUtils.restartApp(this)
        return null
    }

    /** 判断巡检签到时是否需要验证 */
    private fun mustPatrolAiCheck(): Boolean? {
        // Same as mustAccessInCheck but reads inspectInCheck for patrol sign-in.
        val vo = DeviceSp.loadLaboratoryVo(this)
        if (vo != null && LabApp.sLabConfig != null) {
            return !vo.inspectInCheck.isNullOrEmpty()
        }

        showToast("暂无实验室信息，即将重新获取")
        CommonUtils.restartApp(this)
        return null
    }

    /**
     * Runs func with the face-check result only on success. Failures go through pretreatmentError
     * first.
     */
    private fun accessSignCheck(data: CommonSignInReq, func: (SignFaceVo) -> Unit) {
        showLoading()

        ApiRepository.accessSignCheck(data).subscribe({
            dismissLoading()

            func.invoke(it)
        }, {
            dismissLoading()

            val isDeal = pretreatmentError(it, "签到核验")
            if (isDeal) {
                // 已经处理
            } else {
                it.printStackTrace()
                showNetError(it)
            }
        }).let { addDisposable(it) }
    }

    private fun accessLeaveCheck(func: (SignInCheckResp) -> Unit) {
        if (LabApp.sLabConfig != null && LabApp.sUserVo != null) {
            showLoading()

            ApiRepository.signOutCheck(
                true, LabApp.sLabConfig!!.labId, LabApp.sUserVo!!.userId
            ).subscribe({
                dismissLoading()

                // A false state shows the first server message, or a fixed text when there are no
                // messages, in a dialog that cannot be cancelled.
                if (it.state) {

                    func.invoke(it)
                } else {
                    val message = it.message
                    val failDialog = SafetyCheckResultDialog(
                        this,
                        ResultEnum.FAIL,
                        if (message.isNullOrEmpty()) "核验失败，请联系管理员！" else message[0],
                        3000L
                    )
                    failDialog.setCancelable(false)
                    failDialog.show()
                }
            }, {
                dismissLoading()

                val isDeal = pretreatmentError(it, "签退核验")
                if (isDeal) {
                    // 已经处理
                } else {
                    it.printStackTrace()
                    showNetError(it)
                }
            }).let { addDisposable(it) }
        } else {

            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
        }
    }

    /**
     * Returns true after showing a non-cancellable dialog for a NetException, using its message or
     * msg followed by a fixed failure text. Any other error returns false, so the caller logs it
     * and shows a network error instead.
     */
    private fun pretreatmentError(e: Throwable, msg: String): Boolean {
        return if (e is NetException) {
            SafetyCheckResultDialog(
                this,
                ResultEnum.FAIL,
                e.message.ifNullOrEmpty("${msg}失败，请联系实验室管理员。"),
                3000L
            ).apply { setCancelable(false) }.show()
            true
        } else {
            false
        }
    }

    /**
     * Like accessSignCheck, but func takes no result; the caller opens the patrol sign-in screen
     * on success.
     */
    private fun patrolSignCheck(data: CommonSignInReq, func: () -> Unit) {
        showLoading()

        ApiRepository.patrolSignCheck(data).subscribe({
            dismissLoading()

            func.invoke()
        }, {
            dismissLoading()

            val isDeal = pretreatmentError(it, "签到核验")
            if (isDeal) {
                // 已处理错误
            } else {
                it.printStackTrace()
                showNetError(it)
            }
        }).let { addDisposable(it) }
    }


}
