/*
 * Registration body that cannot change once built. The constructor takes account, password, phone
 * and account type, in that order.
 */
package com.galnelor.zeroner.moldel.retrofit_send;

public class RegisterSend {
    private String account;
    private String password;
    private String phone;
    //2: 邮箱账号
    private int type;

    public RegisterSend(String account, String password, String phone, int type) {
        this.account = account;
        this.password = password;
        this.phone = phone;
        this.type = type;
    }
}
