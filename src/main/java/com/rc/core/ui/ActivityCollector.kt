/*
 * Keeps one shared list of activities in the order they were added; RcBaseActivity adds each one
 * in onCreate and removes it in onDestroy. finishAll and the count-based removeActivity finish any
 * entry not already finishing and drop it from the list, while removeActivity(activity) only drops
 * the entry.
 */
package com.rc.core.ui

import android.app.Activity

/**
 * <b>Description</b>：Acyivity 管理类
 *
 */
object ActivityCollector {


    private val mActivities: ArrayList<Activity> by lazy {
        ArrayList<Activity>()
    }

    /**
     * 添加一个Acyivity
     * @param activity
     */
    fun addActivity(activity: Activity) {
        mActivities += activity
    }

    /**
     * 移除所有Activity
     */
    fun finishAll() {
        mActivities.forEach {
            if (!it.isFinishing) {
                it.finish()
            }
        }
        mActivities.clear()
    }

    /**
     * 从栈顶开始移除Activity
     * @param count 要移除的Activity数量，可传值为1,2,3 等，传-1或多于的话将直接清空所有Activity
     */
    fun removeActivity(count: Int) {
        var removeCount = count
        var activity: Activity
        val listSize = mActivities.size
        // A count of -1 or above the list size removes every entry. With 4 entries and a count of
        // 2, indices 3 and then 2 are finished and removed.
        if (-1 == removeCount || removeCount > listSize) {
            removeCount = listSize
        }
        for (i in 0 until removeCount) {
            // listSize is read once before the loop, so each step takes the current last entry as
            // the list shrinks.
            activity = mActivities[listSize - i - 1]
            if (!activity.isFinishing) {
                activity.finish()
            }
            mActivities -= activity
        }
    }

    /**
     * 移除指定的Activity
     * @param activity 要移除的Activity对象
     */
    fun removeActivity(activity: Activity) {
        if (activity in mActivities) {
            mActivities -= activity
        }
    }

}
