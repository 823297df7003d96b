package com.solterix.spring.beta.network.download;

class DownloadManager$1 implements com.lzy.okserver.task.a.b {
    com.lzy.okserver.download.a task;

    DownloadManager manager;

    @Override
    public void a(Runnable runnable) {
        if (runnable == task.m().c()) {
            manager.dispatcher.a().a(this);
            manager.startTask(task.f(), task.b(), task.q(), task.l(), task.o(), true);
        }
    }
}
