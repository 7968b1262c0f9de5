/*
 * Holds five package counts as ints, each set and read on its own.
 */
package com.zalrira.purchasing.bean.parcel;

/**
 * In the sample above, the four sub-counts add up to AllCount (0+2+1+1=4), but nothing here checks
 * that. The fields are primitive int, so any count that was never set reads 0.
 */
public class PackageCountsBean {

    /**
     * AllCount : 4
     * ProcessedCount : 0
     * TransCount : 2
     * SignCount : 1
     * NoPayCount : 1
     */

    private int AllCount;
    private int ProcessedCount;
    private int TransCount;
    private int SignCount;
    private int NoPayCount;

    public int getAllCount() {
        return AllCount;
    }

    public void setAllCount(int allCount) {
        AllCount = allCount;
    }

    public int getProcessedCount() {
        return ProcessedCount;
    }

    public void setProcessedCount(int processedCount) {
        ProcessedCount = processedCount;
    }

    public int getTransCount() {
        return TransCount;
    }

    public void setTransCount(int transCount) {
        TransCount = transCount;
    }

    public int getSignCount() {
        return SignCount;
    }

    public void setSignCount(int signCount) {
        SignCount = signCount;
    }

    /**
     * Like the rest, NoPayCount cannot be null, so an absent value and a true zero both read 0.
     */
    public int getNoPayCount() {
        return NoPayCount;
    }

    public void setNoPayCount(int noPayCount) {
        NoPayCount = noPayCount;
    }
}
