/*
 * Profile update body filled through setters. Its fields are those of UserInfoDownCode minus
 * bind_email, so a downloaded profile can be copied over field by field before changing only what
 * the user edited.
 */
package com.galnelor.zeroner.moldel.retrofit_send;

public class UserInfoUpdateSend {
    private long uid;
    private String nickname;
    private int gender;
    private String birthday;
    private String portrait_url;
    /**
     * height and weight are whole numbers here, unlike the float weight of WeightData.
     */
    private int height;
    private int weight;
    private int physical;
    private int working_type;

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setPortrait_url(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setPhysical(int physical) {
        this.physical = physical;
    }

    public void setWorking_type(int working_type) {
        this.working_type = working_type;
    }
}
