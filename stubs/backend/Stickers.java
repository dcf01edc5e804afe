/*
 * Part of the backend stand-in (see Backend): each user's stickers (expression/...). An upload
 * keeps the picture as a file and lists it with the size and file code the app sends; the list
 * answers the logged-in user's stickers, oldest first; a delete takes the ids (comma-separated
 * "id") of the user's own stickers. Any other sticker id answers NO_SUCH_STICKER.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Stickers {
    public static final int NO_SUCH_STICKER = 105101;

    private final Backend backend;
    private final List<Map<String, String>> stickers = new ArrayList<>();
    private int lastId;

    Stickers(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            stickers.clear();
            lastId = 0;
        });
        backend.route("expression/getExpression", request -> mine(request.uid()));
        backend.route("expression/uploadExpression", request -> {
            String uid = request.uid();
            byte[] picture = request.file("expression");
            if (picture == null) {
                throw new Fail(NO_SUCH_STICKER, "请选择图片");
            }
            return add(uid, request.fileName("expression"), picture, request.text("filecode"), request.text("pixW"),
                    request.text("pixH"));
        });
        backend.route("expression/deleteExpression", request -> {
            List<Map<String, String>> mine = mine(request.uid());
            List<Map<String, String>> gone = new ArrayList<>();
            for (String id : request.text("id").split(",")) {
                Map<String, String> sticker = find(mine, id);
                if (sticker == null) {
                    throw new Fail(NO_SUCH_STICKER, "表情不存在");
                }
                gone.add(sticker);
            }
            stickers.removeAll(gone);
            return null;
        });
    }

    /** Keeps a sticker of uid's, as an upload does, and gives it as the list shows it. */
    public Map<String, String> add(String uid, String fileName, byte[] picture, String fileCode, String pixW,
                                   String pixH) {
        synchronized (backend) {
            Map<String, String> sticker = new LinkedHashMap<>();
            sticker.put("id", String.valueOf(++lastId));
            sticker.put("uid", uid);
            sticker.put("remote_path", backend.storeFile(fileName, picture));
            sticker.put("typeid", "0");
            sticker.put("filecode", fileCode);
            sticker.put("pixW", pixW);
            sticker.put("pixH", pixH);
            stickers.add(sticker);
            return sticker;
        }
    }

    private List<Map<String, String>> mine(String uid) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> sticker : stickers) {
            if (uid.equals(sticker.get("uid"))) {
                mine.add(sticker);
            }
        }
        return mine;
    }

    private static Map<String, String> find(List<Map<String, String>> list, String id) {
        for (Map<String, String> sticker : list) {
            if (sticker.get("id").equals(id)) {
                return sticker;
            }
        }
        return null;
    }
}
