/*
 * Checks that DateUtils.today() reads the clock on every call and that StringUtils.toSHA1 keeps a
 * digest's leading zero byte as "00" in its hex text.
 */
package br.com.privadex.pedeaiclient.utils;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DateAndHashTest {

    @Test
    public void todayIsTheMomentOfEachCall() throws Exception {
        Date first = DateUtils.today();
        // The 20 ms pause leaves a gap that Date's millisecond resolution can show.
        Thread.sleep(20);
        assertTrue(DateUtils.today().after(first));
    }

    @Test
    public void sha1KeepsTheDigestsLeadingZeroByte() throws Exception {
        assertEquals("005bd3dfa862257d4b4a84aa43c4fca990a0ba4f", StringUtils.toSHA1("senha105"));
    }
}
