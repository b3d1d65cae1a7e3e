/*
 * Holds the profile fields as plain values with getters and setters, built either empty or through
 * the nine-argument constructor. Height and weight stay as strings, so callers must parse them
 * before doing any arithmetic with them.
 */
package com.galnelor.zeroner.moldel;

/**
 * The user's profile, kept in UserConfig as JSON. Height (cm) and weight (kg) are strings;
 * gender 1 is male.
 */
public class PersonInfo {

    private String email;
    private String icon;
    private String height;
    private String weight;
    private String uid;
    private String phone;
    private String birthday;
    private int gender;
    private String nickName;
    /**
     * physical and working_type have setters but no getters here. Neither constructor sets them,
     * so they stay 0 until their setters are called.
     */
    private int physical;
    private int working_type;

    /**
     * Leaves every string null and every int 0, ready for the setters.
     */
    public PersonInfo() {
    }

    /**
     * Assigns the arguments in declaration order. email, uid and phone have no getter or setter
     * here, so this constructor is the only place in this class that sets them.
     */
    public PersonInfo(String email, String icon, String height, String weight, String uid, String phone,
                      String birthday, int gender, String nickName) {
        this.email = email;
        this.icon = icon;
        this.height = height;
        this.weight = weight;
        this.uid = uid;
        this.phone = phone;
        this.birthday = birthday;
        this.gender = gender;
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhysical(int physical) {
        this.physical = physical;
    }

    public void setWorking_type(int working_type) {
        this.working_type = working_type;
    }
}
