package com.ralvefen.eboard.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater

import androidx.appcompat.app.AlertDialog

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivitySplashBinding
import com.ralvefen.eboard.sp.DeviceSp
import com.ralvefen.eboard.ui.settings.PasswordDialog
import com.ralvefen.eboard.ui.settings.SettingsActivity
import com.ralvefen.eboard.utils.NetworkUtils
import com.ralvefen.laboratory.ui.LabMainActivity
import com.rc.core.log.RcLog
import com.rc.core.ui.activity.RcBaseActivity
import com.rc.core.util.ApkUpdater
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.LabConfig
import com.rc.httpcore.vo.response.LaboratoryVo
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.functions.Consumer

class SplashActivity : RcBaseActivity<ActivitySplashBinding>() {
  override fun createViewBinding(): ActivitySplashBinding {
    return ActivitySplashBinding.inflate(LayoutInflater.from(this))
  }

  override fun initViews(savedInstanceState: Bundle?) {
    RcLog.info(StringBuilder().append("versionName:").append(DeviceUtils.getVersionName(this)).append(", versionCode:")
            .append(DeviceUtils.getVersionCode(this)).append(", androidSN:").append(DeviceUtils.getAndroidSN()).toString())

    viewBinding.deviceId.text = StringBuilder().append("设备编号：")
            .append(DeviceUtils.getAndroidSN())
            .toString()

    viewBinding.versionName.text = StringBuilder().append("版本号：")
            .append(DeviceUtils.getVersionName(this))
            .toString()

    // The timer is stopped before the password dialog opens, so no login attempt fires meanwhile.
    // Nothing here restarts it.
    viewBinding.copyRight.setOnLongClickListener {
      myHandler.stop()
      PasswordDialog(this) {
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
      }.show()
      true
    }

    //动态申请权限
    requestPermission()
  }

  private var isOk = false

  /**
   * 定时器
   */
  internal val myHandler = MyHandler { // 在此回调方法中进行操作
    if (NetworkUtils.isNetworkAvailable(this@SplashActivity)) {
      authLogin()
    } else {
      showToast("当前网络不可用,请等待")
    }
  }

  /**
   * 登录认证
   */
  private fun authLogin() {
    showToast("系统登陆中...")
    // A false result ends the chain with no message, and only errors reach showNetError. The timer
    // keeps ticking, so authLogin runs again every 15 s until stop() is called.
    val disposable = ApiRepository.authOneLogin()
            .subscribe({ b ->
              if (b) {
                //登陆成功
                queryLabConfig()
              }
            }, { throwable ->
              showNetError(throwable)
            })
    addDisposable(disposable)
  }

  private fun callApkUpdateApi(state: String) {
    val disposable = ApiRepository.onepcApkUpdate(CommonUtils.getAndroidId(), state).
            subscribe({ b: Boolean? -> }, { throwable: Throwable? -> })
    addDisposable(disposable)
  }

  private fun downloadApk(downloadUrl: String) {
    callApkUpdateApi("2")
    ApkUpdater(this@SplashActivity, "com.ralvefen.eboard", object : ApkUpdater.DownloadCallback {
      override fun onFailed(errMsg: String?) {
        callApkUpdateApi("0")
        viewBinding.tips.setText("下载失败，请检查网络情况重新下载")
      }

      override fun onProgress(progress: Int) {
        viewBinding.progress.setText("（$progress%）")
      }

      override fun onSuccess(apkFile: String) {
        callApkUpdateApi("1")
      }
    }).downloadApk(downloadUrl)
  }

  private fun queryAppVersion() {
    viewBinding.tips.setText("版本检测中...")
    val disposable = ApiRepository.apkVersion(CommonUtils.getAndroidId()).subscribe(Consumer { resp ->
      val versionCode = DeviceUtils.getVersionCode(this@SplashActivity)
      if (CommonUtils.stringParseInt(resp.version) > versionCode) {
        viewBinding.tips.setText("检测到新版本，开始更新")
        viewBinding.progress.setText("（0%）")
        downloadApk(resp.apkFileUpload)
      } else {
        queryLabConfig()
      }
    }, Consumer { throwable ->

      showNetError(throwable)
    })
    addDisposable(disposable)
  }

  /**
   * 查询实验室配置
   */
  private fun queryLabConfig() {
    showToast("系统登陆中...")
    RcLog.info(StringBuilder().append("============CommonUtils.getAndroidId()")
            .append(CommonUtils.getAndroidId())
            .toString())
    val disposable = ApiRepository.queryLabConfig(CommonUtils.getAndroidId())
            .subscribe(Consumer { t: LabConfig ->
              RcLog.info(StringBuilder().append("===========").append(t.authType).toString())
              // Only the exact string "1" counts as open. Null or any other value takes the
              // LabMainActivity path.
              val isOpenEBoard = "1" == t.isStart
              val labId = t.labId
              LabApp.sLabConfig = t
              queryLaboratoryInfo(isOpenEBoard, labId)
            }, Consumer { throwable: Throwable ->
              throwable.printStackTrace()
              showNetError(throwable)
            })
    addDisposable(disposable)
  }

  /**
   * 查询实验室信息
   * [isOpenEBoard] 是否开了电子班牌
   * [labId]        实验室id
   */
  private fun queryLaboratoryInfo(isOpenEBoard: Boolean, labId: String) {
    // With the board closed, the device's Android id is the lookup key instead of the config's
    // labId.
    val id = if (!isOpenEBoard) CommonUtils.getAndroidId() else labId
    val disposable = ApiRepository.laboratoryInfo(isOpenEBoard, id)
            .subscribe({ vo: LaboratoryVo ->
              dismissLoading()
              // The record is persisted before startHomeActivity, which finishes this activity.
              DeviceSp.saveLaboratoryVo(this@SplashActivity, vo)
              startHomeActivity(isOpenEBoard)
            }, { throwable: Throwable ->
              dismissLoading()
              throwable.printStackTrace()
              showNetError(throwable)
            })
    addDisposable(disposable)
  }

  internal fun requestPermission() {
    // All five permissions are requested in one call, and RxPermissions reports granted as true
    // only when every one is allowed.
    val disposable = RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO)
            .subscribe { granted: Boolean ->
              if (granted) {
                myHandler.start()
              } else {
                val builder = AlertDialog.Builder(this@SplashActivity)
                // Any denial shows a dialog whose button calls requestPermission again, so polling
                // never starts until all five are granted.
                builder.setTitle("提示").setMessage("您必须同意所有权限才可以继续使用").setNegativeButton("确定") { dialogInterface, i -> requestPermission() }.show()
              }
            }
    addDisposable(disposable)
  }

  /**
   * 启动主页面
   * [openEBoard] 是否开启电子班牌
   */
  private fun startHomeActivity(openEBoard: Boolean) {
    // true opens HomeActivity and false opens LabMainActivity. finish() then removes the splash
    // from the back stack.
    val cls = if (openEBoard) HomeActivity::class.java else LabMainActivity::class.java
    val intent = Intent(this@SplashActivity, cls)
    startActivity(intent)
    finish()
  }

  override fun onDestroy() {
    super.onDestroy()
    // Removing the pending runnable ends the self-reposting tick once the activity is gone.
    myHandler.stop()
  }

  /**
   * A repeating timer. start() schedules the first tick after 15 s (15 * 1000 = 15000 ms), and
   * each run calls the callback and then posts itself again. Ticks therefore continue every 15 s
   * until stop() removes the pending runnable.
   */
  class MyHandler(private val callback: () -> Unit) {
    private val handler: Handler = Handler()
    private val interval = 15 * 1000L
    private val runnable = object : Runnable {
      override fun run() {
        callback()
        handler.postDelayed(this, interval)
      }
    }

    fun start() {
      handler.postDelayed(runnable, interval)
    }

    fun stop() {
      handler.removeCallbacks(runnable)
    }
  }
}
