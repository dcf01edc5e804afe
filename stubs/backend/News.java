/*
 * Part of the backend stand-in (see Backend): the news feed and the H5 games, whose pages are small
 * HTML pages the backend serves (as files, see Backend.storeFile). News: the categories of each
 * news type (toutiao/portal: "1001" headlines, "1002" videos) and, per category, a catalogue of
 * ARTICLES articles paged as asked (toutiao/lists), each counting toward the reading reward. Games:
 * a catalogue of games, each with its page (type "1" pages read the player's nickname from the
 * query), listed by position (game/lists: "1002" the small games, any other position all) and by
 * section of the game page (game/more; "hot" lists the most played first); game/statistics counts
 * a play and keeps the player's recently played games, which the game page (discover/lists) shows
 * with its banner, nav, new and featured sections. The task page's banners lead to games too.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class News {
    static final int ARTICLES = 25;
    static final String[][] CATEGORIES = {{"1001", "1", "推荐"}, {"1001", "2", "科技"}, {"1001", "3", "体育"},
            {"1002", "11", "热门"}, {"1002", "12", "搞笑"}};
    /** xid, name, type, small game ("1"), sections. */
    static final String[][] GAMES = {{"1", "消消乐", "1", "1", "slide nav new"}, {"2", "跳一跳", "0", "1", "nav wonder"},
            {"3", "贪吃蛇", "0", "1", "nav new"}, {"4", "斗地主", "1", "0", "slide nav wonder"},
            {"5", "五子棋", "0", "1", "nav new"}, {"6", "飞机大战", "0", "0", "nav wonder"}};

    private final Backend backend;
    /** Page urls by article id ("catid-n") and game xid, made when first asked for. */
    private final Map<String, String> pages = new HashMap<>();
    private final Map<String, Integer> plays = new HashMap<>();
    private final Map<String, LinkedList<String>> recent = new HashMap<>();

    News(Backend backend) {
        this.backend = backend;
        backend.onReset(() -> {
            pages.clear();
            plays.clear();
            recent.clear();
        });
        backend.route("toutiao/portal", request -> {
            List<Map<String, String>> tabs = new ArrayList<>();
            for (String[] category : CATEGORIES) {
                if (category[0].equals(request.text("type"))) {
                    Map<String, String> tab = new LinkedHashMap<>();
                    tab.put("catid", category[1]);
                    tab.put("catname", category[2]);
                    tabs.add(tab);
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("category_list", tabs);
            return data;
        });
        backend.route("toutiao/lists", request -> {
            String[] category = null;
            for (String[] candidate : CATEGORIES) {
                if (candidate[1].equals(request.text("catid"))) category = candidate;
            }
            if (category == null) throw new Fail(Guilds.REFUSED, "没有这个分类");
            int length = Math.max(1, parse(request.text("length"), 20));
            int from = (Math.max(1, parse(request.text("page"), 1)) - 1) * length;
            List<Map<String, String>> list = new ArrayList<>();
            for (int n = from + 1; n <= Math.min(ARTICLES, from + length); n++) {
                String title = category[2] + "资讯第" + n + "篇";
                Map<String, String> news = new LinkedHashMap<>();
                news.put("title", title);
                news.put("source", "吹牛头条");
                news.put("web_url", page(category[1] + "-" + n, title, "<p>" + title + "的正文。</p>"));
                news.put("is_reward", "1");
                list.add(news);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", list);
            return data;
        });
        backend.route("game/lists", request -> {
            request.uid();
            List<Map<String, String>> games = new ArrayList<>();
            for (String[] game : GAMES) {
                if (!"1002".equals(request.text("position")) || "1".equals(game[3])) games.add(game(game));
            }
            return gamePage(games, request);
        });
        backend.route("game/more", request -> {
            String uid = request.uid();
            String section = request.text("position");
            List<Map<String, String>> games = new ArrayList<>();
            if ("recently".equals(section)) {
                for (String xid : recent.getOrDefault(uid, new LinkedList<>())) games.add(game(GAMES[Integer.parseInt(xid) - 1]));
            } else {
                for (String[] game : GAMES) {
                    if ("hot".equals(section) || game[4].contains(section)) games.add(game(game));
                }
                if ("hot".equals(section)) {
                    games.sort(Comparator.comparing((Map<String, String> game) -> plays.getOrDefault(game.get("xid"), 0)).reversed());
                }
            }
            return gamePage(games, request);
        });
        backend.route("game/statistics", request -> {
            String uid = request.uid();
            String xid = request.text("xid");
            if (parse(xid, 0) < 1 || parse(xid, 0) > GAMES.length) throw new Fail(Guilds.REFUSED, "游戏不存在");
            plays.merge(xid, 1, Integer::sum);
            LinkedList<String> mine = recent.computeIfAbsent(uid, key -> new LinkedList<>());
            mine.remove(xid);
            mine.addFirst(xid);
            return null;
        });
        backend.route("discover/lists", request -> {
            String uid = request.uid();
            List<Map<String, Object>> sections = new ArrayList<>();
            for (String section : new String[]{"slide", "nav", "recently", "new", "wonder"}) {
                List<Map<String, String>> games = new ArrayList<>();
                if ("recently".equals(section)) {
                    for (String xid : recent.getOrDefault(uid, new LinkedList<>())) games.add(game(GAMES[Integer.parseInt(xid) - 1]));
                } else {
                    for (String[] game : GAMES) {
                        if (game[4].contains(section)) games.add(game(game));
                    }
                }
                if (games.isEmpty()) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("gtype", section);
                row.put(section, games);
                sections.add(row);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", sections);
            return data;
        });
    }

    /** How many times a game was played. */
    public int plays(String xid) {
        synchronized (backend) {
            return plays.getOrDefault(xid, 0);
        }
    }

    /** The task page's banners: the games of the slide section. */
    List<Map<String, String>> banners() {
        List<Map<String, String>> banners = new ArrayList<>();
        for (String[] game : GAMES) {
            if (game[4].contains("slide")) {
                Map<String, String> banner = game(game);
                banner.put("title", game[1]);
                banners.add(banner);
            }
        }
        return banners;
    }

    private Map<String, String> game(String[] game) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("xid", game[0]);
        row.put("name", game[1]);
        row.put("icon", "");
        row.put("banner", "");
        row.put("url", page("game-" + game[0], game[1], "<canvas id=\"game\"></canvas>") + "?xid=" + game[0]);
        row.put("type", game[2]);
        row.put("playing_num", String.valueOf(plays.getOrDefault(game[0], 0)));
        row.put("introduction", game[1] + "，好玩停不下来");
        return row;
    }

    private static Map<String, Object> gamePage(List<Map<String, String>> games, Request request) {
        int length = Math.max(1, parse(request.text("length"), 20));
        int from = Math.min(games.size(), (Math.max(1, parse(request.text("page"), 1)) - 1) * length);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", new ArrayList<>(games.subList(from, Math.min(games.size(), from + length))));
        return data;
    }

    /** The url of a small HTML page, stored as a file of the backend the first time. */
    private String page(String key, String title, String body) {
        return pages.computeIfAbsent(key, k -> backend.storeFile(k + ".html", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private static int parse(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
