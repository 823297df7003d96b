package com.solterix.spring.beta.content.chub;

/**
 * 	项目线穿行：
 * 		分发中心 -> 操作员 -> 单项任务（state）-> 所有操作员返回 -> 分发信息 -》 接收行为
 *
 * 	任务，承载从   中心分发来的任务 ，挂载多个不同的操作员
 *
 * @param <B>		Key
 * @param <R>		Data
 * @param <P>		产品，任务之后的具体产物
 */
public abstract class Task<B, R, P> {

    private ProductLineHub hub;
    private R data;
    private B key;

    Task(ProductLineHub hub, B b, R r) {
        this.hub = hub;
        this.data = r;
        setKey(b);
    }

    protected R getData() {
        return data;
    }

    /**
     * 充当  的操作按钮
     */
    public abstract void start(long selfId);

    /**
     * 将  转换成所需的 Object 进行上级反馈
     */
    final void report(long selfId, P p) {
        notifyHub(selfId, p);
    }

    abstract void attach(long selfId, B b, R r);

    void setKey(B b) {
        key = b;
    }

    B getKey() {
        return key;
    }

    public abstract void pause(long selfId);

    final void notifyHub(long selfId, P p) {
        if (hub != null) {
            hub.dispatch(selfId, key, data, p);
        }
    }

    /**
     * 告知 Task，重新启动任务
     */
    public abstract void resume(long selfId);
}
