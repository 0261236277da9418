package net.fenrezo.space.events;

import java.io.Serializable;

/**
 * 重点动态事件
 */
public class CirCleEssenceEvent implements Serializable {
}
