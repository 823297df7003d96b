/*
 * Subclass of HttpCallback2 whose onFailure override is empty, so failures get no handling here.
 */
package com.solterix.spring.beta.network.http

open class JsonCallback2<T>(cls: Class<T>) : HttpCallback2<T>(cls) {

    override fun onFailure(e: Exception?, code: Int, message: String?) {

    }

}
