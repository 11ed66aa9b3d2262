/*
 * Shows a lab's duty or patrol people for one Monday-to-Sunday week, one list per weekday.
 * initViews reads the type and lab id from arguments, anchors the week on the current Monday,
 * labels the seven day columns and queries the server. Prev/next move that shared Monday by seven
 * days, then relabel and query again. Each day's result feeds its own adapter, and an empty or
 * null day gets a type-specific empty view.
 */
package com.ralvefen.eboard.ui.person

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.FragmentLabPersonDutyBinding
import com.ralvefen.eboard.databinding.ViewPersonListEmptyBinding
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.core.ui.widget.decoration.NoLastLineItemDecoration
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.LabPersonVo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class LabDutyPersonFragment : RcBaseFragment<FragmentLabPersonDutyBinding>() {

    companion object {
        const val TYPE_DUTY = 1
        const val TYPE_PATROL = 2

        /**
         * Stores the type and lab id under the "type" and "labId" keys that initViews reads back;
         * a missing labId makes the later non-null assertion throw.
         */
        fun newInstance(type: Int, labId: String) = LabDutyPersonFragment().apply {
            arguments = bundleOf("type" to type, "labId" to labId)
        }
    }

    private var mType = TYPE_DUTY
    private lateinit var mLabId: String
    /**
     * Each adapter captures mType when first touched, so none may be accessed before initViews
     * assigns mType; an earlier access would lock it to TYPE_DUTY.
     */
    private val mWeekday1Adapter by lazy { LabDutyPersonAdapter(mType) }
    private val mWeekday2Adapter by lazy { LabDutyPersonAdapter(mType) }
    private val mWeekday3Adapter by lazy { LabDutyPersonAdapter(mType) }
    private val mWeekday4Adapter by lazy { LabDutyPersonAdapter(mType) }
    private val mWeekday5Adapter by lazy { LabDutyPersonAdapter(mType) }
    private val mWeekday6Adapter by lazy { LabDutyPersonAdapter(mType) }
    private val mWeekday7Adapter by lazy { LabDutyPersonAdapter(mType) }
    /**
     * Monday of the displayed week; prev/next mutate it in place, and both the labels and the
     * query date derive from it.
     */
    private lateinit var mMonday: Calendar

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) = FragmentLabPersonDutyBinding.inflate(inflater, container, false)

    override fun initViews(savedInstanceState: Bundle?) {
        mType = requireArguments().getInt("type")
        mLabId = requireArguments().getString("labId")!!
        // With Monday as the first day of the week, setting DAY_OF_WEEK to MONDAY resolves to the
        // Monday on or before today, so a Sunday maps back six days.
        mMonday = Calendar.getInstance().apply {
            firstDayOfWeek = Calendar.MONDAY
            time = Date()
            set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        }
        updateDateViews()
        initRecyclerView()

        viewBinding.prev.setOnClickListener {
            mMonday.add(Calendar.DATE, -7)
            updateDateViews()
            queryDutyPerson()
        }
        viewBinding.next.setOnClickListener {
            mMonday.add(Calendar.DATE, 7)
            updateDateViews()
            queryDutyPerson()
        }
        queryDutyPerson()
    }

    private fun updateDateViews() {
        // Works on a copy so the per-day increments below never move mMonday itself.
        Calendar.getInstance().also {
            it.time = mMonday.time
            // The first column takes Monday unchanged and each later call adds one day, so a
            // Monday of Jan 29 yields 29, 30, 31, 1, 2, 3, 4 across the month boundary.
            updateDateViews(it, viewBinding.weekday1Text, viewBinding.currentWeekday1, false)
            updateDateViews(it, viewBinding.weekday2Text, viewBinding.currentWeekday2)
            updateDateViews(it, viewBinding.weekday3Text, viewBinding.currentWeekday3)
            updateDateViews(it, viewBinding.weekday4Text, viewBinding.currentWeekday4)
            updateDateViews(it, viewBinding.weekday5Text, viewBinding.currentWeekday5)
            updateDateViews(it, viewBinding.weekday6Text, viewBinding.currentWeekday6)
            updateDateViews(it, viewBinding.weekday7Text, viewBinding.currentWeekday7)
        }
    }

    // Advances the shared calendar by one day (unless addDay is false) before showing its date
    private fun updateDateViews(calendar: Calendar, weekday: TextView, current: TextView, addDay: Boolean = true) {
        if (addDay) {
            calendar.add(Calendar.DATE, 1)
        }
        weekday.text = "${calendar.get(Calendar.DATE)}"
        // INVISIBLE rather than GONE keeps the marker's space, so columns stay aligned whether or
        // not today falls in the shown week.
        current.visibility = if (isSameDay(calendar, Calendar.getInstance())) View.VISIBLE else View.INVISIBLE
    }

    private fun isSameDay(c1: Calendar, c2: Calendar): Boolean {
        // Compares calendar fields, not millis, so any time of day on the same date matches.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c1.get(Calendar.DATE) == c2.get(Calendar.DATE)
    }

    private fun queryDutyPerson() {
        showLoading("查询中...")
        // The server receives the week's Monday as yyyy-MM-dd; responses for weekday1..weekday7
        // are assumed to be Monday through Sunday in that order.
        val monday = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(mMonday.time)
        addDisposable(ApiRepository.queryDutyPerson(mType, mLabId, monday)
            .subscribe({
                dismissLoading()
                dispatchDutyPerson(it.weekday1, mWeekday1Adapter)
                dispatchDutyPerson(it.weekday2, mWeekday2Adapter)
                dispatchDutyPerson(it.weekday3, mWeekday3Adapter)
                dispatchDutyPerson(it.weekday4, mWeekday4Adapter)
                dispatchDutyPerson(it.weekday5, mWeekday5Adapter)
                dispatchDutyPerson(it.weekday6, mWeekday6Adapter)
                dispatchDutyPerson(it.weekday7, mWeekday7Adapter)
            }, {
                dismissLoading()
                showNetError(it)
                it.printStackTrace()
            })
        )
    }

    private fun dispatchDutyPerson(dutyPersons: List<LabPersonVo>?, adapter: LabDutyPersonAdapter) {
        // A fresh empty view is inflated on each empty result, and its text depends on whether
        // this fragment shows duty or patrol people.
        if ( dutyPersons.isNullOrEmpty()) {
            adapter.setEmptyView(ViewPersonListEmptyBinding.inflate(layoutInflater).apply {
                emptyImage.setImageResource(R.mipmap.img_kzt)
                emptyText.setTextColor(Color.WHITE)
                emptyText.text = if (TYPE_DUTY == mType) "暂无值班人员" else "暂无巡查人员"
            }.root)
        }
        // A null list is passed through as null rather than an empty list.
        adapter.setNewInstance(dutyPersons?.toMutableList())
    }

    private fun initRecyclerView() {
        initRecyclerView(viewBinding.dutyWeekday1, mWeekday1Adapter)
        initRecyclerView(viewBinding.dutyWeekday2, mWeekday2Adapter)
        initRecyclerView(viewBinding.dutyWeekday3, mWeekday3Adapter)
        initRecyclerView(viewBinding.dutyWeekday4, mWeekday4Adapter)
        initRecyclerView(viewBinding.dutyWeekday5, mWeekday5Adapter)
        initRecyclerView(viewBinding.dutyWeekday6, mWeekday6Adapter)
        initRecyclerView(viewBinding.dutyWeekday7, mWeekday7Adapter)
    }

    /**
     * Called once per column from initViews, so the decoration is added only once per list.
     */
    private fun initRecyclerView(recyclerView: RecyclerView, adapter: LabDutyPersonAdapter) {
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())

        // 分割线
        recyclerView.addItemDecoration(NoLastLineItemDecoration(requireActivity(), RecyclerView.VERTICAL).apply { setDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.divider_vertical_transparent_10)!!)})
        recyclerView.adapter = adapter
    }
}
