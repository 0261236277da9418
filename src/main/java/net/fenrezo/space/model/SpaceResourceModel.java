/*
 * Wraps one SpaceResourceDetail for display, turning its raw fields into labels, an icon resource,
 * a formatted size and a formatted time, and adds a per-item expand flag. Most getters fall back
 * to an empty string or a default when the detail is null. The setters write straight through to
 * the wrapped detail, so anyone else holding that detail sees the change.
 */
package net.fenrezo.space.model;

import android.text.TextUtils;

import java.io.Serializable;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.space.R;

public class SpaceResourceModel implements Serializable {
    private SpaceResourceDetail mSpaceResourceDetail;
    /**
     * The expanded state lives only on this wrapper and is never copied into the detail.
     */
    private boolean isExpand;

    public SpaceResourceModel(SpaceResourceDetail spaceResourceDetail) {
        mSpaceResourceDetail = spaceResourceDetail;
    }

    public boolean changeExpand() {
        isExpand = !isExpand;
        return isExpand;
    }

    /**
     * Flips the sticky flag on the detail. A status that CommonUtil.isZero treats as zero becomes
     * 1, and any other value, such as 2, becomes 0.
     */
    public void changeStickyTop() {
        if (CommonUtil.isZero(mSpaceResourceDetail.getStickyStatus())) {
            mSpaceResourceDetail.setStickyStatus(1);
        } else {
            mSpaceResourceDetail.setStickyStatus(0);
        }
    }

    public String getGradeId() {
        return mSpaceResourceDetail == null ? "" : mSpaceResourceDetail.getGradeId();
    }

    /**
     * Picks the icon from the file type that XLFileExtension derives from the URL, with a generic
     * big icon when there is no detail.
     */
    public int getIcon() {
        if (mSpaceResourceDetail == null) {
            return R.mipmap.ic_filetype_big_other;
        }
        String url = mSpaceResourceDetail.getUrl();
        String fileType = XLFileExtension.getFileType(url);
        return XLFileHelper.getBigFileIcons(fileType);

    }

    public String getId() {
        return mSpaceResourceDetail == null ? "" : mSpaceResourceDetail.getId();
    }

    public String getName() {
        return mSpaceResourceDetail == null ? "" : mSpaceResourceDetail.getFileName();
    }

    /**
     * Divides by 1024 per step and stops at the first unit below 1024. For example, 512 gives
     * "512B"; 1536 gives kb 1.5, formatted with "KB"; and 2097152 gives kb 2048, then mb 2.0 with
     * "MB". A size of exactly zero returns a fixed text label, and "0B" appears only when the
     * detail is missing.
     */
    public String getResourceLength() {
        if (mSpaceResourceDetail == null) {
            return "0B";
        }
        long length = mSpaceResourceDetail.getFileSize();
        if (length == 0) {
            return "未知";
        } else if (length < 1024) {
            return length + "B";
        }
        float kb = length / 1024f;
        if (kb < 1024) {
            return ConvertUtil.toFloatWithPoint(kb) + "KB";
        }

        float mb = kb / 1024;
        if (mb < 1024) {
            return ConvertUtil.toFloatWithPoint(mb) + "MB";
        }

        float gb = mb / 1024;
        return ConvertUtil.toFloatWithPoint(gb) + "GB";
    }

    public SpaceResourceDetail getSpaceResourceDetail() {
        return mSpaceResourceDetail;
    }

    public String getSubjectId() {
        return mSpaceResourceDetail == null ? "" : mSpaceResourceDetail.getSubjectId();
    }

    public String getUpdateTime() {
        if (mSpaceResourceDetail == null) {
            return "";
        }
        long time = mSpaceResourceDetail.getUpdateTime();
        // The update time is formatted by DateTimeUtil as year-month-day hour:minute.
        return DateTimeUtil.longToDateStr(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * Joins the name from getName and the suffix with a dot, so "notes" and "pdf" give
     * "notes.pdf".
     */
    public String getWholeName() {
        if (mSpaceResourceDetail == null) {
            return "";
        }
        String fileSuffix = mSpaceResourceDetail.getFileSuffix();
        String name = getName();
        return name + "." + fileSuffix;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * True only when there is a detail and its sticky status is not zero, the same test
     * changeStickyTop uses to decide which way to flip.
     */
    public boolean isSticky() {
        return mSpaceResourceDetail != null && !CommonUtil.isZero(mSpaceResourceDetail.getStickyStatus());
    }

    /**
     * Uses the same URL-based file type as getIcon and compares it with the video type.
     */
    public boolean isVideo() {
        String url = mSpaceResourceDetail.getUrl();

        String fileType = XLFileExtension.getFileType(url);
        return TextUtils.equals(fileType, XLFileExtension.TYPE_VIDEO);
    }

    public void setGradeId(String gradeId) {
        if (mSpaceResourceDetail != null) {
            mSpaceResourceDetail.setGradeId(gradeId);
        }
    }

    public void setSubjectId(String subjectId) {
        if (mSpaceResourceDetail != null) {
            mSpaceResourceDetail.setSubjectId(subjectId);
        }
    }
}
