package net.fenrezo.android.ui.tools.keyboard.kpswitch;

/**
 * PanelLayout 操作的接口
 */
public interface IPanelHeightTarget {

    /**
     * 刷新对于panelLayout 的正在显示的layout 的高度,
     * 当 本身无效变化,则应该不刷新
     *
     * @param height target的高度
     */
    void refreshHeight(int height);


    /**
     * 得到自身view的高度,用以做内部处理
     *
     * @return view的高度
     */
    int getHeight();

    /**
     * 正在显示键盘(可以设置显示/隐藏动画的态度)
     */
    void onKeyboardShowing(boolean isShowing);
}
