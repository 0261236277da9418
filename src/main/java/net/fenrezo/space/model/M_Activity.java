package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * The activity part of a published activity post: isCheck 1 = registrations need approval,
 * addPost 1 = participants may post; picture is the banner's file key.
 */
public class M_Activity implements Serializable {

    public int isCheck;
    public int addPost;
    public String content;
    public String address;
    public String topic;
    public String picture;
}
