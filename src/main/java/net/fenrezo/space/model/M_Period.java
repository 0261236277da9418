/*
 * Holds one school period as a code and a name, read from circle/space/selectPeriod.
 */
package net.fenrezo.space.model;

/**
 * A school period (circle/space/selectPeriod).
 */
public class M_Period {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
