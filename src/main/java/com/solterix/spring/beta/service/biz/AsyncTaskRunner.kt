/*
 * Runs a Task's run() on AsyncTask's shared thread pool, so several tasks can run at once, then
 * passes the result to callback() from onPostExecute, which AsyncTask calls on the main thread.
 */
package com.solterix.spring.beta.service.biz

import android.os.AsyncTask

object AsyncTaskRunner {

    @JvmStatic
    fun <R> execute(task: Task<R>) {
        class RunTask : AsyncTask<Any, Any, R>() {
            override fun doInBackground(vararg objects: Any): R {
                return task.run()
            }

            override fun onPostExecute(o: R) {
                task.callback(o)
            }
        }
        RunTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    interface Task<R> {
        fun run(): R
        fun callback(result: R)
    }
}
