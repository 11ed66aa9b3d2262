/*
 * Shows a laboratory's admin and safety staff, plus its sub-safety sections in a two-column grid,
 * using the laboratory record loaded from DeviceSp. initData loads that record and fills the two
 * text fields. It then builds one ExSubSafeData per non-empty section and passes the list to
 * ExSubSafeAdapter. If no record is stored, it restarts the app instead.
 */
package com.ralvefen.laboratory.ui.lib

import androidx.recyclerview.widget.GridLayoutManager
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityExLabDetailBinding
import com.ralvefen.eboard.sp.DeviceSp
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.ui.widget.decoration.GridSpacingItemDecoration
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.vo.response.LaboratoryVo

class ExLabDetailActivity :
    BaseCountDownActivity<ActivityExLabDetailBinding>() {
    override val mTitleBar: TitleBar by lazy {
        viewBinding.titleBar
    }
    override val mNavView: NavViewCompat by lazy {
        viewBinding.navView
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }

    override fun initData() {
        // A missing record ends initData early: the user gets a toast and the app restarts, so
        // none of the views below are filled.
        val laboratory = DeviceSp.loadLaboratoryVo(this) ?: let {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }
        viewBinding.adminUser.text = laboratory.adminUserDesc
        viewBinding.safeUser.text = laboratory.safeUserDesc
        initSubSafeVies(laboratory)
    }

    override fun createViewBinding(): ActivityExLabDetailBinding {
        return ActivityExLabDetailBinding.inflate(layoutInflater)
    }

    private fun initSubSafeVies(laboratory: LaboratoryVo) {
        // The column count of 2 here matches the 2 given to GridSpacingItemDecoration, so the
        // spacing follows the grid's columns.
        viewBinding.content.layoutManager = GridLayoutManager(this, 2);
        val space = DeviceUtils.dip2px(this, 35f)
        val columnSpan = DeviceUtils.dip2px(this, 20f)
        viewBinding.content.addItemDecoration(GridSpacingItemDecoration(2, space, columnSpan, false));
        val subSafeAdapter = ExSubSafeAdapter()
        viewBinding.content.adapter = subSafeAdapter
        val infos: MutableList<ExSubSafeData> = ArrayList()
        // Sections are added in a fixed order (hazard, risk, fire, then signs), and null or empty
        // fields are skipped. For example, a record with only riskMeasure and safeSigns yields two
        // items, and a null subSafeInfo leaves the list empty.
        laboratory.subSafeInfo?.let {
            if (!it.hazardCategory.isNullOrEmpty()) {
                infos.add(ExSubSafeData(ExSubSafeAdapter.TYPE_TEXT, ExSubSafeAdapter.SUB_HAZARD, it.hazardCategory!!))
            }
            if (!it.riskMeasure.isNullOrEmpty()) {
                infos.add(ExSubSafeData(ExSubSafeAdapter.TYPE_TEXT, ExSubSafeAdapter.SUB_RISK, it.riskMeasure!!))
            }
            if (!it.outfire.isNullOrEmpty()) {
                infos.add(ExSubSafeData(ExSubSafeAdapter.TYPE_TEXT, ExSubSafeAdapter.SUB_OUT_FIRE, it.outfire!!))
            }
            if (!it.safeSigns.isNullOrEmpty()) {
                infos.add(ExSubSafeData(ExSubSafeAdapter.TYPE_IMAGE, null, it.safeSigns!!))
            }
        }
        subSafeAdapter.setNewInstance(infos)
    }
}
