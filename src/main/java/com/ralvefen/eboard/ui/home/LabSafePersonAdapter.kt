/*
 * Binds each safety contact to item_sub_safe_person, filling label, name and a prefixed phone
 * line.
 */
package com.ralvefen.eboard.ui.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.core.util.ifNullOrEmpty
import com.rc.httpcore.vo.response.LaboratoryVo

class LabSafePersonAdapter(data: MutableList<LaboratoryVo.SafePersonInfo>) :
    BaseQuickAdapter<LaboratoryVo.SafePersonInfo, BaseViewHolder>(
        R.layout.item_sub_safe_person, data
    ) {

    /**
     * The phone row is hidden only when phone is null; an empty string keeps it visible, with its
     * text built from ifNullOrEmpty.
     */
    override fun convert(holder: BaseViewHolder, item: LaboratoryVo.SafePersonInfo) {
        holder.setText(R.id.label, item.label).setText(R.id.name, item.name)
            .setGone(R.id.phone, item.phone == null)
            .setText(
                R.id.phone,
                "手机号：${item.phone.ifNullOrEmpty()}"
            )
    }
}
