package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * One unit of an M_Book.
 */
public class M_Unit implements Serializable {
}
