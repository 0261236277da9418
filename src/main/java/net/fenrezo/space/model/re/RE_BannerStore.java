/*
 * Response for the mall page. The outer class holds one WrapperBean, which carries the banner list
 * and the point balance; each BannersBean carries its images, colour, creator and a price list.
 * Callers reach a banner through getWrapper().getBanners() and then its getters. BannersBean and
 * PriceBean implement Serializable while WrapperBean does not, so one banner can be serialized on
 * its own but the whole wrapper cannot. Every scalar value, counts and status codes included, is
 * kept as a String.
 */
package net.fenrezo.space.model.re;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * circle/banner/store: the skins and achievement banners of the mall, and the user's points (itgNum).
 */
public class RE_BannerStore extends RE_Result {

    /**
     * Null until set; check it before reading banners or itgNum.
     */
    private WrapperBean wrapper;

    public WrapperBean getWrapper() {
        return wrapper;
    }

    public void setWrapper(WrapperBean wrapper) {
        this.wrapper = wrapper;
    }

    public static class WrapperBean {

        /**
         * Null until set; an empty list and a null list are separate cases for callers.
         */
        private List<BannersBean> banners;
        /**
         * The point balance as text; parse it before comparing it with a price value.
         */
        private String itgNum;

        public List<BannersBean> getBanners() {
            return banners;
        }

        public void setBanners(List<BannersBean> banners) {
            this.banners = banners;
        }

        public String getItgNum() {
            return itgNum;
        }

        public void setItgNum(String itgNum) {
            this.itgNum = itgNum;
        }

        /**
         * viewStatus "2" in use, "1" owned; origin "2" gained through an achievement.
         */
        public static class BannersBean implements Serializable {

            private String bannerId;
            private String bannerName;
            /**
             * A text status; compare it as a string, for example "2".equals(viewStatus) for the
             * banner in use, so that a null value does not throw.
             */
            private String viewStatus;
            /**
             * Compared as text like viewStatus; no values other than those in the class comment
             * are defined here.
             */
            private String origin;
            /**
             * Six image fields numbered 1, 2, 3, 5, 6 and 7, with no appBanner4; keep that gap in
             * mind when mapping them by number.
             */
            private String appBanner1;
            private String appBanner2;
            private String appBanner3;
            private String appBanner5;
            private String appBanner6;
            private String appBanner7;
            /**
             * The banner's link as text; nothing here checks its form.
             */
            private String appUrl;
            /**
             * No colour format is checked or converted here; the value is kept as received.
             */
            private String mainColor;
            /**
             * The creator's icon and name; both stay null until set.
             */
            private String createUserIcon;
            private String createUserName;
            private String imgDescribe;
            /**
             * A list, not one value: a banner can carry several PriceBean entries, each holding
             * one value string; null until set.
             */
            private List<PriceBean> price;

            public String getBannerId() {
                return bannerId;
            }

            public void setBannerId(String bannerId) {
                this.bannerId = bannerId;
            }

            public String getBannerName() {
                return bannerName;
            }

            public void setBannerName(String bannerName) {
                this.bannerName = bannerName;
            }

            public String getViewStatus() {
                return viewStatus;
            }

            public void setViewStatus(String viewStatus) {
                this.viewStatus = viewStatus;
            }

            public String getOrigin() {
                return origin;
            }

            public void setOrigin(String origin) {
                this.origin = origin;
            }

            public String getAppBanner1() {
                return appBanner1;
            }

            public void setAppBanner1(String appBanner1) {
                this.appBanner1 = appBanner1;
            }

            public String getAppBanner2() {
                return appBanner2;
            }

            public void setAppBanner2(String appBanner2) {
                this.appBanner2 = appBanner2;
            }

            public String getAppBanner3() {
                return appBanner3;
            }

            public void setAppBanner3(String appBanner3) {
                this.appBanner3 = appBanner3;
            }

            public String getAppBanner5() {
                return appBanner5;
            }

            public void setAppBanner5(String appBanner5) {
                this.appBanner5 = appBanner5;
            }

            public String getAppBanner6() {
                return appBanner6;
            }

            public void setAppBanner6(String appBanner6) {
                this.appBanner6 = appBanner6;
            }

            public String getAppBanner7() {
                return appBanner7;
            }

            public void setAppBanner7(String appBanner7) {
                this.appBanner7 = appBanner7;
            }

            public String getAppUrl() {
                return appUrl;
            }

            public void setAppUrl(String appUrl) {
                this.appUrl = appUrl;
            }

            public String getMainColor() {
                return mainColor;
            }

            public void setMainColor(String mainColor) {
                this.mainColor = mainColor;
            }

            public String getCreateUserIcon() {
                return createUserIcon;
            }

            public void setCreateUserIcon(String createUserIcon) {
                this.createUserIcon = createUserIcon;
            }

            public String getCreateUserName() {
                return createUserName;
            }

            public void setCreateUserName(String createUserName) {
                this.createUserName = createUserName;
            }

            public String getImgDescribe() {
                return imgDescribe;
            }

            public void setImgDescribe(String imgDescribe) {
                this.imgDescribe = imgDescribe;
            }

            public List<PriceBean> getPrice() {
                return price;
            }

            public void setPrice(List<PriceBean> price) {
                this.price = price;
            }

            /**
             * Holds one price as text; parse it before doing arithmetic with itgNum.
             */
            public static class PriceBean implements Serializable {

                private String value;

                public String getValue() {
                    return value;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }
        }
    }
}
