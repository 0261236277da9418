/*
 * Five selection kinds as an enum, usable wherever a Serializable value is required.
 */
package net.fenrezo.android.media.resourceselect.constants;

import java.io.Serializable;

public enum SelectType implements Serializable {
    IMAGE,
    VIDEO,
    THIRD_PARTY,
    IMAGE_AND_VIDEO,
    ALL
}
