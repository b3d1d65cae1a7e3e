/*
 * Password change body. All three values are fixed at construction, and only the new password can
 * be read back.
 */
package com.galnelor.zeroner.moldel.retrofit_send;

public class PasswordOldSend {
    private long uid;
    private String old_password;
    private String new_password;

    public PasswordOldSend(long uid, String old_password, String new_password) {
        this.uid = uid;
        this.old_password = old_password;
        this.new_password = new_password;
    }

    public String getNew_password() {
        return new_password;
    }
}
