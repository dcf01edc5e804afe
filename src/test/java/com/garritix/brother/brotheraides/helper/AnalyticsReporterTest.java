/*
 * Checks the event id and label each AnalyticsReporter call logs under the "fz" tag, read back
 * through Robolectric's ShadowLog. Calls that should log nothing are made between the ones that
 * should, so the single ordered list comparison proves they add no entry.
 */
package com.garritix.brother.brotheraides.helper;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.Conversation;

/** Analytics events: the event id and label each report gives, and no report without an id. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsReporterTest {
    /**
     * Collects the message of every log line under the "fz" tag, in logging order, so the
     * assertion can compare the whole sequence.
     */
    private static List<String> reported() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("fz")) {
            events.add(item.msg);
        }
        return events;
    }

    @Test
    public void chatEventsTellPrivateFromGroupAndFormattedOnesNeedAnId() {
        AnalyticsReporter.reportChatEvent(Conversation.ConversationType.PRIVATE, "card", "名片");
        AnalyticsReporter.reportChatEvent(Conversation.ConversationType.GROUP, "card", "名片");
        // An empty id produces no entry: six calls are made but only four lines are expected.
        AnalyticsReporter.reportFormattedEvent("", "Tetris", "leisure_game_%1$s", "休闲小游戏_%1$s");
        // The id "7" fills the event id's %1$s and the name "Tetris" fills the label's, giving
        // leisure_game_7 and its label.
        AnalyticsReporter.reportFormattedEvent("7", "Tetris", "leisure_game_%1$s", "休闲小游戏_%1$s");
        // Tab index 0 adds nothing to the expected list, while index 4 logs main_tab_me.
        AnalyticsReporter.reportTabClick(0);
        AnalyticsReporter.reportTabClick(4);
        // The expected lines also fix the "id -> label" format and the order the calls were made
        // in.
        assertEquals(java.util.Arrays.asList("single_chat_card -> 单聊天_名片", "group_chat_card -> 群聊天_名片",
                "leisure_game_7 -> 休闲小游戏_Tetris", "main_tab_me -> 首页_底部tab_我"), reported());
    }
}
