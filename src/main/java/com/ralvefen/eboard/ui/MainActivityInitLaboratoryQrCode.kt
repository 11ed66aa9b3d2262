/*
 * Encodes the laboratory's qrCodeUrl into a 150dp QR bitmap on the IO dispatcher, then shows it in
 * the qrCode view through Glide on the calling context.
 */
package com.ralvefen.eboard.ui

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.bumptech.glide.Glide
import com.ralvefen.eboard.R
import com.rc.httpcore.vo.response.LaboratoryVo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.initLaboratoryQrCode(laboratoryVo:LaboratoryVo){
    val qrBitmap = withContext(Dispatchers.IO) {
        QRCodeEncoder.syncEncodeQRCode(
            laboratoryVo.qrCodeUrl,
            BGAQRCodeUtil.dp2px(this@initLaboratoryQrCode, 150f)
        )
    }
    // The activity can be destroyed while encoding runs, and Glide.with rejects a destroyed
    // activity.
    if (isDestroyed) return
    Glide.with(this)
        .asBitmap()
        .load(qrBitmap)
        .error(R.mipmap.img_error)
        .into(viewBinding.qrCode);
}
