package net.fenrezo.xuelets.app.user.educationvip.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * Answer of memberService/getEiInfo: the education service on sale, its yearly price, its text and
 * its pictures.
 */
public class EducationInfoMode extends RE_Result {
    public String asId;
    public String price;
    public String content;
    public List<String> imgList;
}
