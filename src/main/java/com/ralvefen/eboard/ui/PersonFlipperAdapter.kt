/*
 * Feeds a nullable list of lab person records into flipper item views through a BaseAdapter. Each
 * inflated view keeps a ViewHolder in its tag, so recycled views are reused. Each row loads the
 * avatar with Glide and shows the user name. The second text line depends on the constructor's
 * type: 1 shows the phone, and any other value shows a fixed label followed by the trimmed valid
 * end time.
 */
package com.ralvefen.eboard.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.ItemHomePersonFlipperBinding
import com.rc.httpcore.vo.response.LabPersonVo

class PersonFlipperAdapter(private val type: Int,
                           private val data: List<LabPersonVo>?) : BaseAdapter() {

  class ViewHolder(
      val imageView: ImageView,
      val name: TextView,
      val number: TextView)

  // Drops the first two characters of the valid end time
  private fun formatValidTime(input: String?): String {
    /**
     * Null or empty input yields "". Otherwise the first two characters are cut, so a 10-character
     * value becomes its last 8 characters.
     */
    return if (input.isNullOrEmpty()) "" else input.substring(2, input.length)
  }

  override fun getCount(): Int {
    // A null list counts as zero rows.
    return data?.size ?: 0
  }

  override fun getItem(position: Int): LabPersonVo? {
    return data?.get(position)
  }

  override fun getItemId(position: Int): Long {
    return position.toLong()
  }

  override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
    val holder: ViewHolder
    val view: View
    if (convertView == null) {
      val binding =
              ItemHomePersonFlipperBinding.inflate(LayoutInflater.from(parent!!.context))
      view = binding.root
      holder = ViewHolder(binding.pPhoto, binding.pName, binding.pCardNumber)
      // Storing the holder in the tag lets a recycled convertView reuse its child references
      // instead of being inflated again.
      view.tag = holder
    } else {
      view = convertView
      holder = convertView.tag as ViewHolder
    }
    getItem(position)?.run {
      // The same icon serves as placeholder and error image, so a missing or failing avatar still
      // shows the default picture.
      Glide.with(view.context)
              .load(this.avatar)
              .placeholder(R.mipmap.icon_sign_in_avatar)
              .error(R.mipmap.icon_sign_in_avatar)
              .into(holder.imageView)
      holder.name.text = userName
      if (1 == type) {
        holder.number.text = userPhone
      } else {
        holder.number.text = StringBuilder().append("准入期限：")
                .append(formatValidTime(validEndTime))
                .toString()
      }
    }
    return view
  }
}
