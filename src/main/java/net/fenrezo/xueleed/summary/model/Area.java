package net.fenrezo.xueleed.summary.model;

import java.util.List;

/**
 * An administrative area: its name, its 6-digit code and the areas under it (a city's districts).
 */
public class Area {

    private String name;
    private String code;
    private List<Area> children;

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

    public List<Area> getChildren() {
        return children;
    }

    public void setChildren(List<Area> children) {
        this.children = children;
    }
}
