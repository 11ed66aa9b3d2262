/*
 * Hosts the lab home screen: it loads the bulletin board, the person panels and the notice list
 * for the configured lab, and keeps them current from MQTT and EventBus events. Card scans from
 * the serial helper and fingerprint matches from FingerHelper both end in onAuthSuccess, which
 * either opens the door or hands off to a second-factor activity, depending on the configured
 * authType. The MQTT, audio and heart services are bound or started in onCreate and released in
 * onDestroy. Person detail fragments are pushed onto the back stack over the base
 * LabBasicFragment, and popping them restores the summary panels. Fingerprint callbacks act only
 * while the activity is resumed.
 */
package com.ralvefen.eboard.ui

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.AuthTypeConfig
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityHomeBinding
import com.ralvefen.eboard.event.OnlineUserEvent
import com.ralvefen.eboard.finger.FingerHelper
import com.ralvefen.eboard.finger.OnFingerListener
import com.ralvefen.eboard.mqtt.AudioService
import com.ralvefen.eboard.mqtt.MqttService
import com.ralvefen.eboard.mqtt.event.BulletinBoardEvent
import com.ralvefen.eboard.mqtt.event.EmergencyEvent
import com.ralvefen.eboard.mqtt.event.LabInfoEvent
import com.ralvefen.eboard.mqtt.event.UpdateEvent
import com.ralvefen.eboard.mqtt.event.WarningEvent
import com.ralvefen.eboard.serial.OnSerialScanListener
import com.ralvefen.eboard.serial.SerialPortHelper
import com.ralvefen.eboard.ui.auth.AuthType
import com.ralvefen.eboard.ui.auth.DualAuthActivity
import com.ralvefen.eboard.ui.auth.FingerAuthActivity
import com.ralvefen.eboard.ui.auth.FourChoiceAuthActivity
import com.ralvefen.eboard.ui.auth.TwoChoiceAuthActivity
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.dialog.WaringDialog
import com.ralvefen.eboard.ui.home.AccessPersonFragment
import com.ralvefen.eboard.ui.home.DutyPersonFragment
import com.ralvefen.eboard.ui.home.HomeFragmentCallback
import com.ralvefen.eboard.ui.home.LabBasicFragment
import com.ralvefen.eboard.ui.lib.LabDescActivity
import com.ralvefen.eboard.ui.settings.PasswordDialog
import com.ralvefen.eboard.ui.settings.SettingsActivity
import com.ralvefen.eboard.ui.widget.ITitleBar
import com.ralvefen.eboard.ui.widget.LooperLayoutManager
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.rc.core.log.RcLog
import com.rc.core.ui.widget.decoration.NoLastLineItemDecoration
import com.rc.core.util.ApkUpdater
import com.rc.core.util.DeviceUtils
import com.rc.core.util.FastClickDelegate
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.HomeRightResp
import com.rc.httpcore.vo.response.LabPersonVo
import com.rc.httpcore.vo.response.UserFingerVo
import com.rc.httpcore.vo.response.UserVo
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Uses the countdown base so that an idle timeout can pop any open detail fragment through
 * backCountDownFinish, and implements HomeFragmentCallback so that child fragments can restore the
 * person panels.
 */
class HomeActivity : BaseCountDownActivity<ActivityHomeBinding>(), HomeFragmentCallback {

    companion object {
        /**
         * Interval in milliseconds between automatic scroll steps of the bulletin board list.
         */
        private const val SENSOR_SPLASH_TIME = 3000L
    }

    override val mTitleBar: ITitleBar by lazy {
        viewBinding.titleBar
    }
    override val mNavView: NavViewCompat? = null
    private val mBulletinBoardAdapter = HomeBoardAdapter()

    /**
     * Holds the last successful person response and is set back to null when that request fails.
     */
    private var mHomeRightResp: HomeRightResp? = null
    /**
     * Only one warning dialog exists at a time; its dismiss listener clears this field so that the
     * next non-empty warning can open a new one.
     */
    private var mWaringDialog: WaringDialog? = null

    /**
     * Stays null until the audio service connects, so any emergency audio that arrives before then
     * is dropped through the safe calls.
     */
    private var mAudioBinder: AudioService.AudioBinder? = null

    /**
     * Guards against a second download starting while one is already running; every ApkUpdater
     * callback outcome resets it.
     */
    private var apkDownloading = false

    // 1. 在Activity中定义连接，维持服务onDestroy()
    private val mConnection = object : ServiceConnection {
        // The MQTT binder is set up only when a lab config exists, because it needs the labId to
        // subscribe.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            LabApp.sLabConfig?.let {
                (service as MqttService.MqttBinder).initMqtt(it.labId)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    private val mAudioConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mAudioBinder = service as AudioService.AudioBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    /**
     * Assigned in onCreate; the fingerprint callbacks and showMatchErrDialog all call back into
     * this same instance.
     */
    private lateinit var mFingerHelper: FingerHelper
    /**
     * True only between onResume and onPause; every fingerprint callback checks it so that no
     * match result is handled while the screen is not in front.
     */
    internal var mFingerEnabled: Boolean = false

    /**
     * Created lazily on first use, which is the bindService call in onCreate; every scanned value
     * is treated as a card number, whatever its scan type.
     */
    private val mSerialPortHelper by lazy {
        SerialPortHelper(this, object : OnSerialScanListener {
            override fun dispatchScanEvent(type: OnSerialScanListener.ScanType, content: String) {
                dispatchReadCardResult(content)
            }
        })
    }

    override fun createViewBinding(): ActivityHomeBinding {
        return ActivityHomeBinding.inflate(layoutInflater)
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }

    /**
     * Each key event reaches the serial helper first and then normal dispatch, so the helper can
     * read input that arrives as key presses without consuming it.
     */
    public override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        mSerialPortHelper.dispatchKeyEvent(event)
        return super.dispatchKeyEvent(event)
    }

    /**
     * When no lab config exists, the app restarts and the method returns before the queries, each
     * of which dereferences sLabConfig with !!.
     */
    override fun initData() {
        if (LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }
        viewBinding.titleBar.setTitleInfoFromSp()
        queryBulletinBoard()
        queryPerson()
        queryNoticeMsgList()
    }

    override fun initListener() {
        viewBinding.titleBar.setTitleListener(this)
        viewBinding.titleBar.setOnLongClickListener {
            PasswordDialog(this) { startActivity(Intent(this, SettingsActivity::class.java)) }.show()
            true
        }
        // The duty, experiment and access expand buttons follow one pattern: reuse or create the
        // fragment under a fixed tag, pass the labId, replace the container, push onto the back
        // stack and hide the summary panels.
        viewBinding.dutyExpand.setOnClickListener(FastClickDelegate {
            if (LabApp.sLabConfig == null) {
                return@FastClickDelegate
            }
            // If a fragment under this tag is missing or has another type, a new
            // DutyPersonFragment is created, so the cast can never fail.
            val fragment = supportFragmentManager.findFragmentByTag("DutyPersonFragment")?.run {
                this as? DutyPersonFragment ?: DutyPersonFragment()
            } ?: DutyPersonFragment()
            val params = Bundle()
            params.putString("labId", LabApp.sLabConfig!!.labId)
            fragment.arguments = params

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            // New fragments slide in with from_right and slide out with out_right when popped; no
            // animation plays on the other two transitions.
            fragmentTransaction.setCustomAnimations(R.anim.from_right, 0, 0, R.anim.out_right)
            fragmentTransaction.replace(R.id.container, fragment, "DutyPersonFragment")
            // The back-stack entry lets onBackPressed and backCountDownFinish pop this fragment
            // and then call closePersonPanel to show the panels again.
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
            switchPersonPanel(View.GONE)
        })
        viewBinding.experimentExpand.setOnClickListener(FastClickDelegate {
            if (LabApp.sLabConfig == null) {
                return@FastClickDelegate
            }
            // The same AccessPersonFragment class serves the experiment list as type 1 under tag
            // AccessPersonFragment_1.
            val fragment = supportFragmentManager.findFragmentByTag("AccessPersonFragment_1")?.run {
                this as? AccessPersonFragment ?: AccessPersonFragment()
            } ?: AccessPersonFragment()
            val params = Bundle()
            params.putInt("type", 1)
            params.putString("labId", LabApp.sLabConfig!!.labId)
            fragment.arguments = params

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.from_right, 0, 0, R.anim.out_right)
            fragmentTransaction.replace(R.id.container, fragment, "AccessPersonFragment_1")
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
            switchPersonPanel(View.GONE)
        })
        viewBinding.accessExpand.setOnClickListener(FastClickDelegate {
            if (LabApp.sLabConfig == null) {
                return@FastClickDelegate
            }
            // The access list uses type 2 under a separate tag, so its instance is kept apart from
            // the type 1 one.
            val fragment = supportFragmentManager.findFragmentByTag("AccessPersonFragment_2")?.run {
                this as? AccessPersonFragment ?: AccessPersonFragment()
            } ?: AccessPersonFragment()
            val params = Bundle()
            params.putInt("type", 2)
            params.putString("labId", LabApp.sLabConfig!!.labId)
            fragment.arguments = params

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.anim.from_right, 0, 0, R.anim.out_right)
            fragmentTransaction.replace(R.id.container, fragment, "AccessPersonFragment_2")
            fragmentTransaction.addToBackStack(null)
            fragmentTransaction.commit()
            switchPersonPanel(View.GONE)
        })
        viewBinding.labDesc.setOnClickListener(FastClickDelegate {
            val intent = Intent(this, LabDescActivity::class.java)
            startActivity(intent)
        })
        RcLog.info("==================LabApp.sLabConfig?.authType:" + LabApp.sLabConfig?.authType)
        // Opens the verification screen that matches the current authType; an authType that
        // matches none of the branches, or a null one, opens nothing.
        viewBinding.accessVerify.setOnClickListener(FastClickDelegate {
            RcLog.info("==================LabApp.sLabConfig?.authType:" + LabApp.sLabConfig?.authType)

            val authType = LabApp.sLabConfig?.authType
            authType?.let {
                RcLog.info("==================authType:" + authType)

                if (authType == AuthTypeConfig.FINGER.type) {
                    val intent = Intent(this, FingerAuthActivity::class.java)
                    startActivity(intent)
                } else if (authType == AuthTypeConfig.FOUR_CHOICE.type) {
                    val intent = Intent(this, FourChoiceAuthActivity::class.java)
                    startActivity(intent)
                } else if (authType == AuthTypeConfig.FACE_OR_FINGER.type) {
                    val intent = Intent(this, TwoChoiceAuthActivity::class.java)
                    startActivity(intent)
                }else if (authType == AuthTypeConfig.CARD_PASSWORD.type || authType == AuthTypeConfig.FACE_PASSWORD.type||authType == AuthTypeConfig.FACE_CARD.type) {
                    val intent = Intent(this, DualAuthActivity::class.java)
                    startActivity(intent)
                }
            }
        })

    }

    override fun initViews(savedInstanceState: Bundle?) {
        // LabBasicFragment is added without addToBackStack, so backStackEntryCount counts only the
        // expand fragments and back navigation never removes this base fragment.
        supportFragmentManager.beginTransaction().add(
            R.id.container,
            LabBasicFragment.newInstance(),
            "LabBasicFragment"
        ).commitAllowingStateLoss()
        viewBinding.bulletinBoardView.apply {
            // The bulletin board scrolls horizontally through LooperLayoutManager and is driven by
            // the initTimer/startAuto calls in queryBulletinBoard.
            setLayoutManager(LooperLayoutManager(RecyclerView.HORIZONTAL))
            val itemDecoration = NoLastLineItemDecoration(this@HomeActivity, RecyclerView.HORIZONTAL)
            val drawable = ContextCompat.getDrawable(this@HomeActivity, R.drawable.shape_item_divider_middle)
            // The !! throws if the divider drawable cannot be resolved.
            itemDecoration.setDrawable(drawable!!)
            addItemDecoration(itemDecoration)
            adapter = mBulletinBoardAdapter
        }

        viewBinding.accessVerify.setOnClickListener {
        }
    }

    /**
     * Reports a download state for this device's Android ID; both the result and any error are
     * ignored.
     */
    private fun callApkUpdateApi(state: String) {
        addDisposable(ApiRepository.onepcApkUpdate(CommonUtils.getAndroidId(), state).subscribe({
        }, {
        }))
    }

    /**
     * Fills the three person panels from one response: the duty and access flippers change every
     * 3000 ms and the experiment list auto-scrolls. Each one starts moving only when its list is
     * non-empty.
     */
    private fun dispatchLabPerson(data: HomeRightResp) {
        viewBinding.dutyPerson.adapter =
            PersonFlipperAdapter(1, data.dutyUser)
        viewBinding.dutyPerson.flipInterval = 3000
        viewBinding.dutyPerson.setInAnimation(this, R.animator.anim_in)
        viewBinding.dutyPerson.setOutAnimation(this, R.animator.anim_out)
        if (!data.dutyUser.isNullOrEmpty()) {
            viewBinding.dutyPerson.startFlipping()
        }

        val experimentPersonAdapter: BaseQuickAdapter<LabPersonVo, BaseViewHolder> = ExperimentPersonAdapter()
        viewBinding.experimentPerson.layoutManager =
            LooperLayoutManager(RecyclerView.VERTICAL)
        viewBinding.experimentPerson.adapter = experimentPersonAdapter
        // When tentativeUser is empty, no timer is started and the empty view is set instead.
        experimentPersonAdapter.setNewInstance(data.tentativeUser)
        if (!data.tentativeUser.isNullOrEmpty()) {
            // The timer gets the list size, so a list of 7 users is set up with initTimer(4, 7)
            // and then stepped every 3000 ms.
            viewBinding.experimentPerson.initTimer(
                4,
                data.tentativeUser.size
            )
            viewBinding.experimentPerson.startAuto(3000)
        } else {
            experimentPersonAdapter.setEmptyView(R.layout.view_list_empty)
        }

        viewBinding.accessPerson.adapter =
            PersonFlipperAdapter(2, data.securityUser)
        viewBinding.accessPerson.flipInterval = 3000
        viewBinding.accessPerson.setInAnimation(this, R.animator.anim_in)
        viewBinding.accessPerson.setOutAnimation(this, R.animator.anim_out)
        if (!data.securityUser.isNullOrEmpty()) {
            viewBinding.accessPerson.startFlipping()
        }
    }

    /**
     * Treats the scanned content as a card lookup for the current lab; a success goes to
     * onAuthSuccess as AuthType.CARD, and a failure only shows the network error. It dereferences
     * sLabConfig with !!.
     */
    fun dispatchReadCardResult(username: String) {
        showLoading()
        addDisposable(ApiRepository.getCardIsOpen(LabApp.sLabConfig!!.labId, username)
            .subscribe({
                dismissLoading()
                onAuthSuccess(AuthType.CARD, it)
            }, {
                dismissLoading()
                showNetError(it)
                it.printStackTrace()
            })
        )
    }

    /**
     * Reports state "2" when the download starts, then "1" on success or "0" on failure; a call
     * made while a download is running returns at once without reporting.
     */
    private fun downloadApk(downloadUrl: String) {
        if (apkDownloading) {
            return
        }
        apkDownloading = true
        callApkUpdateApi("2")
        // Downloads under this package name; progress updates are ignored.
        ApkUpdater(this, "com.ralvefen.eboard",
            object : ApkUpdater.DownloadCallback {
                override fun onProgress(progress: Int) {
                }

                override fun onSuccess(apkFile: String) {
                    apkDownloading = false
                    callApkUpdateApi("1")
                }

                override fun onFailed(errMsg: String?) {
                    apkDownloading = false
                    callApkUpdateApi("0")
                }
            }).downloadApk(downloadUrl)
    }

    /**
     * Every callback returns early if the activity is finishing or fingerprint is disabled, so
     * results that arrive after onPause are discarded.
     */
    private fun generateFingerHelper(): FingerHelper {
        return FingerHelper(object : OnFingerListener {
            // Restarts verification each time the helper asks for another round, which keeps
            // matching running while the screen is in front.
            override fun loopMatch() {
                if (isFinishing || !mFingerEnabled) {
                    return
                }
                mFingerHelper.verify()
            }

            override fun onMatchFailure(message: String) {
                if (isFinishing || !mFingerEnabled) {
                    return
                }
                showMatchErrDialog(message)
            }

            // Returns true only when the match was passed on to onAuthSuccess, and false when it
            // was discarded.
            override fun onMatchSuccess(userVo: UserFingerVo): Boolean {
                if (isFinishing || !mFingerEnabled) {
                    return false
                }
                onAuthSuccess(AuthType.FINGER, userVo)
                return true
            }

            override fun showToast(message: String) {
                if (isFinishing || !mFingerEnabled) {
                    return
                }
                // The "设备忙" message is not shown; verification is retried after 1000 ms, and the
                // activity state is checked again when the retry runs. Every other message appears
                // as a toast.
                when (message) {
                    "设备忙" -> viewBinding.titleBar.postDelayed( {
                        if (isFinishing || !mFingerEnabled) {
                            return@postDelayed
                        }
                        mFingerHelper.verify()
                    }, 1000)

                    else -> {
                        this@HomeActivity.showToast(message)
                    }
                }
            }

        })
    }

    /**
     * Acts on the pair of configured authType and actual factor. With FINGER or FACE_OR_FINGER,
     * only a fingerprint opens the door, so a card scan does nothing. With FOUR_CHOICE, any factor
     * opens the door. With CARD_PASSWORD, a card hands the user to DualAuthActivity with card_auth
     * set. Every other combination is ignored.
     */
    fun onAuthSuccess(authType: AuthType, userVo: UserVo) {

        RcLog.info("HomeActivity#onAuthSuccess() authType=$authType, configAuthType=${LabApp.sLabConfig?.authType}, userVo=$userVo")
        LabApp.sLabConfig?.authType?.let { configAuthType ->
            when {
                configAuthType == AuthTypeConfig.FINGER.type || configAuthType == AuthTypeConfig.FACE_OR_FINGER.type -> {
                    if (AuthType.FINGER == authType) {
                        openDoor(userVo)
                    }
                }

                configAuthType == AuthTypeConfig.FOUR_CHOICE.type -> {
                    openDoor(userVo)
                }

                configAuthType == AuthTypeConfig.CARD_PASSWORD.type && AuthType.CARD == authType -> {
                    val intent = Intent(this, DualAuthActivity::class.java)
                    intent.putExtra("card_auth", true)
                    intent.putExtra("user", userVo)
                    startActivity(intent)
                }
            }
        }

    }

    /**
     * Stores the authenticated user in the app-wide sUserVo field and then starts MainActivity.
     */
    private fun openDoor(userVo: UserVo) {
        LabApp.sUserVo = userVo
        startActivity(Intent(this, MainActivity::class.java))
    }

    /**
     * Pops only the top detail fragment and shows the summary panels again; the activity closes
     * only when no detail fragment is open.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount >= 1) {
            supportFragmentManager.popBackStack()
            closePersonPanel()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Runs on the main thread because the adapter updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBulletinBoardEvent(event: BulletinBoardEvent) {
        mBulletinBoardAdapter.updateSensorValue(event.data)
    }

    /**
     * Binds the MQTT and audio services with auto-create and starts the heart service;
     * FingerHelper is created and registered as a lifecycle observer here, before onResume uses
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 2.绑定服务
        bindService(Intent(this, MqttService::class.java), mConnection, Context.BIND_AUTO_CREATE)
        startService(Intent(this, HeartService::class.java))
        // 3.绑定播放音频服务
        bindService(Intent(this, AudioService::class.java), mAudioConnection, Context.BIND_AUTO_CREATE)
        mSerialPortHelper.bindService()
        mFingerHelper = generateFingerHelper()
        lifecycle.addObserver(mFingerHelper)
    }

    /**
     * Releases every binding and service made in onCreate.
     */
    override fun onDestroy() {
        unbindService(mConnection)
        stopService(Intent(this, HeartService::class.java))
        unbindService(mAudioConnection)
        mSerialPortHelper.unbindService()
        super.onDestroy()
        lifecycle.removeObserver(mFingerHelper)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmergencyEvent(event: EmergencyEvent) {
        // For type 1, the text is first converted on the server into an audio URL; type 2 plays
        // the given data directly. Both need the audio binder, and other types are ignored.
        when (event.type) {
            1 -> textParseVideo(event.data)
            2 -> mAudioBinder?.startPlayer(event.data)

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLabInfoEvent(event: LabInfoEvent) {
        // Empty messages are skipped. When the JSON has no "msg" key, optString falls back to the
        // current authType, so the setting stays unchanged. With {"msg":"X"}, later auth decisions
        // use "X".
        if (event.message.isEmpty()) {
            return
        }
        LabApp.sLabConfig?.apply {
            authType = JSONObject(event.message).optString("msg", authType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOnlineUserEvent(event: OnlineUserEvent) {
        // Any online-user change reloads the person panels from the server.
        queryPerson()
    }

    /**
     * Fingerprint is disabled before super.onPause, so callbacks that arrive during or after
     * pausing are discarded.
     */
    override fun onPause() {
        mSerialPortHelper.onPause()
        mFingerEnabled = false
        super.onPause()
    }

    /**
     * The flag is set at once, but verification starts 1000 ms later through the title bar's
     * message queue.
     */
    override fun onResume() {
        mSerialPortHelper.onResume()
        viewBinding.titleBar.postDelayed( {
            mFingerHelper.lazyVerify()
        }, 1000)
        mFingerEnabled = true
        super.onResume()
    }

    override fun onStop() {
        // The back stack is popped only while the FragmentManager state is not yet saved, because
        // popBackStack after the state is saved throws IllegalStateException.
        if (!supportFragmentManager.isStateSaved) {
            backCountDownFinish()
        }
        super.onStop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateEventEvent(event: UpdateEvent) {
        // Compares the version number from the event with the installed version code; with event
        // version "12" and installed code 11, the APK at apkUploadFile is downloaded.
        if (CommonUtils.stringParseInt(event.data.version) > DeviceUtils.getVersionCode(this)) {
            downloadApk(event.data.apkUploadFile)
        }
    }

    /**
     * No dialog and data present opens a dialog; a dialog with empty data dismisses it; a dialog
     * with data updates it in place. An event with empty data and no dialog opens nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWarningEvent(event: WarningEvent) {
        // 如果dialog为空，则尝试弹出dialog
        if (mWaringDialog == null) {
            if (!event.data.isNullOrEmpty()) {
                mWaringDialog = WaringDialog(this, event.data).apply {
                    setOnDismissListener {
                        mWaringDialog = null
                    }
                }
                mWaringDialog!!.show()
            }
        } else { // 如果dialog不为空
            if (event.data.isNullOrEmpty()) { // 报警数据为空，关闭dialog
                mWaringDialog?.dismiss()
            } else {
                mWaringDialog?.updateWaringValue(event.data)
            }
        }
        // The bulletin adapter gets every warning update, including empty ones, whatever happened
        // to the dialog.
        mBulletinBoardAdapter.updateWaringValue(event.data)
    }

    /**
     * On success the list is replaced and scrolling starts every SENSOR_SPLASH_TIME ms. On failure
     * the list shows the empty view.
     */
    private fun queryBulletinBoard() {
        showLoading("加载中...")
        addDisposable(
            ApiRepository.functionList(LabApp.sLabConfig!!.labId)
                .subscribe({
                    dismissLoading()
                    mBulletinBoardAdapter.setNewInstance(it.toMutableList())
                    viewBinding.bulletinBoardView.initTimer(4, it.size)
                    viewBinding.bulletinBoardView.startAuto(SENSOR_SPLASH_TIME)
                    if (it.isEmpty()) {
                        mBulletinBoardAdapter.setEmptyView(R.layout.view_list_empty)
                    }
                    // Warnings are requested only after the board items are loaded, so
                    // updateWaringValue has items to apply them to.
                    queryWarning()
                }, {
                    dismissLoading()
                    it.printStackTrace()
                    showNetError(it)
                    mBulletinBoardAdapter.setEmptyView(R.layout.view_list_empty)
                })
        )
    }

    /**
     * Stores the notice groups in the app-wide sNoticeList and shows them in the title bar; a
     * failure keeps the previous values.
     */
    private fun queryNoticeMsgList() {
        addDisposable(
            ApiRepository.newMsgGroup(LabApp.sLabConfig!!.labId)
                .subscribe({
                    LabApp.sNoticeList = it
                    viewBinding.titleBar.updateNotice(it)
                }, {
                    it.printStackTrace()
                    showNetError(it)
                })
        )
    }

    /**
     * Shows no loading indicator of its own but dismisses it on both outcomes. It also runs on
     * every OnlineUserEvent.
     */
    private fun queryPerson() {
        addDisposable(
            ApiRepository.homeRightInfo(LabApp.sLabConfig!!.labId)
                .subscribe({
                    dismissLoading()
                    mHomeRightResp = it
                    dispatchLabPerson(it)
                }, {
                    dismissLoading()
                    mHomeRightResp = null
                    showNetError(it)
                    it.printStackTrace()
                })
        )
    }

    private fun queryWarning() {
        addDisposable(
            ApiRepository.warnList(LabApp.sLabConfig!!.labId)
                .subscribe({
                    mBulletinBoardAdapter.updateWaringValue(it)
                }, {
                    it.printStackTrace()
                    showNetError(it)
                })
        )
    }

    /**
     * The dialog cannot be cancelled; its only button restarts fingerprint verification.
     */
    fun showMatchErrDialog(message: String) {
        AlertDialog.Builder(this)
            .setTitle("提示")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("重新验证") { _, _ ->
                mFingerHelper.verify()
            }
            .show()
    }

    /**
     * The three expand groups are always shown or hidden together.
     */
    private fun switchPersonPanel(visibility: Int) {
        viewBinding.dutyExpandGroup.visibility = visibility
        viewBinding.experimentExpandGroup.visibility = visibility
        viewBinding.accessExpandGroup.visibility = visibility
    }

    /**
     * Null or empty text is skipped without any request; otherwise the URL returned by the server
     * is played through the audio binder, if that binder is connected.
     */
    private fun textParseVideo(text: String?) {
        if (text.isNullOrEmpty()) {
            return
        }
        showLoading()
        addDisposable(ApiRepository.textParseVideo(text)
            .subscribe({
                dismissLoading()
                mAudioBinder?.startPlayer(it.url)
            }, {
                dismissLoading()
                it.printStackTrace()
                showNetError(it)
            }))
    }

    /**
     * When the idle countdown ends, one open detail fragment is popped and the panels come back;
     * with an empty back stack nothing happens.
     */
    override fun backCountDownFinish() {
        if (supportFragmentManager.backStackEntryCount >= 1) {
            supportFragmentManager.popBackStack()
            closePersonPanel()
        }
    }

    /**
     * Child fragments and the back handlers call this to show the summary panels again after a
     * detail view closes.
     */
    override fun closePersonPanel() {
        switchPersonPanel(View.VISIBLE)
    }
}
