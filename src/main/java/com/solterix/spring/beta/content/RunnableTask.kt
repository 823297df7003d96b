package com.solterix.spring.beta.content

import android.os.AsyncTask

class RunnableTask private constructor(private val task: Runnable) : AsyncTask<Void, Void, Void>() {

    companion object {
        // No @JvmStatic: it would clash with AsyncTask's static execute(Runnable); Java callers go through Companion.
        fun execute(task: Runnable) {
            RunnableTask(task).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    override fun doInBackground(vararg params: Void?): Void? {
        task.run()
        return null
    }
}
