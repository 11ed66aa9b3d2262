/*
 * Shows one lab's duty roster for a single Monday-to-Sunday week, one vertical list per day, and
 * lets the user page between weeks. initViews reads the lab id, anchors mMonday to the Monday of
 * the current week, labels the seven day headers, binds each day's RecyclerView to its own adapter
 * and runs the first query. The prev and next buttons move mMonday by a week, then redraw the
 * labels and query again. A query sends only the Monday and fans the seven lists in the response
 * out to the matching adapters. The collapse button pops this fragment and tells the host activity
 * if it implements HomeFragmentCallback.
 */
package com.ralvefen.eboard.ui.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.FragmentDutyPersonBinding
import com.ralvefen.eboard.databinding.ViewPersonListEmptyBinding
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.core.ui.widget.decoration.NoLastLineItemDecoration
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.LabPersonVo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 值班人员面板
 */
class DutyPersonFragment : RcBaseFragment<FragmentDutyPersonBinding>() {

    companion object {
        const val TAG = "DutyPersonFragment"
    }

    // 实验室Id
    private lateinit var mLabId: String

    // 当前显示周的周一
    private lateinit var mMonday: Calendar

    // 值班人员适配器
    private val mWeekday1Adapter by lazy {
        // Each weekday has its own adapter, from weekday1 for Monday through weekday7 for Sunday.
        // All seven are created the first time initRecyclerView touches them.
        DutyPersonAdapter()
    }

    private val mWeekday2Adapter by lazy {
        DutyPersonAdapter()
    }

    private val mWeekday3Adapter by lazy {
        DutyPersonAdapter()
    }

    private val mWeekday4Adapter by lazy {
        DutyPersonAdapter()
    }

    private val mWeekday5Adapter by lazy {
        DutyPersonAdapter()
    }

    private val mWeekday6Adapter by lazy {
        DutyPersonAdapter()
    }

    private val mWeekday7Adapter by lazy {
        DutyPersonAdapter()
    }
    override fun initViews(savedInstanceState: Bundle?) {
        // The "labId" argument is required, and `!!` throws if it is absent.
        mLabId = requireArguments().getString("labId")!!

        mMonday = Calendar.getInstance()
        // Weeks must start on Monday for the next set to move back to this week's Monday. With a
        // Sunday-first week, a Sunday could resolve to the following Monday.
        mMonday.firstDayOfWeek = Calendar.MONDAY
        mMonday.time = Date()
        mMonday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)

        // 初始化时间
        updateDateViews()

        // 初始化值班人员列表
        initRecyclerView()

        viewBinding.personExpand.setOnClickListener {
            // Removing the fragment alone does not update the host, so the activity is also
            // notified when it implements the callback.
            requireFragmentManager().popBackStack()
            // 通知宿主关闭值班人员面板
            val activity = requireActivity()
            if (activity is HomeFragmentCallback) {
                activity.closePersonPanel()
            }
        }

        viewBinding.prev.setOnClickListener {
            // Moving by exactly 7 days keeps mMonday on a Monday. The labels and the query both
            // read mMonday, so both must run after the shift.
            mMonday.add(Calendar.DAY_OF_MONTH, -7)
            updateDateViews()
            queryDutyPerson()
        }

        viewBinding.next.setOnClickListener {
            mMonday.add(Calendar.DAY_OF_MONTH, 7)
            updateDateViews()
            queryDutyPerson()
        }

        // 查询值班人员
        queryDutyPerson()
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentDutyPersonBinding {
        return FragmentDutyPersonBinding.inflate(inflater, container, false)
    }

    private fun initRecyclerView(recyclerView: RecyclerView, adapter: DutyPersonAdapter) {
        // Every list gets its own layout manager and its own decoration instance with a
        // transparent drawable as the spacing.
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())

        // 设置分割线
        val dividerItemDecoration =
            NoLastLineItemDecoration(requireActivity(), LinearLayout.VERTICAL).apply {
                setDrawable(ContextCompat.getDrawable(requireActivity(), R.drawable.divider_vertical_transparent_30)!!)
            }
        recyclerView.addItemDecoration(dividerItemDecoration)

        recyclerView.adapter = adapter
    }

    private fun initRecyclerView() {
        viewBinding.dutyWeekday1.apply {
            initRecyclerView(this, mWeekday1Adapter)
        }

        viewBinding.dutyWeekday2.apply {
            initRecyclerView(this, mWeekday2Adapter)
        }

        viewBinding.dutyWeekday3.apply {
            initRecyclerView(this, mWeekday3Adapter)
        }

        viewBinding.dutyWeekday4.apply {
            initRecyclerView(this, mWeekday4Adapter)
        }

        viewBinding.dutyWeekday5.apply {
            initRecyclerView(this, mWeekday5Adapter)
        }

        viewBinding.dutyWeekday6.apply {
            initRecyclerView(this, mWeekday6Adapter)
        }

        viewBinding.dutyWeekday7.apply {
            initRecyclerView(this, mWeekday7Adapter)
        }
    }

    private fun dispatchDutyPerson(dutyPersons: List<LabPersonVo>?, adapter: DutyPersonAdapter) {
        // Replaces the day's items with a mutable copy of the list, or null when the day is
        // missing.
        adapter.setNewInstance(dutyPersons?.toMutableList())

        // 如果某天的值班人员为空，则添加空列表View
        if (dutyPersons == null || dutyPersons.isEmpty()) {
            // Days that are null or empty get a freshly inflated placeholder on every query that
            // returns them empty.
            val emptyViewBinding =  ViewPersonListEmptyBinding.inflate(layoutInflater)
            emptyViewBinding.emptyImage.setImageResource(R.mipmap.icon_zrryts_zwzrry)
            emptyViewBinding.emptyText.setTextColor(Color.parseColor("#FFA2A2A2"))
            emptyViewBinding.emptyText.text = "暂无值班人员"
            adapter.setEmptyView(emptyViewBinding.root)
        }
    }

    private fun queryDutyPerson() {
        // 查询值班人员
        showLoading("查询中...")
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val monday = sdf.format(mMonday.time)
        // The 1 is passed through as given. The response carries weekday1..weekday7 lists that
        // line up with the Monday-first headers.
        val disposable = ApiRepository
            .queryDutyPerson(1, mLabId, monday)
            .subscribe({ dutyPerson ->
                dismissLoading()
                dispatchDutyPerson(dutyPerson.weekday1, mWeekday1Adapter)
                dispatchDutyPerson(dutyPerson.weekday2, mWeekday2Adapter)
                dispatchDutyPerson(dutyPerson.weekday3, mWeekday3Adapter)
                dispatchDutyPerson(dutyPerson.weekday4, mWeekday4Adapter)
                dispatchDutyPerson(dutyPerson.weekday5, mWeekday5Adapter)
                dispatchDutyPerson(dutyPerson.weekday6, mWeekday6Adapter)
                dispatchDutyPerson(dutyPerson.weekday7, mWeekday7Adapter)
            }, {
                dismissLoading()
                showNetError(it)

                it.printStackTrace()
            })

        // The subscription is handed to the base fragment through addDisposable.
        addDisposable(disposable)
    }

    private fun updateDateViews(calendar: Calendar, weekdayTextView: TextView, currentDayView: TextView, plusOneDay: Boolean = true) {
        if (plusOneDay) {
            // This moves the caller's calendar forward in place, so calls that share one calendar
            // walk through the week. Month ends roll over: starting from a Monday on the 29th of a
            // 31-day month gives 29, 30, 31, 1, 2, 3, 4.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        // 更新日期
        weekdayTextView.text = calendar[Calendar.DAY_OF_MONTH].toString()

        // 更新状态
        val today = Calendar.getInstance()
        // INVISIBLE keeps the marker's space, so the headers do not shift when today moves between
        // columns.
        currentDayView.visibility = if (isSameDay(calendar, today)) View.VISIBLE else View.INVISIBLE
    }

    private fun updateDateViews() {
        // Works on a copy, because updateDateViews advances the calendar it is given and must not
        // move mMonday.
        val weekday = Calendar.getInstance()
        weekday.time = mMonday.time

        viewBinding.weekday1Text.apply {
            // Monday is labelled as is, and each later call advances one day first.
            updateDateViews(weekday, this, viewBinding.currentWeekday1, false)
        }

        viewBinding.weekday2Text.apply {
            updateDateViews(weekday, this, viewBinding.currentWeekday2)
        }

        viewBinding.weekday3Text.apply {
            updateDateViews(weekday, this, viewBinding.currentWeekday3)
        }

        viewBinding.weekday4Text.apply {
            updateDateViews(weekday, this, viewBinding.currentWeekday4)
        }

        viewBinding.weekday5Text.apply {
            updateDateViews(weekday, this, viewBinding.currentWeekday5)
        }

        viewBinding.weekday6Text.apply {
            updateDateViews(weekday, this, viewBinding.currentWeekday6)
        }

        viewBinding.weekday7Text.apply {
            updateDateViews(weekday, this, viewBinding.currentWeekday7)
        }
    }

    private fun isSameDay(c1: Calendar, c2: Calendar): Boolean {
        // Only year, month and day are compared. mMonday keeps the time of day from when it was
        // created, so a full time comparison would never match.
        return c1[Calendar.YEAR] == c2[Calendar.YEAR]
            && c1[Calendar.MONTH] == c2[Calendar.MONTH]
            && c1[Calendar.DAY_OF_MONTH] == c2[Calendar.DAY_OF_MONTH]
    }
}
