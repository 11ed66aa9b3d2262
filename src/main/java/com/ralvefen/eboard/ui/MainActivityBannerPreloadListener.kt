/*
 * Glide request listener that records in the activity's mBannerMap whether the banner at this
 * index loaded, then calls showImage(0) on either outcome.
 */
package com.ralvefen.eboard.ui

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class MainActivityBannerPreloadListener(private val index:Int,private val activity:MainActivity): RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        // A failed load still gets an entry, so a finished request always leaves a true or false
        // for its index.
        activity.mBannerMap.put(index,false)
        activity.showImage(0)
        // Returning false lets Glide go on with its normal handling of the target.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        activity.mBannerMap.put(index,true)
        activity.showImage(0)
        return false
    }
}
