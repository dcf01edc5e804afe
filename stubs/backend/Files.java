/*
 * Part of the backend stand-in (see Backend): where the app puts its files. aliyun/sts_token tells
 * a signed-in user the object store to upload to (bucket, media directory, site); the store is the
 * Backend's own: a PUT under files/ keeps the object, a GET serves it back.
 */
package backend;

import java.util.HashMap;
import java.util.Map;

public final class Files {
    public static final String BUCKET = "media";
    public static final String MEDIA_DIRECTORY = "web_media/";

    private final Backend backend;

    Files(Backend backend) {
        this.backend = backend;
        backend.route("aliyun/sts_token", request -> {
            request.uid();
            Map<String, String> data = new HashMap<>();
            data.put("bucket", BUCKET);
            data.put("media_directory", MEDIA_DIRECTORY);
            data.put("OSS_WEB_SITE", site());
            return data;
        });
    }

    /** The object store's address: an object is at site() + its name. */
    public String site() {
        return backend.baseUrl() + "files/";
    }
}
