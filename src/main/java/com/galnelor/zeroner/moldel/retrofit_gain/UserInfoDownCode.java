/*
 * Profile reply: RetCode's status plus the user's account, body and activity fields. Apart from
 * bind_email, these are the same fields UserInfoUpdateSend sends, so a downloaded profile can be
 * copied into an update field by field.
 */
package com.galnelor.zeroner.moldel.retrofit_gain;

public class UserInfoDownCode extends RetCode {
    private long uid;
    private String bind_email;
    private String nickname;
    private int gender;
    /**
     * birthday and portrait_url are strings held exactly as received; nothing here parses or
     * checks them.
     */
    private String birthday;
    private int height;
    private int weight;
    private String portrait_url;
    private int physical;
    private int working_type;

    public long getUid() {
        return uid;
    }

    public String getBind_email() {
        return bind_email;
    }

    public String getNickname() {
        return nickname;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getHeight() {
        return height;
    }

    public int getWeight() {
        return weight;
    }

    public String getPortrait_url() {
        return portrait_url;
    }

    public int getPhysical() {
        return physical;
    }

    public int getWorking_type() {
        return working_type;
    }
}
