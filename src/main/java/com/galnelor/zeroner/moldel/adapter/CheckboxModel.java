package com.galnelor.zeroner.moldel.adapter;

/**
 * A card that can be chosen for the home screen: its name, its record id and whether it is
 * chosen.
 */
public class CheckboxModel {

    private boolean check;
    private String type;
    private int typeId;

    public CheckboxModel(boolean check, String type, int typeId) {
        this.check = check;
        this.type = type;
        this.typeId = typeId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getType() {
        return type;
    }

    public int getTypeId() {
        return typeId;
    }
}
