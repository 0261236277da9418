package net.fenrezo.space.events;

/**
 * 查看个人详情事件
 */
public class ViewMainMyInfoEvent {
}
