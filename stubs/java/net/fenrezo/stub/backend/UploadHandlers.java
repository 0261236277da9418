/*
 * Stands in for the app's servers: the endpoints of the file server (upload/* on the upload host)
 * and other shared endpoints of the android.common library (a parent's children,
 * member/getChildByParentId, from the users' "students"). A file is keyed by the MD5 of its
 * bytes; table "uploadedFiles" {fileKey, md5, fileSize, fileType, url, userId} lists the kept files,
 * which are served back at their url. Block uploads are table "blockUploads" {saveToken, md5,
 * fileSize, blockCount, fileType, userId, blocks: {index: blockMd5}}; the block bytes are kept by
 * their MD5 while the server runs.
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class UploadHandlers implements BackendServer.HandlerGroup {

    /** Error codes of the file server's answers (status false). */
    static final int ERROR_NO_FILE = 100;
    static final int ERROR_CHECKSUM = 101;
    static final int ERROR_UNKNOWN_TOKEN = 102;
    static final int ERROR_BLOCKS_MISSING = 103;

    private static final String FILES_PATH = "/files/";

    private final Map<String, byte[]> mBlocks = new HashMap<>();
    private final SecureRandom mRandom = new SecureRandom();

    @Override
    public void register(BackendServer server) {
        server.plainApi("upload/upload", true, request -> upload(request, false));
        server.plainApi("upload/uploadHead", true, request -> upload(request, true));
        server.plainApi("upload/batchFileIsExist", true, this::batchFileIsExist);
        server.plainApi("upload/blockUploadInit", true, this::blockUploadInit);
        server.plainApi("upload/blockBatchIsExist", true, this::blockBatchIsExist);
        server.plainApi("upload/uploadBlock", true, this::uploadBlock);
        server.plainApi("upload/blockUploadComplete", true, this::blockUploadComplete);
        server.openApi("member/getChildByParentId", true, this::getChildByParentId);
    }

    /** The children of the parent asking, in the shape of M_Child; status "0" for one who left school. */
    private JSONObject getChildByParentId(ApiRequest request) {
        JSONObject parent = request.user();
        if (!parent.getString("userId").equals(request.param("parentId"))) {
            return Answer.fail("只能查看自己的孩子");
        }
        DataStore store = request.store();
        JSONArray students = parent.getJSONArray("students");
        JSONArray childs = new JSONArray();
        for (int i = 0; students != null && i < students.size(); i++) {
            JSONObject student = store.user(students.getString(i));
            if (student == null) {
                continue;
            }
            JSONObject child = new JSONObject(true);
            child.put("studentId", student.getString("userId"));
            child.put("studentName", student.getString("realName"));
            child.put("studentHead", student.getString("userhead"));
            child.put("mobile", student.getString("mobile"));
            child.put("status", student.getString("status"));
            child.put("limitRights", student.getIntValue("limitRights"));
            JSONObject school = store.find("schools", "schoolId", student.getString("schoolId"));
            if (school != null) {
                child.put("schoolId", school.getString("schoolId"));
                child.put("schoolName", school.getString("schoolName"));
            }
            JSONArray classes = student.getJSONArray("classes");
            JSONObject clazz = classes == null || classes.isEmpty() ? null : store.find("classes", "classId", classes.getString(0));
            if (clazz != null) {
                child.put("classId", clazz.getString("classId"));
                child.put("className", clazz.getString("className"));
                child.put("gradeNum", clazz.getString("gradeNum"));
            }
            childs.add(child);
        }
        JSONObject answer = Answer.ok();
        answer.put("childs", childs);
        return answer;
    }

    /**
     * The URL a kept file is served at, by its file key (its MD5); null for a key no upload gave.
     * Other endpoint groups resolve the keys the app sends them with it.
     */
    public static String fileUrl(DataStore store, String fileKey) {
        JSONObject row = store.find("uploadedFiles", "fileKey", fileKey);
        return row == null ? null : row.getString("url");
    }

    /** A single file (upload/upload, or an avatar with upload/uploadHead): kept when its MD5 and size match. */
    private JSONObject upload(ApiRequest request, boolean head) {
        ApiRequest.Part file = request.file("file");
        if (file == null || file.bytes.length == 0) {
            return fail(head, ERROR_NO_FILE, "没有收到文件");
        }
        String md5 = PolicyCodec.md5Hex(file.bytes);
        if (!md5.equalsIgnoreCase(request.param("md5")) || file.bytes.length != request.params().getLongValue("fileSize")) {
            return fail(head, ERROR_CHECKSUM, "文件校验失败");
        }
        JSONObject row = keep(request, md5, file.bytes, extension(file.fileName, request.param("fileType")));
        return done(head, row);
    }

    /** Which of the MD5s name files the server already keeps. */
    private JSONObject batchFileIsExist(ApiRequest request) {
        JSONArray md5List = request.params().getJSONArray("md5List");
        JSONArray data = new JSONArray();
        for (int i = 0; md5List != null && i < md5List.size(); i++) {
            String md5 = md5List.getString(i);
            JSONObject item = new JSONObject(true);
            item.put("fileKey", md5);
            item.put("exist", request.store().find("uploadedFiles", "fileKey", md5) != null);
            data.add(item);
        }
        JSONObject answer = status(true, 0, "");
        answer.put("data", data);
        return answer;
    }

    /** Opens a block upload of a file in blockCount parts; answers its save token. */
    private JSONObject blockUploadInit(ApiRequest request) {
        long fileSize = request.params().getLongValue("fileSize");
        int blockCount = request.params().getIntValue("blockCount");
        String md5 = request.param("md5");
        if (fileSize <= 0 || blockCount <= 0 || md5.isEmpty()) {
            return status(false, ERROR_NO_FILE, "分片参数错误");
        }
        JSONObject row = new JSONObject(true);
        row.put("saveToken", new BigInteger(130, mRandom).toString(32));
        row.put("md5", md5.toLowerCase());
        row.put("fileSize", fileSize);
        row.put("blockCount", blockCount);
        row.put("fileType", request.param("fileType"));
        row.put("userId", request.userId());
        row.put("blocks", new JSONObject());
        request.store().insert("blockUploads", row);
        JSONObject answer = status(true, 0, "");
        answer.put("savetoken", row.getString("saveToken"));
        answer.put("host", request.host());
        return answer;
    }

    /**
     * Which blocks the server already has, by their MD5; a block it has is counted as sent at its
     * index of the upload named in the item.
     */
    private JSONObject blockBatchIsExist(ApiRequest request) {
        JSONArray list = request.params().getJSONArray("blockInfoList");
        JSONArray data = new JSONArray();
        for (int i = 0; list != null && i < list.size(); i++) {
            JSONObject info = JSONObject.parseObject(list.getString(i));
            String hash = info.getString("blockHash");
            boolean exist = hash != null && mBlocks.containsKey(hash.toLowerCase());
            JSONObject upload = request.store().find("blockUploads", "saveToken", info.getString("saveToken"));
            if (exist && upload != null) {
                upload.getJSONObject("blocks").put(info.getString("blcokIndex"), hash.toLowerCase());
            }
            JSONObject item = new JSONObject(true);
            item.put("fileKey", hash);
            item.put("exist", exist);
            data.add(item);
        }
        JSONObject answer = status(true, 0, "");
        answer.put("data", data);
        return answer;
    }

    /** One block of an open upload, kept when its MD5 matches. */
    private JSONObject uploadBlock(ApiRequest request) {
        JSONObject upload = request.store().find("blockUploads", "saveToken", request.param("saveToken"));
        if (upload == null) {
            return status(false, ERROR_UNKNOWN_TOKEN, "上传凭证无效");
        }
        ApiRequest.Part block = request.file("block");
        int index = request.params().getIntValue("blockIndex");
        if (block == null || index < 0 || index >= upload.getIntValue("blockCount")) {
            return status(false, ERROR_NO_FILE, "没有收到分片");
        }
        String md5 = PolicyCodec.md5Hex(block.bytes);
        if (!md5.equalsIgnoreCase(request.param("blockMd5"))) {
            return status(false, ERROR_CHECKSUM, "分片校验失败");
        }
        mBlocks.put(md5, block.bytes);
        upload.getJSONObject("blocks").put(String.valueOf(index), md5);
        return status(true, 0, "");
    }

    /** Joins the blocks of an upload in order and keeps the file when it is whole. */
    private JSONObject blockUploadComplete(ApiRequest request) {
        JSONObject upload = request.store().find("blockUploads", "saveToken", request.param("saveToken"));
        if (upload == null) {
            return status(false, ERROR_UNKNOWN_TOKEN, "上传凭证无效");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JSONObject blocks = upload.getJSONObject("blocks");
        for (int i = 0; i < upload.getIntValue("blockCount"); i++) {
            byte[] bytes = mBlocks.get(blocks.getString(String.valueOf(i)));
            if (bytes == null) {
                return status(false, ERROR_BLOCKS_MISSING, "分片不完整");
            }
            out.write(bytes, 0, bytes.length);
        }
        byte[] bytes = out.toByteArray();
        String md5 = PolicyCodec.md5Hex(bytes);
        if (!md5.equals(upload.getString("md5")) || bytes.length != upload.getLongValue("fileSize")) {
            return status(false, ERROR_CHECKSUM, "文件校验失败");
        }
        request.store().remove("blockUploads", "saveToken", upload.getString("saveToken"));
        return done(false, keep(request, md5, bytes, upload.getString("fileType")));
    }

    /** Keeps the bytes under their MD5 (once) and serves them at the row's url. */
    private JSONObject keep(ApiRequest request, String md5, byte[] bytes, String extension) {
        DataStore store = request.store();
        JSONObject row = store.find("uploadedFiles", "fileKey", md5);
        if (row == null) {
            String path = FILES_PATH + md5 + (extension.isEmpty() ? "" : "." + extension);
            store.putFile(path, bytes, contentType(extension));
            row = new JSONObject(true);
            row.put("fileKey", md5);
            row.put("md5", md5);
            row.put("fileSize", bytes.length);
            row.put("fileType", extension);
            row.put("url", BackendServer.UPLOAD_HOST + path);
            row.put("userId", request.userId());
            store.insert("uploadedFiles", row);
        }
        return row;
    }

    /** Re_FileUpload / Re_BlockComplete (status as a boolean), or ResultJson (status as the text "true"). */
    private static JSONObject done(boolean head, JSONObject row) {
        JSONObject answer = status(true, 0, "");
        if (head) {
            answer.put("status", "true");
            answer.put("error", "0");
        }
        answer.put("fileKey", row.getString("fileKey"));
        answer.put("extParam", "");
        answer.put("url", row.getString("url"));
        return answer;
    }

    private static JSONObject fail(boolean head, int error, String message) {
        JSONObject answer = status(false, error, message);
        if (head) {
            answer.put("status", "false");
            answer.put("error", String.valueOf(error));
        }
        return answer;
    }

    private static JSONObject status(boolean ok, int error, String message) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", ok);
        answer.put("error", error);
        answer.put("message", message);
        return answer;
    }

    private static String extension(String fileName, String fileType) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String extension = dot >= 0 ? fileName.substring(dot + 1) : fileType;
        return extension == null ? "" : extension.toLowerCase().replaceAll("[^a-z0-9]", "");
    }

    private static String contentType(String extension) {
        switch (extension) {
            case "png":
                return "image/png";
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "mp3":
                return "audio/mpeg";
            case "mp4":
                return "video/mp4";
            case "apk":
                return "application/vnd.android.package-archive";
            default:
                return "application/octet-stream";
        }
    }

}
