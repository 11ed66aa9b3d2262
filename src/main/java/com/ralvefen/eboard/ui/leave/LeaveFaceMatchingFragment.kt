/*
 * Shows a leaving person's profile and a checklist of laboratory exit checks, and signs the person
 * out once every check is ticked. initViews reads a SignInCheckResp from the "data" argument,
 * fills the profile views, then builds the checklist from the stored laboratory record's outCheck
 * list. The confirm button calls the sign-out API only when the adapter's selectedSize() matches
 * that list's size. On success an OnlineUserEvent is posted, a sound plays, and a handler message
 * one second later dismisses loading and finishes the host activity; onDestroy clears any pending
 * message.
 */
package com.ralvefen.eboard.ui.leave

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.FragmentLeaveFaceMatchingBinding
import com.ralvefen.eboard.event.OnlineUserEvent
import com.ralvefen.eboard.iflytek.AudioPlayerManager
import com.ralvefen.eboard.sp.DeviceSp
import com.ralvefen.eboard.ui.dialog.ResultEnum
import com.ralvefen.eboard.ui.dialog.SafetyCheckResultDialog
import com.rc.core.log.RcLog
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.core.ui.widget.decoration.GridSpacingItemDecoration
import com.rc.core.util.DeviceUtils
import com.rc.core.util.Format
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.SignInCheckResp
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

open class LeaveFaceMatchingFragment : RcBaseFragment<FragmentLeaveFaceMatchingBinding>() {
    var mStudentInfo: SignInCheckResp? = null
    /**
     * Built lazily on first access, so onDestroy creates it if no sign-out ever succeeded.
     */
    private val weakHandler by lazy { WeakReferenceHandler(this) }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentLeaveFaceMatchingBinding
            = FragmentLeaveFaceMatchingBinding.inflate(inflater, container, false)

    override fun initViews(savedInstanceState: Bundle?) {
        // Null when the fragment was created with newInstance(null) or without arguments;
        // refreshPersonViews then leaves the profile views untouched.
        mStudentInfo = arguments?.getParcelable("data")
        viewBinding.cameraViewRoot.visibility = View.GONE
        refreshPersonViews()

        showLeaveCheckView()
    }

    override fun onDestroy() {
        weakHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Empty hook called by refreshPersonViews after the profile is filled; subclasses can override
     * it to show the same data elsewhere.
     */
    open fun updateViolationViews(data: SignInCheckResp) {

    }

    @SuppressLint("SetTextI18n")
    open fun refreshPersonViews() {
        mStudentInfo?.let { data->
            Glide.with(this)
                .load(data.singInUser.avatar)
                .placeholder(R.mipmap.icon_sign_in_avatar)
                .error(R.mipmap.icon_sign_in_avatar)
                .into(viewBinding.personProfile)
            viewBinding.personName.text = data.singInUser.nickName
            // orEmpty keeps the label and shows no number when userName is null.
            viewBinding.schoolNumber.text = "学号：" + data.singInUser.userName.orEmpty()
            viewBinding.expirationDate.text = "准入资格到期时间：" +
                Format.formatZonedDateTime(data.singInUser.expirationDate, "yyyy年MM月dd日")
            updateViolationViews(data)
        }
    }

    fun showLeaveCheckView() {
        val laboratoryVo = DeviceSp.loadLaboratoryVo(requireActivity())
        // Without a laboratory record there is no checklist to build, so the app restarts and the
        // return stops the rest of the setup.
        if (laboratoryVo == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(requireActivity())
            return
        }
        viewBinding.singInViolationGroup.visibility = View.GONE
        viewBinding.checkContentGroup.visibility = View.VISIBLE

        // The adapter tracks which outCheck items are ticked; each tap updates the tapped
        // position's status.
        val checkItemAdapter = CheckItemAdapter(laboratoryVo.outCheck)
        checkItemAdapter.setOnItemClickListener { _, _, position ->
            checkItemAdapter.updateCheckStatus(position)
        }
        // Two-column grid; the spacing values are converted from dp (30 and 7) to pixels for the
        // current screen density.
        viewBinding.checkContentFlow.layoutManager = GridLayoutManager(requireActivity(), 2)
        val dividerLeftRightSize = DeviceUtils.dip2px(requireActivity(), 30f)
        val dividerItemDecoration = GridSpacingItemDecoration(2, dividerLeftRightSize,
            DeviceUtils.dip2px(requireActivity(), 7f), false)
        viewBinding.checkContentFlow.addItemDecoration(dividerItemDecoration)
        viewBinding.checkContentFlow.adapter = checkItemAdapter

        viewBinding.confirm.setOnClickListener {
            // For example, with four outCheck items and three ticked, the warning dialog opens
            // with 3*1000L (3000) as its last argument, and no request is sent.
            if (checkItemAdapter.selectedSize() != laboratoryVo.outCheck.size) {
                SafetyCheckResultDialog(requireActivity(),
                    ResultEnum.WARNING, "请确认以上工作已完成", 3*1000L).show()
            } else {
                callLeaveApi()
            }
        }
        RcLog.info("调用成功======================================----------没有报错---------------")
    }

    fun callLeaveApi() {
        // A fragment built with newInstance(null) has no student to sign out, so no request is sent.
        val code = mStudentInfo?.code ?: run {
            showToast("暂无学生信息")
            return
        }
        showLoading("保存中...")
        val disposable = ApiRepository.signOut(code).subscribe({
            // A false result dismisses the loading indicator and shows a message; on success the
            // delayed handler message dismisses it.
            if (it) {
                EventBus.getDefault().post(OnlineUserEvent())
                AudioPlayerManager.speakVoice(R.raw.audio_success_leave)
                // Message 1 fires after 1000 ms; handleMessage ignores the what value.
                weakHandler.sendEmptyMessageDelayed(1, 1000*1)
            } else {
                dismissLoading()
                showToast("签退失败")
            }
        }, {
            dismissLoading()
            it.printStackTrace()
            showNetError(it)
        })

        // Registers the subscription with the base fragment.
        addDisposable(disposable)
    }

    // Closes the host activity once the sign-out has gone through
    class WeakReferenceHandler(obj: LeaveFaceMatchingFragment) : Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<LeaveFaceMatchingFragment> = WeakReference(obj)
        override fun handleMessage(msg: Message) {
            // The lambda parameter holds the fragment despite its name; if it has been
            // garbage-collected, the message does nothing.
            mRef.get()?.let { activity->
                activity.dismissLoading()
                activity.requireActivity().finish()
            }
        }
    }

    companion object {
        const val TAG = "LeaveFaceMatchingFragment"

        /**
         * Stores data under the same "data" key that initViews reads, and accepts null.
         */
        fun newInstance(data: SignInCheckResp?): LeaveFaceMatchingFragment {
            return LeaveFaceMatchingFragment().apply {
                this.arguments = Bundle().apply {
                    this.putParcelable("data", data)
                }
            }
        }
    }
}
