/*
 * Binds each LabPersonVo to one list row, loading the avatar with Glide and filling in the
 * labelled name, job number and sign-in time. LoadMoreModule adds the adapter library's load-more
 * support. The class is marked deprecated at warning level.
 */
package com.ralvefen.eboard.ui.person

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.vo.response.LabPersonVo

/**
 * @Desc 实验室人员列表
 */

@Deprecated("废弃代码", level = DeprecationLevel.WARNING)
class LaboratoryPersonAdapter :
    BaseQuickAdapter<LabPersonVo, BaseViewHolder>(R.layout.item_laboratory_person),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: LabPersonVo) {
        // The same default avatar serves as both placeholder and error image, so a failed or
        // missing URL still shows a picture. The 6dp corner radius is converted to pixels for the
        // device.
        Glide.with(context)
            .load(item.avatar)
            .placeholder(R.mipmap.icon_sign_in_avatar)
            .error(R.mipmap.icon_sign_in_avatar)
            .transform(RoundedCorners(DeviceUtils.dip2px(context, 6f)))
            .into(holder.getView<ImageView>(R.id.pPhoto))

        // Null fields become empty text, so a missing name still renders its label, for example
        // "姓名: ".
        holder.setText(R.id.pName, "姓名: ${item.userName ?: ""}")
            .setText(R.id.pCardNumber, "工号: ${item.jobNumber ?: ""}")
            .setText(R.id.pSignTime, "签到时间: ${item.signTime ?: ""}")
    }
}
