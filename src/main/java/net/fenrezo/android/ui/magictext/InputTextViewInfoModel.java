/*
 * Plain bean holding a text content string and a map of input info, both null until set.
 */
package net.fenrezo.android.ui.magictext;

import java.util.HashMap;

public class InputTextViewInfoModel {
    private String mTextContent;
    /**
     * The getter returns and the setter stores the same map instance, so a caller's later changes
     * to that map show here.
     */
    private HashMap<String,String> mInputInfo;

    public InputTextViewInfoModel() {
    }

    public InputTextViewInfoModel(String textContent) {
        mTextContent = textContent;
    }


    public HashMap<String, String> getInputInfo() {
        return mInputInfo;
    }


    public String getTextContent() {
        return mTextContent;
    }


    public void setInputInfo(HashMap<String, String> inputInfo) {
        mInputInfo = inputInfo;
    }


    public void setTextContent(String textContent) {
        mTextContent = textContent;
    }
}
