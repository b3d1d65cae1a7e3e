package com.galnelor.zeroner.moldel.retrofit_send;

/**
 * Sets a new password for the account of this email once the phone number matches.
 */
public class PasswordPhoneSend {
    private String email;
    private String phone;
    private String password;

    public PasswordPhoneSend(String email, String phone, String password) {
        this.email = email;
        this.phone = phone;
        this.password = password;
    }
}
