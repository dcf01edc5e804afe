/*
 * Part of the backend stand-in (see Backend): each user's collection (the app's "收藏") of chat
 * messages: type 1 text (kept as sent), 2 voice, 3 image, 4 video, 5 file, with the sender, the
 * message id and the extra the app rebuilds the message from. A collected file is copied within
 * the file store to collection/<its name>, where the collection reads it; collecting one message
 * twice keeps it once. collection/select lists the newest first, with the store's address as the
 * base of the file names; collection/cancel removes one of the user's own items.
 */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Favorites {
    public static final int NO_SUCH_ITEM = 100001;

    private final Backend backend;
    private final List<Map<String, String>> items = new ArrayList<>();
    /** The owner of each item, by collection_id. */
    private final Map<String, String> owners = new HashMap<>();
    private int lastId;

    Favorites(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            items.clear();
            owners.clear();
            lastId = 0;
        });
        backend.route("collection/add", request -> {
            String self = request.uid();
            String messageId = request.text("message_id");
            for (Map<String, String> item : items) {
                if (self.equals(owners.get(item.get("collection_id"))) && !messageId.isEmpty()
                        && messageId.equals(item.get("fromId"))) {
                    return list(self);
                }
            }
            String type = request.text("type");
            String content = request.text("content");
            if (!"1".equals(type)) {
                String name = "collection/" + content.substring(content.lastIndexOf('/') + 1);
                byte[] bytes = backend.file(content);
                if (bytes != null) {
                    backend.putFile(name, bytes);
                }
                content = name;
            }
            Users.User from = backend.users.user(request.text("from_uid"));
            Map<String, String> item = new LinkedHashMap<>();
            String id = String.valueOf(++lastId);
            item.put("collection_id", id);
            item.put("messageId", id);
            item.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
            item.put("fromId", messageId);
            item.put("from_uid", request.text("from_uid"));
            item.put("from_nickname", from == null ? "" : from.nickname);
            item.put("type", type);
            item.put("content", content);
            item.put("extra", request.text("extra"));
            items.add(item);
            owners.put(id, self);
            return list(self);
        });
        backend.route("collection/select", request -> {
            String self = request.uid();
            List<Map<String, String>> mine = list(self);
            int length = request.param("length") == null ? mine.size() : Integer.parseInt(request.text("length"));
            int page = request.param("page") == null ? 1 : Integer.parseInt(request.text("page"));
            int from = Math.min(mine.size(), (page - 1) * length);
            Map<String, Object> data = new HashMap<>();
            data.put("uri", backend.storage.site());
            data.put("list", mine.subList(from, Math.min(mine.size(), from + length)));
            return data;
        });
        backend.route("collection/cancel", request -> {
            String self = request.uid();
            String id = request.text("collection_id");
            if (!self.equals(owners.get(id))) {
                throw new Fail(NO_SUCH_ITEM, "收藏不存在");
            }
            for (int i = 0; i < items.size(); i++) {
                if (id.equals(items.get(i).get("collection_id"))) {
                    items.remove(i);
                }
            }
            owners.remove(id);
            return list(self);
        });
    }

    /** The user's collection, newest first; each item as the app reads it. */
    public List<Map<String, String>> list(String uid) {
        synchronized (backend) {
            List<Map<String, String>> mine = new ArrayList<>();
            for (int i = items.size() - 1; i >= 0; i--) {
                if (uid.equals(owners.get(items.get(i).get("collection_id")))) {
                    mine.add(items.get(i));
                }
            }
            return mine;
        }
    }
}
