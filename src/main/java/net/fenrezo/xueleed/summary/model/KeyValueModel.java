package net.fenrezo.xueleed.summary.model;

import java.io.Serializable;

/**
 * A shown name and the code it stands for (a period type or an area). Travels in an Intent list.
 */
public class KeyValueModel implements Serializable {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
