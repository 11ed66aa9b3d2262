/*
 * Shows the lab's operation guide image: it fills the title bar from saved settings and loads the
 * stored laboratory record, and if no record is stored it restarts the app instead.
 */
package com.ralvefen.laboratory.ui.guide

import android.view.LayoutInflater
import com.bumptech.glide.Glide
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityGuideBinding
import com.ralvefen.eboard.sp.DeviceSp
import com.rc.core.ui.activity.RcBaseActivity

class GuideActivity : RcBaseActivity<ActivityGuideBinding>() {
    override fun createViewBinding(): ActivityGuideBinding = ActivityGuideBinding.inflate(LayoutInflater.from(this))//创建视图绑定
    override fun initListener() {}

    override fun initData() {
        viewBinding.titleBar.setTitleInfoFromSp()
        val laboratoryVo = DeviceSp.loadLaboratoryVo(this)
        // No stored record leaves nothing to load, so initData returns right after the restart is
        // requested.
        if (laboratoryVo == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }
        // 加载操作指南图片
        Glide.with(this)
            .load(laboratoryVo.operationGuide)
            .into(viewBinding.guideImage)
    }
}
