package net.fenrezo.space.model;

/**
 * A parent of a class member (circle/parentMember).
 */
public class M_CircleClassMemberParent {

    public String memberName;
    public String memberRealName;
    public String memberIcon;
}
