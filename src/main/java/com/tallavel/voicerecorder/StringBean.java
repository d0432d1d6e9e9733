/*
 * Serializable holder for one saved recording's name, riqiStr, shijianStr, file path, text and
 * database id, passed between activities as an Intent extra. TurnTheTextActivity reads it from
 * "itemBean" and copies its fields into a User to update that row.
 */
package com.tallavel.voicerecorder;

import java.io.Serializable;

public class StringBean implements Serializable{
    private String name;
    private String riqiStr;
    private String shijianStr;
    private String filePath;
    private String wenziStr;
    /**
     * A boxed Long, so it can be null; TurnTheTextActivity passes it as the User id that
     * userDao.update matches on.
     */
    private Long id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRiqiStr() {
        return riqiStr;
    }

    public void setRiqiStr(String riqiStr) {
        this.riqiStr = riqiStr;
    }

    public String getShijianStr() {
        return shijianStr;
    }

    public void setShijianStr(String shijianStr) {
        this.shijianStr = shijianStr;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getWenziStr() {
        return wenziStr;
    }

    public void setWenziStr(String wenziStr) {
        this.wenziStr = wenziStr;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
