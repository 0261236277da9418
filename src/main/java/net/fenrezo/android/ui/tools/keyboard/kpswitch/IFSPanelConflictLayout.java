package net.fenrezo.android.ui.tools.keyboard.kpswitch;

import android.view.Window;

/**
 * 全屏模式下 需要特殊处理 内部是一个逻辑层次 并不一定是ViewGroup 为(panel)表面类型的Layout设置 ,物理逻辑表现在键盘弹出,收缩
 */
public interface IFSPanelConflictLayout {


    /**
     * 记录键盘高度
     */
    void recordKeyboardStatus(Window window);


}
