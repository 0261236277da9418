/*
 * Lists the space types, each with an English key, a display name and an id prefix. The two static
 * lookups find a type by its English key with a case-sensitive equals and give null or "" when
 * nothing matches.
 */
package net.fenrezo.space.util;

/**
 * 空间类型
 */
public enum SpaceType {
    Class("Class", "班级空间", "1:"),
    SchoolCircle("SchoolCircle", "学校圈", "2:"),
    Teacher("Teacher", "教师圈", "3:"),
    Activity("Activity", "活动空间", "4:"),
    SchoolSpace("SchoolSpace", "学校空间", "5:"),
    Education("Education", "教育空间", "6:"),
    Research("Research", "教研空间", "7:"),
    Person("Person", "个人空间", "8:"),
    Famous("Famous", "名师空间", "9:"),
    Interest("Interest", "兴趣空间", "10:"),
    Work("Work", "工作圈", "13:");


    private String spaceName;
    private String spaceIdPrefix;
    private String englishName;

    /**
     * The argument order is englishName, spaceName, spaceIdPrefix, which differs from the order of
     * the field declarations.
     */
    SpaceType(String englishName, String spaceName, String spaceIdPrefix) {
        this.spaceName = spaceName;
        this.spaceIdPrefix = spaceIdPrefix;
        this.englishName = englishName;
    }

    /**
     * Returns null when no key matches, including a null typeName; callers must check for null.
     */
    public static SpaceType parseFromTypeName(String typeName) {
        for (SpaceType item : SpaceType.values()) {
            if (item.getEnglishName().equals(typeName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the prefix for a key, e.g. "Work" gives "13:", and "" when the key is unknown.
     */
    public static String getSpaceIdPrefixByName(String englishName) {
        for (SpaceType item : SpaceType.values()) {
            if (item.getEnglishName().equals(englishName)) {
                return item.getSpaceIdPrefix();
            }
        }
        return "";
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getSpaceIdPrefix() {
        return spaceIdPrefix;
    }

    public String getSpaceName() {
        return spaceName;
    }

}
