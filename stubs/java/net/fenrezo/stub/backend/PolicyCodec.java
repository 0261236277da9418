/*
 * Stands in for the app's servers: reads the signed request fields the app's ParamSignUtils writes
 * (OpenAPI: AES Policy + MD5 Sign; FileSystem: Base64 Policy + salted MD5 Signature).
 */
package net.fenrezo.stub.backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SignatureException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class PolicyCodec {

    private static final String ENCRYPT_KEY = "YOUR_ENCRYPT_KEY";
    private static final String DIGEST_SALT = "YOUR_DIGEST_SALT";

    private PolicyCodec() {
    }

    /** The params JSON of an OpenAPI call; throws when Policy can't be read or Sign doesn't match. */
    static String decodeOpenApi(String policy, String sign) throws GeneralSecurityException {
        if (isEmpty(policy)) {
            return check("", isEmpty(sign));
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5(ENCRYPT_KEY.getBytes(StandardCharsets.UTF_8)), "AES"));
        String json = new String(cipher.doFinal(base64(policy)), StandardCharsets.UTF_8);
        return check(json, md5Hex(json.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(sign));
    }

    /** The params JSON of a FileSystem call; Signature is the MD5 of the Base64 text plus the salt. */
    static String decodeFileSystem(String policy, String signature) throws GeneralSecurityException {
        if (isEmpty(policy)) {
            return check("", isEmpty(signature));
        }
        String expected = md5Hex((policy + DIGEST_SALT).getBytes(StandardCharsets.UTF_8));
        return check(new String(base64(policy), StandardCharsets.UTF_8), expected.equalsIgnoreCase(signature));
    }

    private static String check(String json, boolean signOk) throws GeneralSecurityException {
        if (!signOk) {
            throw new SignatureException("Sign/Signature does not match the Policy");
        }
        return json;
    }

    private static byte[] base64(String text) {
        return Base64.getDecoder().decode(text.replaceAll("\\s", ""));
    }

    private static byte[] md5(byte[] data) throws GeneralSecurityException {
        return MessageDigest.getInstance("MD5").digest(data);
    }

    /** The MD5 of the bytes in lower-case hex. */
    static String md5Hex(byte[] data) {
        try {
            return hex(md5(data));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
