/*
 * Result holder for a conversion request: three int fields and a url, plus four conversion state
 * constants.
 */
package net.fenrezo.im.model.message;

public class RE_isConverted {

    public static final int UN_CONVERT = 1;		//未转
    public static final int CONVERTING = 2;		//转换中
    public static final int CONVERT_FAIL = 3;	//转换失败
    public static final int CONVERT_SUCCESS = 4;//转换成功

    public int status;
    public int newppt;
    public int convertstatus;
    public String url;



}
