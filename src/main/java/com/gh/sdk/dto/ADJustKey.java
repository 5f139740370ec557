/*
 * Holds four string keys, one for each of the purchase, login, save-role and create-role events.
 * They are read and written through plain getters and setters, and toString prints all four.
 */
package com.gh.sdk.dto;

/**
 * Every field starts null and nothing in this class fills it, so each key must be set before it is
 * read; toString prints a missing key as the text null.
 */
public class ADJustKey {

    private String purchase;//购买事件
    private String login;//登录事件
    private String saveRole;//保存角色事件
    private String createRole;//创建角色事件

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getSaveRole() {
        return saveRole;
    }

    public void setSaveRole(String saveRole) {
        this.saveRole = saveRole;
    }

    public String getCreateRole() {
        return createRole;
    }

    public void setCreateRole(String createRole) {
        this.createRole = createRole;
    }

    @Override
    public String toString() {
        return "ADJustKey{" +
                "purchase='" + purchase + '\'' +
                ", login='" + login + '\'' +
                ", saveRole='" + saveRole + '\'' +
                ", createRole='" + createRole + '\'' +
                '}';
    }
}
