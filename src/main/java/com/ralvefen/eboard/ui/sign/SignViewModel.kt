/*
 * Keeps sign-in state: the current check item, sign type and face data. Each lives in a private
 * MutableLiveData and is exposed read-only as LiveData.
 */
package com.ralvefen.eboard.ui.sign

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rc.httpcore.vo.response.SignFaceVo

class SignViewModel : ViewModel() {

    private val mutableCheckItemData = MutableLiveData<CheckItem>()
    private val mutableSignTypeData = MutableLiveData<Int>()
    private val mutableSignFaceData = MutableLiveData<SignFaceVo>()

    val checkItemData: LiveData<CheckItem>
        get() = mutableCheckItemData


    val signFaceData: LiveData<SignFaceVo>
        get() = mutableSignFaceData


    val signTypeData: LiveData<Int>
        get() = mutableSignTypeData

    fun setCheckItem(data: CheckItem?) {
        // LiveData.setValue must run on the main thread; the same holds for the other setters.
        mutableCheckItemData.value = data
    }

    fun setSignFace(data: SignFaceVo?) {
        mutableSignFaceData.value = data
    }

    fun setSignType(signType: Int) {
        mutableSignTypeData.value = signType
    }

}
