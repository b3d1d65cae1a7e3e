/*
 * Login request body filled through setters: account and password, with type giving the account
 * kind.
 */
package com.galnelor.zeroner.moldel.retrofit_send;

public class LoginSend {
    private String account;
    private String password;
    //2: 邮箱账号
    private int type;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setType(int type) {
        this.type = type;
    }
}
