/*
 * Registration reply: RetCode's status plus the uid given to the new account.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

public class RegisterCode extends RetCode {
    private long uid;

    public long getUid() {
        return uid;
    }
}
