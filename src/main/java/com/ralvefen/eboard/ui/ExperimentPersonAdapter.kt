/*
 * Binds each LabPersonVo to a row with a Glide-loaded avatar, the user name and a trimmed sign-in
 * time, using one icon as both placeholder and error image.
 */
package com.ralvefen.eboard.ui

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.httpcore.vo.response.LabPersonVo

class ExperimentPersonAdapter :
    BaseQuickAdapter<LabPersonVo, BaseViewHolder>(R.layout.item_home_person_flipper) {

    /**
     * Returns the characters at indices 5 through 15 of the time, an 11-character slice, and a
     * null or empty time gives an empty string.
     */
    private fun formatSignTime(time: String?): CharSequence {
        if (time.isNullOrEmpty()) return ""
        return time.subSequence(5, 16)
    }

    override fun convert(holder: BaseViewHolder, item: LabPersonVo) {
        Glide.with(context)
            .load(item.avatar)
            .placeholder(R.mipmap.icon_sign_in_avatar)
            .error(R.mipmap.icon_sign_in_avatar)
            .into(holder.getView<ImageView>(R.id.pPhoto))

        holder.setText(R.id.pName, item.userName)
            .setText(R.id.pCardNumber, "签到时间：${formatSignTime(item.signTime)}")
            .setVisible(R.id.bottom_line, true)
    }

}
