/*
 * Plain data holder with a no-argument constructor, one constructor that sets all seven fields in
 * declaration order, and a getter and setter for each field.
 */
package net.fenrezo.greendao.entity;

/**
 * Entity mapped to table "parent": a parent of a contact user, linked to its child by childId.
 */
public class ServerContactParent {

    /**
     * A boxed Long, so it can be null, unlike type.
     */
    private Long id;
    private String childId;
    private String userId;
    private String userName;
    private String userIcon;
    private String roleName;
    /**
     * A primitive int, so it reads 0 when never set, as after the no-argument constructor.
     */
    private int type;

    public ServerContactParent() {
    }

    /**
     * Arguments must follow the field order. All of them are Strings except id and type, so two
     * swapped strings still compile without error.
     */
    public ServerContactParent(Long id, String childId, String userId, String userName, String userIcon, String roleName, int type) {
        this.id = id;
        this.childId = childId;
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.roleName = roleName;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
