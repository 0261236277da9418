/*
 * Holds a school's id and name, as listed inside an Area.
 */
package net.fenrezo.im.model;

public class School {
    public String schoolId;
    public String schoolName;
}
