/*
 * Client handle on a ProductLineHub. register binds it to one key and creates that key's task if
 * needed. startTask, pauseTask and resumeTask then act on the bound key, tagged with this
 * operator's id. Results come back through operate. finish also makes the operator global, so it
 * receives products for every key.
 */
package com.solterix.spring.beta.content.chub;

/**
 * 操作员<p>
 * 1. 挂载到   总线上，等待任务的分发 ；<p>
 * 2. 可操作下游 任务
 */
public abstract class Operator<B, R, P> {
    private ProductLineHub hub;
    private B key;
    private final long id;
    private String description;

    /**
     * Set once by finish and never cleared, so an operator joins the global list at most once
     * through finish.
     */
    private boolean finished;

    /**
     * With no description, the class name and id are used, e.g. "DownloadOperation: 3".
     */
    Operator(ProductLineHub hub, long selfId, String description) {
        this.hub = hub;
        this.id = selfId;
        this.description = description;
        if (description == null) {
            // default description
            this.description = getClass().getSimpleName() + ": " + selfId;
        }
        System.out.println("AbsProductLineHub#: a new operator coming -> " + this.description);
    }

    B getKey() {
        return key;
    }

    void setKey(B key) {
        this.key = key;
    }

    /**
     * 挂载到指定的 Task 上
     *
     * @param b product id
     * @param r object info
     */
    public void register(B b, R r) {
        // Rebinding to another key moves the operator off its old key's list. A hub-less operator
        // ignores every call.
        if (hub != null) {
            hub.addOperator(b, r, this);
        }
    }

    /**
     * Called by the hub for each dispatched product. The Operation tells which operator caused it.
     */
    abstract void operate(R r, P p, Operation op);

    public boolean matchesId(long selfId) {
        return id == selfId;
    }

    public long getId() {
        return id;
    }

    public void finish() {
        if (hub != null && !finished) {
            finished = true;
            hub.addGlobalOperator(this);
        }
    }

    /**
     * register must come first: until then key is null, and the hub's ConcurrentHashMap rejects a
     * null lookup key.
     */
    public void startTask() {
        if (hub != null) {
            hub.startTask(key, id);
        }
    }

    public void pauseTask() {
        if (hub != null) {
            hub.pauseTask(key, id);
        }
    }

    public void resumeTask() {
        if (hub != null) {
            hub.resumeTask(key, id);
        }
    }

    /**
     * A finished operator also leaves the global list, so it stops receiving products for every
     * key.
     */
    public void removeOperator() {
        if (hub != null) {
            hub.removeOperator(this);
        }
    }

    public String getDescription() {
        return description;
    }

    /**
     * 如果操作员任务已完成，总线将其设置为全局
     */
    boolean isFinished() {
        return finished;
    }

    /**
     * 回调上游发来的信息
     *
     * @param <R> object info
     * @param <P> Task#Product
     */
    public interface OperatingListener<R, P> {
        /**
         * @param r   object info
         * @param p   Task#Product
         * @param ope 操作
         */
        void onOperating(R r, P p, Operation ope);
    }
}
