/*
 * Holds one type filter of the space resource library, with extType as its value and extTypeName
 * as its name.
 */
package net.fenrezo.space.model;

/**
 * A resource type filter of the space resource library.
 */
public class ExtType {

    private String extType;
    private String extTypeName;

    public String getExtType() {
        return extType;
    }

    public void setExtType(String extType) {
        this.extType = extType;
    }

    public String getExtTypeName() {
        return extTypeName;
    }

    public void setExtTypeName(String extTypeName) {
        this.extTypeName = extTypeName;
    }
}
