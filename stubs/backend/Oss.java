/*
 * Part of the backend stand-in (see Backend): the object store the app uploads chat media to. The
 * STS token reply (aliyun/sts_token, for a logged-in user) names this backend's files/ as the
 * store's site, so an object the app PUTs at <site><name> is kept and served back at the same URL
 * (Backend keeps the files).
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Oss {
    Oss(Backend backend) {
        backend.route("aliyun/sts_token", request -> {
            request.uid();
            Map<String, String> data = new LinkedHashMap<>();
            data.put("bucket", "chat");
            data.put("media_directory", "web_media/");
            data.put("OSS_WEB_SITE", backend.baseUrl() + "files/");
            return data;
        });
    }
}
