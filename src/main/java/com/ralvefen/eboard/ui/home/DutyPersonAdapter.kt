/*
 * Binds a LabPersonVo into one duty-person cell: Glide loads the avatar, showing a fallback icon
 * while loading and on error, and then the name and phone text are set.
 */
package com.ralvefen.eboard.ui.home

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.httpcore.vo.response.LabPersonVo

class DutyPersonAdapter : BaseQuickAdapter<LabPersonVo, BaseViewHolder>(R.layout.item_duty_person) {
    override fun convert(holder: BaseViewHolder, item: LabPersonVo) {
        Glide.with(context)
                .load(item.avatar)
                .placeholder(R.mipmap.icon_sign_in_avatar)
                .error(R.mipmap.icon_sign_in_avatar)
                .into(holder.getView<ImageView>(R.id.pPhoto))
        // The name and phone are passed as they are, with no null or empty handling.
        holder.setText(R.id.pName, item.userName)
                .setText(R.id.pPhone, item.userPhone)
    }
}
