/*
 * Backs an auto-complete drop-down of HazardBook entries and filters them by name or pinyin
 * initials. originalData holds the full list, and visibilityData is what getCount, getItem and
 * getView show. The framework runs InstructionFilter.performFiltering off the main thread,
 * building a new list from originalData. publishResults then replaces the contents of
 * visibilityData and notifies the widget. Rows reuse their views through a ViewHolder kept in the
 * view tag.
 */
package com.ralvefen.eboard.ui.msds

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import com.ralvefen.eboard.R
import com.rc.httpcore.vo.response.HazardBook
import java.util.Locale

class AutoCompleteAdapter(data: List<HazardBook>? = null) : BaseAdapter(), Filterable {


    private var mFilter: Filter? = null
    /**
     * A null argument gives an empty list. Filtering reads this list and never changes it, because
     * visibilityData starts as a separate copy.
     */
    private var originalData: List<HazardBook> = data ?: mutableListOf()
    var visibilityData: MutableList<HazardBook> = originalData.toMutableList()
    /**
     * Guards the copy of originalData taken when the prefix is empty.
     */
    private val mLock = Any()

    override fun getCount(): Int {
        return visibilityData.size
    }

    override fun getFilter(): Filter {
        // The filter is created on first use and reused after that.
        if (mFilter == null) {
            mFilter = InstructionFilter()
        }
        return mFilter!!
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        // A freshly inflated row stores its ViewHolder in its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            view = LayoutInflater
                .from(parent!!.context)
                .inflate(R.layout.item_auto_complete_drop_down, parent, false)
            val mItem = view.findViewById<TextView>(R.id.text1)!!
            holder = ViewHolder(mItem)
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }

        val item = getItem(position)
        holder.item.text = item.name
        return view
    }

    override fun getItem(position: Int): HazardBook {
        return visibilityData[position]
    }

    /**
     * The id is just the position, so the same id can point to a different entry after each filter
     * pass.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(val item: TextView)

    inner class InstructionFilter : Filter() {
        override fun performFiltering(prefix: CharSequence?): FilterResults {

            val results = FilterResults()

            // A null or empty prefix restores a copy of the full list.
            if (prefix == null || prefix.isEmpty()) {

                val list: ArrayList<HazardBook>
                synchronized(mLock) {
                    list = ArrayList(originalData)
                }
                results.values = list
                results.count = list.size
            } else {
                // The prefix and each candidate are lowercased with the same locale, and contains
                // matches anywhere in the text. So input "AB" keeps an entry named "xaby" and one
                // whose pinyin initials are "QAB".
                val prefixString = prefix.toString().lowercase(Locale.getDefault())

                val values: ArrayList<HazardBook> = ArrayList()

                // Match by name or pinyin initials, case-insensitive
                for (value in originalData) {
                    val name = value.name?.lowercase(Locale.getDefault())
                    val pinYinName = value.pinYinChar?.lowercase(Locale.getDefault())

                    // An entry is skipped only when neither field contains the prefix. A null
                    // field counts as no match.
                    if ((name == null || !name.contains(prefixString)) && (pinYinName == null || !pinYinName.contains(
                            prefixString
                        ))
                    )
                        continue

                    values.add(value)
                }

                results.values = values
                results.count = values.size
            }

            return results

        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // The list is refilled in place rather than replaced, so any code holding the
            // visibilityData reference sees the new contents.
            visibilityData.clear()
            visibilityData.addAll(results.values as Collection<HazardBook>)

            // A result with zero entries invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }

    }

}
