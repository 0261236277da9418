/*
 * Response whose isInContacts field holds the answer as a string.
 */
package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 是否为家校通好友
 */
public class RE_IsSpaceFriend extends RE_Result {
    public String isInContacts;
}
