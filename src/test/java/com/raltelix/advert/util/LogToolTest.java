/*
 * Checks that LogTool.e splits a 2500-character message into log entries of 1000, 1000 and 500
 * characters under one tag, and logs a message of exactly 1000 characters as one entry.
 */
package com.raltelix.advert.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogToolTest {

    @Test
    public void logsLongTextIn1000CharacterChunks() {
        // Each run uses its own letter, so a chunk that is cut at the wrong place shows in the
        // captured messages.
        String a = chars('a', 1000), b = chars('b', 1000), c = chars('c', 500);
        LogTool.e("LogToolTest", a + b + c);
        LogTool.e("LogToolTest", a);
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogToolTest")) {
            logged.add(item.msg);
        }
        assertEquals(Arrays.asList(a, b, c, a), logged);
    }

    private static String chars(char ch, int n) {
        // A new char array holds n '\0' characters, so replacing them gives n copies of ch; n of 0
        // gives "".
        return new String(new char[n]).replace('\0', ch);
    }
}
