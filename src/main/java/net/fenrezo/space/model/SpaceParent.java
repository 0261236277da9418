package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * A parent of a class-space student (element of SpaceStudent's parent list).
 */
public class SpaceParent implements Serializable {
}
