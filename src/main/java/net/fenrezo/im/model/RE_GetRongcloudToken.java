package net.fenrezo.im.model;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Server reply of chat/getRongyunToken: the token the chat service connects the user with.
 */
public class RE_GetRongcloudToken extends RE_Result {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
