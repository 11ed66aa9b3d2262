package com.rc.httpcore.client

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Work runs on the IO pool and results come back on the Android main thread, so subscribers may
 * touch views.
 */
fun <T> Observable<T>.schedulers(): Observable<T> = this.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
