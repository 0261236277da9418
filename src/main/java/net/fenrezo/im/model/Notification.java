/*
 * Response body for one notification, adding to RE_Result its sender name and icon, title,
 * content, time and send type. It also holds read and unread counts and two M_Resource lists, one
 * for resources and one for voices. Every field is reached only through a matching getter and
 * setter.
 */
package net.fenrezo.im.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class Notification extends RE_Result {

    private String icon;
    private String messageContent;
    private String messageTime;
    private String name;
    /**
     * readCount and unReadCount are strings, not numbers, so callers must parse them before doing
     * arithmetic or comparing them.
     */
    private String readCount;
    private List<M_Resource> resources;
    private String sendType;
    private String title;
    private String unReadCount;
    private List<M_Resource> voices;

    public String getIcon() {
        return icon;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getMessageTime() {
        return messageTime;
    }

    public String getName() {
        return name;
    }

    public String getReadCount() {
        return readCount;
    }

    /**
     * Returns the list as held, which is null until it is set.
     */
    public List<M_Resource> getResources() {
        return resources;
    }

    public String getSendType() {
        return sendType;
    }

    public String getTitle() {
        return title;
    }

    public String getUnReadCount() {
        return unReadCount;
    }

    public List<M_Resource> getVoices() {
        return voices;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setMessageTime(String messageTime) {
        this.messageTime = messageTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReadCount(String readCount) {
        this.readCount = readCount;
    }

    public void setResources(List<M_Resource> resources) {
        this.resources = resources;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setVoices(List<M_Resource> voices) {
        this.voices = voices;
    }
}
