/*
 * Pairs an event key with its callback and reward beans, plus flags marking which of the two this
 * entry holds.
 */
package com.gh.sdk.afinvite.dto;

/**
 * event缓存数据结构
 */
public class CacheBean {
    public String mEventKey;
    public ActiveInviteCallbackBean mCallbackBean;
    public ActiveInviteRewardBean mRewardBean;

    public boolean isCallback = false;
    public boolean isReward = false;

    /**
     * Equality and hashCode depend only on mEventKey, so two entries with the same key but
     * different beans or flags count as duplicates in a set. A null mEventKey throws
     * NullPointerException here.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CacheBean cacheBean = (CacheBean) o;
        return mEventKey.equals(cacheBean.mEventKey);
    }

    @Override
    public int hashCode() {
        return mEventKey.hashCode();
    }

    @Override
    public String toString() {
        return "CacheBean{" +
                "mEventKey='" + mEventKey + '\'' +
                ", isCallback=" + isCallback +
                ", isReward=" + isReward +
                '}';
    }
}
