/*
 * Central registry for the product-line pattern, linking keys to tasks and to the operators
 * watching them. An operator added for a key is listed under that key, and the key's task is
 * created on first use. Then attach reports the task's current state. Tasks push products through
 * dispatch, which calls operate on each operator of the key and then on each global operator. Both
 * maps and the lists use concurrent collections, so threads can register operators and dispatch at
 * the same time.
 */
package com.solterix.spring.beta.content.chub;

import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProductLineHub<B, R, P> {
    /**
     * One task per key, created lazily by addOperator. Nothing here ever removes an entry.
     */
    private ConcurrentHashMap<B, Task<B, R, P>> tasks = new ConcurrentHashMap<>();
    private ConcurrentHashMap<B, List<Operator<B, R, P>>> operatorsByKey = new ConcurrentHashMap<>();
    /**
     * Operators that called finish. They receive products for every key.
     */
    private List<Operator<B, R, P>> globalOperators = new CopyOnWriteArrayList<>();

    ProductLineHub() {
    }

    private Task<B, R, P> getTask(B b) {
        Task<B, R, P> task = tasks.get(b);
        return task;
    }

    private void notifyOperators(long selfId, R r, P p, List<Operator<B, R, P>> ops) {
        if (!(CommonUtils.isEmpty(ops))) {
            for (Operator<B, R, P> operator : ops) {
                if (operator == null)
                    continue;
                // Each receiver gets its own Operation: its own id as selfId, and the causing
                // operator's id as operatorId.
                operator.operate(r, p, new Operation(operator.getId(), selfId));
            }
        }
    }

    private List<Operator<B, R, P>> getOperators(B b) {
        Object[] items = {b};
        // A null key yields a fresh empty list. For a key with no operators yet,
        // ConcurrentHashMap.get returns null.
        return CommonUtils.hasNull(items) ? new ArrayList<>() : operatorsByKey.get(b);

    }

    private void removeGlobalOperator(Operator<B, R, P> operator) {
        if (globalOperators != null && globalOperators.contains(operator)) {
            globalOperators.remove(operator);
        }
    }

    protected abstract Task<B, R, P> createTask(B b, R r);

    /**
     * 消息从下游往上游汇报
     */
    void dispatch(long selfId, B b, R r, P p) {
        Object[] items = {};

        if (CommonUtils.hasNull(items))
            return;

        notifyOperators(selfId, r, p, getOperators(b));

        // An operator that finished while still on its key's list sits in both lists, so it is
        // called twice for a product on that key.
        notifyOperators(selfId, r, p, globalOperators);
    }

    /**
     * 从总线上移除操作员
     */
    void removeOperator(Operator<B, R, P> operator) {
        if (operator == null)
            return;
        // Global membership goes first, so the global list is cleared even when the key list below
        // is empty.
        if (operator.isFinished()) {
            removeGlobalOperator(operator);
        }

        List<Operator<B, R, P>> operators = getOperators(operator.getKey());
        if (CommonUtils.isEmpty(operators))
            return;
        if (operators.remove(operator)) {
            System.out.println("AbsProductLineHub#: offwork -> " + operator.getDescription());
        } else {
            System.out.println("AbsProductLineHub#: offwork Failed -> " + operator.getDescription());
        }
    }

    /**
     * 挂载操作员到指定的 Task 上
     *
     * @param b        product id
     * @param r        object info
     * @param operator operator
     */
    void addOperator(B b, R r, Operator<B, R, P> operator) {
        Object[] items = {};
        if (CommonUtils.hasNull(items))
            return;
        B id = operator.getKey();
        Map<B, List<Operator<B, R, P>>> map = operatorsByKey;
        // Re-adding an operator already listed on this same key returns early, so its task is not
        // attached again.
        if (b.equals(id) && map.containsKey(b) && map.get(b).contains(operator))
            return; // already on this task: its state was reported when it came
        operator.setKey(b);
        // An operator moving from another key leaves that key's list, so it is only ever listed
        // under one key at a time.
        if (id != null) {
            List<Operator<B, R, P>> ops = map.get(id);
            if (!CommonUtils.isEmpty(ops))
                ops.remove(operator);
        }

        List<Operator<B, R, P>> opts = map.get(b);
        if (opts == null) {
            opts = new CopyOnWriteArrayList<>();
            // putIfAbsent settles a race between two threads adding the first operator for a key:
            // the loser adopts the winner's list.
            List<Operator<B, R, P>> listed = operatorsByKey.putIfAbsent(b, opts);
            if (listed != null) opts = listed;
        }

        if (!opts.contains(operator)) {
            opts.add(operator);
        }

        Map<B, Task<B, R, P>> taskMap = tasks;
        Task<B, R, P> task_child = taskMap.get(b);
        if (task_child == null) {
            task_child = createTask(b, r);
            // Same race rule for tasks: a task created by a losing thread is discarded and never
            // attached.
            Task<B, R, P> listed = tasks.putIfAbsent(b, task_child);
            if (listed != null) task_child = listed;
        }
        // Attaching with the new operator's id makes the task report its current state right away.
        task_child.attach(operator.getId(), b, r);
    }

    /**
     * 开启指定的 Task
     *
     * @param b    product id
     * @param selfId operator id
     */
    void startTask(B b, long selfId) {
        Task<B, R, P> task = getTask(b);
        // instanceof is false for null, so a key with no task is ignored.
        if (task instanceof Task) {
            ((Task) task).start(selfId);
        }
    }

    /**
     * 暂停指定的 Task
     *
     * @param b    product id
     * @param selfId operator id
     */
    void pauseTask(B b, long selfId) {
        Task<B, R, P> task = getTask(b);
        if (task instanceof Task) {
            ((Task) task).pause(selfId);
        }
    }

    /**
     * Duplicates are refused, so one operator is never listed twice as global.
     */
    void addGlobalOperator(Operator<B, R, P> operator) {
        if (globalOperators != null && !globalOperators.contains(operator)) {
            globalOperators.add(operator);
        }
    }

    /**
     * 重启指定的 Task
     *
     * @param b    product id
     * @param selfId operator id
     */
    void resumeTask(B b, long selfId) {
        Task<B, R, P> task = getTask(b);
        if (task instanceof Task) {
            ((Task) task).resume(selfId);
        }
    }
}
