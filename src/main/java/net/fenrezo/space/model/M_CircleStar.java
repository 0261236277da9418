package net.fenrezo.space.model;

/**
 * One row of the star ranking (circle/heat): the user and their post and activity scores.
 */
public class M_CircleStar {

    public String userId;
    public String userName;
    public String userDescribe;
    public String icon;
    public String postScore;
    public String activityScore;
}
