/*
 * Loads the lab's notice messages over the network and shows the content of one message at a time,
 * with prev and next buttons to step through them. onLoadData starts the request. Its result
 * replaces mNoticeList and the first entry is shown, while mIndex tracks which entry is on screen.
 * A failed request sets the list to null, which makes both buttons do nothing and makes
 * loadDateCompleted report false.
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

class NoticeFragment : RcLazyFragment<FragmentNoticeBinding>() {

    private var mLabId: String? = null
    private var mNoticeList: List<NoticeDetailVo>? = null
    private var mIndex = 0

    private fun queryNoticeMsgList() {
        // The lab id is read from LabApp.sLabConfig, which must be non-null here. The subscription
        // is passed to addDisposable below.
        val noticeList = ApiRepository.newMsg(LabApp.sLabConfig!!.labId,1, 20)
            .subscribe({
                mNoticeList = it
                if (mNoticeList == null || mNoticeList!!.isEmpty()) {
                    showNoticeInfo(null)
                } else {
                    showNoticeInfo(mNoticeList!![0])
                }
            }, {
                // With the list null, both button handlers return early. The error is printed and
                // passed to showNetError, and the text is cleared.
                mNoticeList = null
                it.printStackTrace()
                showNetError(it)
                showNoticeInfo(null)
            })

        addDisposable(noticeList)
    }

    private fun showNoticeInfo(data: NoticeDetailVo?) {
        // A null entry sets the text to null, which leaves the content view blank.
        viewBinding!!.noticeContent.text = data?.content
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // requireArguments and the !! throw if the fragment was not built through newInstance with
        // a labId.
        mLabId = requireArguments().getString("labId")!!
        viewBinding!!.prev.setOnClickListener {
            if (mNoticeList == null) {
                return@setOnClickListener
            }
            // At index 0 this only shows a toast. Otherwise it steps back one, e.g. from index 2
            // of three entries it shows index 1.
            if (mIndex == 0) {
                showToast("已经是第一条!")
            } else {
                mIndex--
                showNoticeInfo(mNoticeList!![mIndex])
            }
        }
        viewBinding!!.next.setOnClickListener {
            // The empty check is needed because with size 0, size - 1 is -1 and never equals
            // mIndex, so the else branch would read past the list. With three entries, index 2
            // shows a toast and index 0 moves to 1.
            if (mNoticeList == null || mNoticeList!!.isEmpty()) {
                return@setOnClickListener
            }
            if (mNoticeList!!.size - 1 == mIndex) {
                showToast("已经是最后一条!")
            } else {
                mIndex++
                showNoticeInfo(mNoticeList!![mIndex])
            }
        }
    }

    override fun loadDateCompleted(): Boolean {
        // True only when the last fetch returned at least one entry.
        return mNoticeList != null && !mNoticeList!!.isEmpty()
    }

    override fun onLoadData() {
        queryNoticeMsgList()
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentNoticeBinding {
        return FragmentNoticeBinding.inflate(inflater, container, false)
    }

    companion object {
        fun newInstance(labId: String): NoticeFragment {
            val args = Bundle()
            args.putString("labId", labId)
            val fragment = NoticeFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
