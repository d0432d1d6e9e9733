/*
 * Holds one saved recording as the entity that UserDao maps to the USER table: a name, the file
 * path, the duration and date as display strings, and recognized text. A null id marks a row not
 * yet inserted. After an insert, UserDao writes the assigned row id back through setId.
 */
package com.tallavel.voicerecorder.dao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * One saved recording in "audio.db".
 */
@Entity
public class User {
    /**
     * autoincrement gives the _id column INTEGER PRIMARY KEY AUTOINCREMENT, so ids of deleted rows
     * are not handed out again.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String filePath;
    private String duration;
    private String date;
    private String text;

    public User(Long id, String name, String filePath, String duration, String date, String text) {
        this.id = id;
        this.name = name;
        this.filePath = filePath;
        this.duration = duration;
        this.date = date;
        this.text = text;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
