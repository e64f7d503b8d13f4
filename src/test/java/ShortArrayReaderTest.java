/*
 * Checks ShortArrayReader outside the emulator: a text table loads from the classpath, and a
 * stream that ends before its braces close, or has no braces at all, gives null. The timeout fails
 * any read that never returns.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ShortArrayReaderTest {

    private static short[][][][] read(String text) {
        return new ShortArrayReader(new ByteArrayInputStream(text.getBytes())).readShortArray4D();
    }

    @Test
    public void theTextTablesAreReadOutsideTheEmulatorToo() {
        assertEquals("旅行", ShortArrayReader.readStringTable("/text/menu.txt")[4][0]);
    }

    @Test(timeout = 5000)
    public void aStreamThatEndsBeforeItsBlocksCloseIsNull() {
        assertNull(read("{{{{1,2}}}"));
        assertNull(read("1,2"));
    }
}
