/*
 * Builds the parameter list for a POST JSON request along with its auth fields. signParams merges
 * the provider's common parameters with the request's own and drops those failing
 * XLHttpUtils.checkParameter. It then splits the rest into a key/value map to sign and a
 * pass-through list, serializes the map to JSON and prepends Policy, a signature and Time chosen
 * by API type. File-system calls use a Base64 policy with a salted MD5 hex digest; other calls
 * delegate both values to XLLibCoreUtils.
 */
package net.fenrezo.android.core.http;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;

class ParamSignUtils {
    private static final String POLICY = "Policy";
    private static final String SIGN = "Sign";

    private static final String SIGNATURE = "Signature";
    private static final String TIME = "Time";

    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";

    /**
     * 创建sign！sign是重头！
     * 只能用于post json的字段！
     *
     * @param commonParam    请求参数
     * @param apiType        接口类型，决定签名验证方式
     * @param commonProvider 通用参数
     */
    static List<Parameter> signParams(List<Parameter> commonParam, int apiType, XLApiManager.ICommonParamProvider commonProvider) {
        List<Parameter> reqParams, noSignList;
        // Keyed map, so a later parameter with a repeated key replaces the earlier one; request
        // parameters are appended after common ones and therefore win over a common parameter of
        // the same key.
        Map<Object, Object> signMap = new HashMap<>();
        Parameter p;
        if (commonProvider != null && commonProvider.getCommonParamList() != null) {
            reqParams = commonProvider.getCommonParamList();
        } else {
            reqParams = new ArrayList<>();
        }
        if (commonParam != null && commonParam.size() != 0) {
            reqParams.addAll(commonParam);
        }
        noSignList = new ArrayList<>();
        // Parameters rejected by checkParameter end up in neither the signed JSON nor the returned
        // list.
        for (int i = 0, len = reqParams.size(); i < len; i++) {
            p = reqParams.get(i);
            if (XLHttpUtils.checkParameter(p)) {
                if (p.isNeedSign()) {
                    signMap.put(p.getKey(), p.getValue());
                } else {
                    noSignList.add(p);
                }
            }
        }
        // Stays empty when nothing needs signing; the policy and signature then come out as empty
        // strings, while Time is still added.
        String jsonValue = "";
        if (signMap.size() != 0) {
            jsonValue = JsonUtil.objectToJson(signMap);
        }
        XLHttpUtils.log("REQUEST_PARAM-----> " + jsonValue);
        XLHttpUtils.logNoSignParameters(noSignList);
        // Only API_TYPE_FILE_SYSTEM gets the Base64/MD5 scheme with a "Signature" key; every other
        // type gets the "Sign" key.
        if (apiType == ApiMethod.API_TYPE_FILE_SYSTEM) {
            addFileSystemParam(jsonValue, noSignList);
        } else {
            addOpenApiParam(jsonValue, noSignList);
        }
        return noSignList;
    }

    /**
     * File and byte[] values cannot go into the JSON body, so they are sent unsigned; everything
     * else, null included, returns true.
     */
    static boolean isParamNeedSign(Object obj) {
        if (obj instanceof File || obj instanceof byte[]) {
            return false;
        }
        return true;
    }

    /**
     * 添加 FileSystem 加密数据
     */
    private static void addFileSystemParam(String jsonValue, List<Parameter> paramList) {
        // Android's Base64.DEFAULT appends line breaks, and these exact bytes feed both the policy
        // text and the digest, so the two stay consistent with each other.
        byte[] base64ByteData = Base64.encode(jsonValue.getBytes(), Base64.DEFAULT);
        try {
            Parameter policyParam = new Parameter(POLICY, getFileSystemPolicy(jsonValue, base64ByteData));
            Parameter signParam = new Parameter(SIGNATURE, getFileSystemSign(jsonValue, base64ByteData));
            Parameter timeParam = new Parameter(TIME, getTime());
            // Inserting each at index 0 in reverse leaves the order Policy, Signature, Time, then
            // the unsigned parameters.
            paramList.add(0, timeParam);
            paramList.add(0, signParam);
            paramList.add(0, policyParam);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            XLHttpUtils.log(e);
        }
    }

    /**
     * 添加 API 需要加密数据
     */
    private static void addOpenApiParam(String jsonValue, List<Parameter> paramList) {
        Parameter policyParam = new Parameter(POLICY, getOpenApiPolicy(jsonValue));
        Parameter signParam = new Parameter(SIGN, getOpenApiSign(jsonValue));
        Parameter timeParam = new Parameter(TIME, getTime());
        paramList.add(0, timeParam);
        paramList.add(0, signParam);
        paramList.add(0, policyParam);
    }

    private static String getFileSystemPolicy(String jsonValue, byte[] base64ByteData) throws UnsupportedEncodingException {
        String policy = "";
        if (!TextUtils.isEmpty(jsonValue)) {
            policy = new String(base64ByteData, XLHttpUtils.UTF_8.name());
        }
        return policy;
    }

    private static String getFileSystemSign(String jsonValue, byte[] base64ByteData) throws NoSuchAlgorithmException {
        String sign = "";
        // The digest covers the Base64 bytes followed by the salt bytes; it is computed even for
        // empty JSON but only returned when JSON is present.
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        md5.update(base64ByteData);
        md5.update("YOUR_DIGEST_SALT".getBytes());
        if (!TextUtils.isEmpty(jsonValue)) {
            sign = XLLibCoreUtils.messageDigestToHex(md5);
        }
        return sign;
    }

    private static String getOpenApiPolicy(String jsonValue) {
        String policy = "";
        if (!TextUtils.isEmpty(jsonValue)) {
            policy = XLLibCoreUtils.postJsonEncode(jsonValue, ENCRYPT_KEY);
        }
        return policy;
    }

    private static String getOpenApiSign(String jsonValue) {
        String sign = "";
        if (!TextUtils.isEmpty(jsonValue)) {
            sign = XLLibCoreUtils.encode(jsonValue);
        }
        return sign;
    }

    private static String getTime() {
        // Milliseconds since the Unix epoch, as a decimal string.
        return String.valueOf(System.currentTimeMillis());
    }
}
