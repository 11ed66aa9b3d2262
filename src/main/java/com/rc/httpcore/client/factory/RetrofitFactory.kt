/*
 * Builds a new LabRetrofit, itself a LabClient, on every createLabClient call.
 */
package com.rc.httpcore.client.factory

import com.rc.httpcore.client.retrofit.LabRetrofit

class RetrofitFactory : ClientFactory {
    override fun createLabClient(): LabRetrofit = LabRetrofit()
}
