/*
 * Login reply: RetCode's status plus the uid of the account.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

public class LoginCode extends RetCode {
    private long uid;

    public long getUid() {
        return uid;
    }
}
