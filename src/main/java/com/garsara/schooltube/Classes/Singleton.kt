/*
 * Keeps one Volley request queue, made on the first getInstance call and reused after that; only
 * the application context is used, so the passed activity is not held.
 */
package com.garsara.schooltube.Classes

import android.content.Context

import com.android.volley.Request
import com.android.volley.toolbox.Volley

class Singleton(context: Context) {

    companion object {

        private var instance : Singleton? = null

        fun getInstance(context: Context) = instance ?: Singleton(context).also { instance = it }
    }

    val requestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>) = requestQueue.add(request)
}
