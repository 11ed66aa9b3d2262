/*
 * Follows the same browsing flow as the notice page, but for reform messages. It fetches them
 * through ApiRepository.checkNewMsg, shows each entry's checkMsg field and replaces the title of
 * the shared notice layout. A successful fetch shows entry 0. A failure sets the list to null, so
 * prev and next do nothing and loadDateCompleted stays false. mIndex holds the entry on screen and
 * moves by one per click.
 */
package com.ralvefen.eboard.ui.notice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.databinding.FragmentNoticeBinding
import com.rc.core.ui.fragment.RcLazyFragment
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.NoticeDetailVo

class ReformFragment : RcLazyFragment<FragmentNoticeBinding>() {

    private var mLabId: String? = null
    private var mNoticeList: List<NoticeDetailVo>? = null
    private var mIndex = 0

    private fun queryReformMsgList() {
        val noticeList = ApiRepository.checkNewMsg(LabApp.sLabConfig!!.labId,1, 20)
            .subscribe({
                mNoticeList = it
                // A null or empty result clears the text; any other result shows the first entry.
                if (mNoticeList == null || mNoticeList!!.isEmpty()) {
                    showReformInfo(null)
                } else {
                    showReformInfo(mNoticeList!![0])
                }
            }, {
                // Setting the list to null makes both button handlers return early after a failed
                // fetch.
                mNoticeList = null
                it.printStackTrace()
                showNetError(it)
                showReformInfo(null)
            })

        addDisposable(noticeList)
    }

    private fun showReformInfo(data: NoticeDetailVo?) {
        // This page shows checkMsg rather than content. Null data leaves the view blank.
        viewBinding!!.noticeContent.text = data?.checkMsg
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Throws if the fragment was created without the labId argument that newInstance puts in.
        mLabId = requireArguments().getString("labId")!!
        // The layout is shared with the notice page, so its title is replaced with this page's
        // label.
        viewBinding!!.noticeTitle.text = "整改信息"
        viewBinding!!.prev.setOnClickListener {
            if (mNoticeList == null) {
                return@setOnClickListener
            }
            if (mIndex == 0) {
                showToast("已经是第一条!")
            } else {
                mIndex--
                showReformInfo(mNoticeList!![mIndex])
            }
        }
        viewBinding!!.next.setOnClickListener {
            if (mNoticeList == null || mNoticeList!!.isEmpty()) {
                return@setOnClickListener
            }
            // The last entry is reached when mIndex equals size - 1. With two entries, index 1
            // shows a toast and index 0 moves to 1.
            if (mNoticeList!!.size - 1 == mIndex) {
                showToast("已经是最后一条!")
            } else {
                mIndex++
                showReformInfo(mNoticeList!![mIndex])
            }
        }
    }

    override fun loadDateCompleted(): Boolean {
        // Reports the data as loaded only when a fetch returned at least one reform entry.
        return mNoticeList != null && !mNoticeList!!.isEmpty()
    }

    override fun onLoadData() {
        queryReformMsgList()
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentNoticeBinding {
        return FragmentNoticeBinding.inflate(inflater, container, false)
    }

    companion object {
        fun newInstance(labId: String): ReformFragment {
            val args = Bundle()
            args.putString("labId", labId)
            val fragment = ReformFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
