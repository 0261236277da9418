package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * An activity banner picture: the file key sent with the activity and the url shown.
 */
public class M_ActPic implements Serializable {

    public String key;
    public String url;
    public boolean fromLocal;

    public M_ActPic() {
    }

    public M_ActPic(String key, String url, boolean fromLocal) {
        this.key = key;
        this.url = url;
        this.fromLocal = fromLocal;
    }
}
