/*
 * Binds a lab duty person to a grid item: the avatar through Glide with a fallback icon, and the
 * name and phone as given. For any type other than TYPE_EXPERIMENT it also shows the sign count
 * and last patrol time, which are hidden otherwise.
 */
package com.ralvefen.eboard.ui.person

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.httpcore.vo.response.LabPersonVo

class LabDutyPersonAdapter(private val type: Int): BaseQuickAdapter<LabPersonVo, BaseViewHolder>(R.layout.item_lab_person_duty) {

    /**
     * Keeps characters 11 to 15 of signOut. A non-empty value shorter than 16 characters throws.
     */
    private fun formatPatrolTime(time: String?): CharSequence {
        if (time == null || time.isEmpty()) return ""
        return time.subSequence(11, 16)
    }

    override fun convert(holder: BaseViewHolder, item: LabPersonVo) {
        Glide.with(context)
            .load(item.avatar)
            .placeholder(R.mipmap.icon_sign_in_avatar)
            .error(R.mipmap.icon_sign_in_avatar)
            .into(holder.getView<ImageView>(R.id.pPhoto))
        holder.setText(R.id.pName, item.userName)
            .setText(R.id.pPhone, item.userPhone)
        if (type == LabAccessPersonFragment.TYPE_EXPERIMENT) {
            holder.setGone(R.id.patrolCnt, true)
                .setGone(R.id.patrolTime, true)
        } else {
            holder.setGone(R.id.patrolCnt, false)
                .setGone(R.id.patrolTime, false)
                .setText(R.id.patrolCnt, "签到次数：${item.signNumber ?: ""}(次)")
                .setText(R.id.patrolTime, "最后巡查：${formatPatrolTime(item.signOut)}")
        }
    }
}
