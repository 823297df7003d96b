/*
 * Immutable pair that labels a dispatched product. In ProductLineHub, selfId is the id of the
 * receiving operator and operatorId is the id of the operator whose action caused the event. A
 * receiver can compare the two to tell its own actions from others'.
 */
package com.solterix.spring.beta.content.chub;

/**
 * 操作封装<p>
 * 一次操作由   操作员，和其附属操作，两部分组成
 */
public final class Operation {
    private final long selfId;
    private final long operatorId;

    public Operation(long selfId, long operatorId) {
        this.selfId = selfId;
        this.operatorId = operatorId;
    }

    public final long getSelfId() {
        return selfId;
    }

    public final long getOperatorId() {
        return operatorId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Operation)) return false;

        Operation downloadOperation = (Operation) o;
        return selfId == downloadOperation.selfId && operatorId == downloadOperation.operatorId;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int the way Long.hashCode does, then combines them with 31. For
        // selfId 1 and operatorId 2 the result is 1*31+2 = 33.
        long index = selfId;
        int result = (int) (index ^ (index >>> 32));

        index = operatorId;
        index = index ^ (index >>> 32);
        return result * 31 + ((int) index);
    }

    @Override
    public String toString() {
        return "Operation(" +
                "oprator_self_id=" + selfId +
                ", oprator_id=" + operatorId +
                ')';
    }
}
