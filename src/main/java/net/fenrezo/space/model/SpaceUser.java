package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * A member shown in a class space: the common part of students and teachers. Serializable, as
 * SpaceStudent travels in Intents.
 */
public class SpaceUser implements Serializable {

    private String id;
    private String name;
    private String photo;
    private String role;
    private String lastTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
