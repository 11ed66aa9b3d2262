/*
 * Checks a password for a user supplied beforehand through preUser and reports success to the host
 * activity. Confirm builds an AuthPwdReq from the device id, the lab id, the user id and the
 * trimmed input. It then calls ApiRepository.authPassword with a loading indicator shown. Success
 * notifies OnAuthResultListener, and failure shows a network error. The subscription is registered
 * through addDisposable.
 */
package com.ralvefen.eboard.ui.auth.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.FragmentAuthPasswordBinding
import com.ralvefen.eboard.ui.auth.AuthType
import com.ralvefen.eboard.ui.auth.OnAuthResultListener
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.request.AuthPwdReq
import com.rc.httpcore.vo.response.UserVo

class PasswordAuthFragment : RcBaseFragment<FragmentAuthPasswordBinding>() {


    /**
     * Stays null until preUser is called, and while it is null every confirm is rejected with a
     * toast.
     */
    private var mUserVo: UserVo?=null

    override fun initViews(savedInstanceState: Bundle?) {
        viewBinding.clear.setOnClickListener {
            viewBinding.input.setText(null)
        }

        viewBinding.confirm.setOnClickListener {
            // generateAuthParam returns null on any failed check, so the API is called only with a
            // fully filled request.
            generateAuthParam()?.let(::callPasswordAuthApi)
        }
    }

    private fun callPasswordAuthApi(param: AuthPwdReq) {
        showLoading()
        // Both the success and error handlers dismiss the loading indicator that showLoading
        // opened.
        val disposable = ApiRepository.authPassword(param)
            .subscribe({ vo ->
                dismissLoading()
                (requireActivity() as? OnAuthResultListener)?.onAuthSuccess(AuthType.PASSWORD, vo)
            }, { e ->
                dismissLoading()
                showNetError(e)
                e.printStackTrace()
            })
        addDisposable(disposable)
    }

    private fun generateAuthParam(): AuthPwdReq? {
        // Without lab config the request cannot be built, so the app is restarted and nothing is
        // sent.
        if (LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(requireActivity())
            return null
        }
        // The input is trimmed, so an entry of only spaces counts as empty and is rejected.
        val input = viewBinding.input.text.toString().trim()
        if (input.isEmpty()) {
            showToast("密码不能为空")
            return null
        }
        if(null==mUserVo){
            showToast("核验失败，未获取到人员")
            return null
        }
        val req = AuthPwdReq()
        req.num = CommonUtils.getAndroidId()
        // The !! assertions here rely on the null checks earlier in this same call.
        req.labId = LabApp.sLabConfig!!.labId
        req.userId=mUserVo!!.userId
        req.pwd = input
        return req
    }

    /**
     * Must be called before the user taps confirm, or the request is refused.
     */
    fun preUser(userVo:UserVo){
        mUserVo=userVo
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAuthPasswordBinding {
        return FragmentAuthPasswordBinding.inflate(inflater, container, false)
    }

    companion object {
        const val TAG = "PasswordAuthFragment"
        fun newInstance(): PasswordAuthFragment {
            val fragment = PasswordAuthFragment()
            return fragment
        }
    }
}
