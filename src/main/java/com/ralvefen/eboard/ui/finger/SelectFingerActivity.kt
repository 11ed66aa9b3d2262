/*
 * Shows one user's ten finger slots and lets the operator enroll a fingerprint into an empty slot
 * or delete an enrolled one. On start, initViews reads the user from the intent extras and
 * queryUserFingers loads the user's fingerprints into mFingerMap, keyed by finger. The slot icons
 * are then redrawn from that map. Clicking a slot sets mCurrentKey and relabels the enroll button.
 * That button either opens FingerEnrollActivity, whose OK result triggers a new query, or calls
 * the delete API for the selected slot.
 */
package com.ralvefen.eboard.ui.finger

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityFingerSelectBinding
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.UserFingerVo

class SelectFingerActivity : BaseCountDownActivity<ActivityFingerSelectBinding>() {

	companion object {
		/**
		 * Request code that onActivityResult matches before it re-queries after an enrollment.
		 */
		private const val REQ_ENROLL = 100
	}

	override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }
	override val mNavView: NavViewCompat by lazy { viewBinding.navView }

	private lateinit var mUserId:String
	private lateinit var mUserName:String
	private lateinit var mUserType: String

	/**
	 * Finger key of the selected slot, such as "left2", or null when nothing is selected and the
	 * enroll button is hidden.
	 */
	private var mCurrentKey:String? = null

	/**
	 * Enrolled fingerprints keyed by their fingerKey. A slot counts as enrolled only when its key
	 * has an entry here.
	 */
	private val mFingerMap = mutableMapOf<String, UserFingerVo>()

	private fun callDeleteFingerApi(id:String){
		showLoading("查询中...")
		val disposable = ApiRepository.deleteFingerById(id).subscribe({
			dismissLoading()
			// The entry is removed before the redraw so the deleted slot shows the unenrolled
			// icon. mCurrentKey is cleared only after this, because the removal needs it.
			mFingerMap.remove(mCurrentKey)
			refreshFingerViews()
			mCurrentKey = null
			viewBinding.enroll.visibility = View.GONE
		},{
			dismissLoading()
			showNetError(it)
			it.printStackTrace()
		})
		addDisposable(disposable)
	}

	/**
	 * refreshFingerViews first resets every slot icon, so the clicked slot's selected icon must be
	 * set after it or it would be overwritten. For example, clicking an empty "left2" gives the
	 * enroll label and icon_xz.
	 */
	private fun fingerViewClicked(key:String,imageView:ImageView){
		mCurrentKey = key
		refreshFingerViews()
		viewBinding.enroll.visibility = View.VISIBLE
		if (mFingerMap[mCurrentKey] == null){
			viewBinding.enroll.text = "录入指纹"
			imageView.setImageResource(R.mipmap.icon_xz)
		}else{
			viewBinding.enroll.text = "删除指纹"
			imageView.setImageResource(R.mipmap.icon_xz_ylr)
		}
	}

	private fun queryUserFingers(){
		// Without lab configuration the lab id cannot be sent, so the app is restarted and no
		// query is made.
		if (LabApp.sLabConfig == null){
			showToast("暂无实验室信息，即将重新获取")
			CommonUtils.restartApp(this)
			return
		}
		showLoading("查询中...")
		val disposable = ApiRepository.getFingerByUserId(LabApp.sLabConfig!!.labId, mUserId).subscribe({
			dismissLoading()
			// Results are merged into the map without clearing it first. A returned fingerKey
			// replaces the existing entry, and keys not returned keep their old entry.
			it.forEach { vo ->
				mFingerMap[vo.fingerKey] = vo
			}
			refreshFingerViews()
		},{
			dismissLoading()
			showNetError(it)
			it.printStackTrace()
		})
		addDisposable(disposable)
	}

	/**
	 * A missing entry shows the unenrolled icon and hides the slot's text. An enrolled entry shows
	 * the enrolled icon and the text.
	 */
	private fun refreshFingerViews(key:String, v:ImageView, tv:TextView){
		if (mFingerMap[key] == null){
			v.setImageResource(R.mipmap.icon_wlr)
			tv.visibility = View.GONE
		}else{
			v.setImageResource(R.mipmap.icon_zwylr)
			tv.visibility = View.VISIBLE
		}
	}

	private fun refreshFingerViews(){
		refreshFingerViews("left1",viewBinding.fingerLeft1,viewBinding.fingerLeft1Text)
		refreshFingerViews("left2",viewBinding.fingerLeft2,viewBinding.fingerLeft2Text)
		refreshFingerViews("left3",viewBinding.fingerLeft3,viewBinding.fingerLeft3Text)
		refreshFingerViews("left4", viewBinding.fingerLeft4,viewBinding.fingerLeft4Text)
		refreshFingerViews("left5",viewBinding.fingerLeft5,viewBinding.fingerLeft5Text)
		refreshFingerViews("right1",viewBinding.fingerRight1,viewBinding.fingerRight1Text)
		refreshFingerViews("right2", viewBinding.fingerRight2,viewBinding.fingerRight2Text)
		refreshFingerViews("right3",viewBinding.fingerRight3,viewBinding.fingerRight3Text)
		refreshFingerViews("right4", viewBinding.fingerRight4,viewBinding.fingerRight4Text)
		refreshFingerViews("right5", viewBinding.fingerRight5,viewBinding.fingerRight5Text)
	}

	override fun initViews(savedInstanceState: Bundle?) {
		// Each extra must be present, because !! throws if it is missing. They are read before
		// super.initViews runs.
		mUserId = intent.getStringExtra("userId")!!
		mUserName = intent.getStringExtra("userName")!!
		mUserType = intent.getStringExtra("userType")!!
		super.initViews(savedInstanceState)

		viewBinding.fingerLeft1.setOnClickListener { fingerViewClicked("left1",it as ImageView) }
		viewBinding.fingerLeft2.setOnClickListener {  fingerViewClicked("left2", it as ImageView) }
		viewBinding.fingerLeft3.setOnClickListener {  fingerViewClicked("left3", it as ImageView) }
		viewBinding.fingerLeft4.setOnClickListener {  fingerViewClicked("left4", it as ImageView) }
		viewBinding.fingerLeft5.setOnClickListener {  fingerViewClicked("left5", it as ImageView) }
		viewBinding.fingerRight1.setOnClickListener {   fingerViewClicked("right1", it as ImageView)}
		viewBinding.fingerRight2.setOnClickListener {  fingerViewClicked("right2", it as ImageView) }
		viewBinding.fingerRight3.setOnClickListener {  fingerViewClicked("right3", it as ImageView) }
		viewBinding.fingerRight4.setOnClickListener {  fingerViewClicked("right4", it as ImageView) }
		viewBinding.fingerRight5.setOnClickListener {  fingerViewClicked("right5", it as ImageView) }

		viewBinding.enroll.setOnClickListener {
			// The branch is chosen by the label that fingerViewClicked last set, not by the map.
			if ("录入指纹" == viewBinding.enroll.text){
				val intent = Intent(this,FingerEnrollActivity::class.java)
				intent.putExtra("userId",mUserId)
				intent.putExtra("userName",mUserName)
				intent.putExtra("userType",mUserType)
				intent.putExtra("fingerKey",mCurrentKey)
				startActivityForResult(intent, REQ_ENROLL)
			}else{
				// Delete runs only if the selected key still has an entry. Otherwise the click
				// does nothing.
				mFingerMap[mCurrentKey]?.let { callDeleteFingerApi(it.id) }
			}
		}

		queryUserFingers()
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Cancelled or other results leave the selection and the map unchanged.
		if (REQ_ENROLL == requestCode && Activity.RESULT_OK == resultCode){
			mCurrentKey = null
			viewBinding.enroll.visibility = View.GONE
			queryUserFingers()
		}
	}

	override fun createViewBinding(): ActivityFingerSelectBinding {
		return ActivityFingerSelectBinding.inflate(layoutInflater)
	}

	override fun enabledBackCountDown(): Boolean {
		return true
	}
}
