/*
 * Holds constants shared by the achievement screens: image loading options for three icon sizes,
 * and award type codes. The static block fills the options once, when the class loads, so they are
 * set before any code that reads these fields can use them.
 */
package net.fenrezo.xuelets.app.user.constant;

import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.app.user.R;

public class AchieveConstant {

    public static ImageOption IMAGE_OPTION_ACHIEVE_BIG_ICON = null;
    public static ImageOption IMAGE_OPTION_ACHIEVE_MIDDLE_ICON = null;
    public static ImageOption IMAGE_OPTION_ACHIEVE_SMALL_ICON = null;

    //设置成就图片选项
    static {
        //大图
        IMAGE_OPTION_ACHIEVE_BIG_ICON = new ImageOption();
        IMAGE_OPTION_ACHIEVE_BIG_ICON.setLoadingDrawableId(R.mipmap.icon_defualt_achieve);
        IMAGE_OPTION_ACHIEVE_BIG_ICON.setErrorDrawableId(R.mipmap.icon_defualt_achieve);
        //中图
        IMAGE_OPTION_ACHIEVE_MIDDLE_ICON = new ImageOption();
        IMAGE_OPTION_ACHIEVE_MIDDLE_ICON.setLoadingDrawableId(R.mipmap.icon_defualt_achieve_middle);
        IMAGE_OPTION_ACHIEVE_MIDDLE_ICON.setErrorDrawableId(R.mipmap.icon_defualt_achieve_middle);
        //小图
        IMAGE_OPTION_ACHIEVE_SMALL_ICON = new ImageOption();
        IMAGE_OPTION_ACHIEVE_SMALL_ICON.setLoadingDrawableId(R.mipmap.icon_default_achieve_small);
        IMAGE_OPTION_ACHIEVE_SMALL_ICON.setErrorDrawableId(R.mipmap.icon_default_achieve_small);

    }


    /**
     * Award type codes compared against values that describe an award; the numbers 1 to 3 are
     * distinct, so each code identifies one type.
     */
    public static final int AWARD_TYPE_ACHIEVE = 1;//成就
    public static final int AWARD_TYPE_COULD = 2;

    public static final int MONTH_AWARD = 3;//当月奖励


}
