/*
 * Holds an area's name, id, a number and the schools listed under it.
 */
package net.fenrezo.im.model;

import java.util.List;

public class Area {
    public List<School> schoolList;
    public String areaName;
    public String areaId;
    public int number;
}
