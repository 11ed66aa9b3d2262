/*
 * Shows one lab person per grid cell: Glide loads the avatar with a fallback icon, then the name,
 * job number and one time label are filled in. The time label depends on type: 1 shows a trimmed
 * sign-in time, and any other value shows a trimmed validity end time.
 */
package com.ralvefen.eboard.ui.home

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.core.util.ifNullOrEmpty
import com.rc.httpcore.vo.response.LabPersonVo

class AccessPersonAdapter(private val type: Int) : BaseQuickAdapter<LabPersonVo, BaseViewHolder>(R.layout.item_access_person),
        LoadMoreModule {
    /**
     * Keeps the characters at indices 5 to 15, so a 19-character input yields 11 characters. A
     * non-empty input needs at least 16 characters.
     */
    private fun formatSignTime(time: String?): CharSequence =
            if (time.isNullOrEmpty()) "" else time.substring(5, 16)

    /**
     * Drops the first two characters, so a 10-character input yields 8. A non-empty input needs at
     * least 2 characters.
     */
    private fun formatValidTime(input: String?) =
            if (input.isNullOrEmpty()) "" else input.substring(2, input.length)

    override fun convert(holder: BaseViewHolder, item: LabPersonVo) {
        Glide.with(context)
                .load(item.avatar)
                .placeholder(R.mipmap.icon_sign_in_avatar)
                .error(R.mipmap.icon_sign_in_avatar)
                .into(holder.getView<ImageView>(R.id.pPhoto))
        holder.setText(R.id.pName, "姓名：${item.userName.ifNullOrEmpty()}")
                .setText(R.id.pCardNumber, StringBuilder("学号(工号): ").append(item.jobNumber.ifNullOrEmpty()).toString())
        if (1 == type) {
            holder.setText(R.id.pTime, StringBuilder("签到时间: ").append(formatSignTime(item.signTime)).toString())
        } else {
            holder.setText(R.id.pTime, StringBuilder("准入期限: ").append(formatValidTime(item.validEndTime)).toString())
        }
    }
}
