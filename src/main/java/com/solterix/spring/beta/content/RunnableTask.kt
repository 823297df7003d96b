package com.solterix.spring.beta.content

import android.os.AsyncTask

class RunnableTask private constructor(private val task: Runnable) : AsyncTask<Void, Void, Void>() {

    companion object {
        @JvmStatic
        fun execute(task: Runnable) {
            RunnableTask(task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    override fun doInBackground(vararg params: Void?): Void? {
        task.run()
        return null
    }
}
