/*
 * Stands in for the app's servers: the OpenAPI endpoint of the media library (the user's cloud-disk
 * files, "yunpan/getYunResource"), and those files on the download host. Rows: table "yunResources"
 * {diskId, userId, lessonId, filename, filetype, fileextension, filesize, filekey, url, smallurl,
 * and the file's content (text) or colour (images)} in seed-media.json.
 */
package net.fenrezo.stub.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class MediaHandlers implements BackendServer.HandlerGroup {

    private static final String[] RESOURCE_FIELDS = {"diskId", "filename", "filetype", "fileextension",
            "filesize", "filekey", "url", "smallurl"};

    @Override
    public void register(BackendServer server) {
        DataStore store = server.store();
        JSONArray rows = store.table("yunResources");
        for (int i = 0; i < rows.size(); i++) {
            JSONObject row = rows.getJSONObject(i);
            String path = URI.create(row.getString("url")).getPath();
            if ("6".equals(row.getString("filetype"))) {
                store.putFile(path, SystemHandlers.solidPng(240, 160, row.getString("color")), "image/png");
            } else {
                store.putFile(path, row.getString("content").getBytes(StandardCharsets.UTF_8), "application/octet-stream");
            }
        }
        server.openApi("yunpan/getYunResource", true, this::getYunResource);
    }

    /**
     * One page (from 1) of the user's cloud files, of one lesson when lessonId is given, and of one
     * file type unless type is empty or "0".
     */
    private JSONObject getYunResource(ApiRequest request) {
        int page = request.params().getIntValue("page");
        int pageSize = request.params().getIntValue("pageSize");
        if (page < 1 || pageSize < 1) {
            return Answer.fail("分页参数错误");
        }
        String lessonId = request.param("lessonId");
        String type = request.param("type");
        List<JSONObject> rows = request.store().findAll("yunResources", "userId", request.userId());
        JSONArray resources = new JSONArray();
        int skip = (page - 1) * pageSize;
        for (JSONObject row : rows) {
            if (!lessonId.isEmpty() && !lessonId.equals(row.getString("lessonId"))) {
                continue;
            }
            if (!type.isEmpty() && !"0".equals(type) && !type.equals(row.getString("filetype"))) {
                continue;
            }
            if (skip-- > 0) {
                continue;
            }
            if (resources.size() == pageSize) {
                break;
            }
            JSONObject resource = new JSONObject(true);
            for (String field : RESOURCE_FIELDS) {
                resource.put(field, row.getString(field));
            }
            resources.add(resource);
        }
        JSONObject answer = Answer.ok();
        answer.put("resources", resources);
        return answer;
    }
}
