/*
 * Fills each grid item with a person's avatar (loaded by Glide, with one icon as placeholder and
 * error image), name and job number, plus a time line chosen by the constructor type.
 * LoadMoreModule adds paging.
 */
package com.ralvefen.eboard.ui.person

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.core.util.ifNullOrEmpty
import com.rc.httpcore.vo.response.LabPersonVo

class LabAccessPersonAdapter(private val type: Int) : BaseQuickAdapter<LabPersonVo, BaseViewHolder>(R.layout.item_lab_person_access), LoadMoreModule {

    /**
     * Keeps characters 5 to 15 of the sign time. Null or empty gives an empty string, and a
     * non-empty value shorter than 16 characters makes substring throw.
     */
    private fun formatSignTime(time: String?): CharSequence {
        if (time == null || time.isEmpty()) return ""
        return time.substring(5, 16)
    }

    /**
     * Drops the first two characters, so a 10-character value comes back as its last 8. A value of
     * one character throws.
     */
    private fun formatValidTime(input: String?): String {
        if (input == null || input.isEmpty()) return ""
        return input.substring(2, input.length)
    }

    override fun convert(holder: BaseViewHolder, item: LabPersonVo) {
        Glide.with(context)
            .load(item.avatar)
            .placeholder(R.mipmap.icon_sign_in_avatar)
            .error(R.mipmap.icon_sign_in_avatar)
            .into(holder.getView<ImageView>(R.id.pPhoto))
        holder.setText(R.id.pName, "姓名：${item.userName.ifNullOrEmpty()}")
        if (type == LabAccessPersonFragment.TYPE_EXPERIMENT) {
            holder.setText(
                R.id.pCardNumber,
                "学号(工号): ${item.jobNumber.ifNullOrEmpty()}"
            )
            holder.setText(R.id.pTime, "签到时间: ${formatSignTime(item.signTime)}")
        } else {
            holder.setText(
                R.id.pCardNumber,
                "学号(工号): ${item.jobNumber.ifNullOrEmpty()}"
            )
            // Any type other than TYPE_EXPERIMENT shows the access period: begin and end are
            // trimmed the same way and joined by the separator.
            holder.setText(R.id.pTime, "准入期限: ${formatValidTime(item.validBeginTime)}至${formatValidTime(item.validEndTime)}")
        }
    }
}
