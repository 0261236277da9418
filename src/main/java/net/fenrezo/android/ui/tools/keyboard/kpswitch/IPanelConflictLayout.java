package net.fenrezo.android.ui.tools.keyboard.kpswitch;

/**
 * 为(panel)表面类型的Layout设置并实现接口,
 * <p>
 * <pre>
 * handleShow时 设置  visibility = VISIBLE,
 * handleHide时 设置  visibility = GONE
 * </pre>
 */
public interface IPanelConflictLayout {

    /**
     * 处理显示,显示时 此 layout的onMeasure 不进行高度干扰
     */
    void handleShow();

    /**
     * 处理隐藏, 隐藏时 此 layout的onMeasure 不进行高度干扰
     */
    void handleHide();

    /**
     * 是否当前可见
     */
    boolean isVisible();

    /**
     * 是否显示键盘
     */
    boolean isKeyboardShowing();


    /**
     * 忽略计算的高度而,直接以Parent测量的高度来容纳
     * 说点大白话 就是, 除非是为防止全屏 Window的Size 大小出现异常, 否则不需要调用此方法
     */
    void setIgnoreRecommendHeight(boolean ignore);
}
