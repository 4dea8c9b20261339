/*
 * JUnit tests that drive a MultiOutputStream with Probe streams and then check what text each
 * probe recorded and how often it was flushed. JUnit 4 builds a new test instance for each test
 * method, so out, a and b start empty every time. The console switches are static, so tests that
 * set them rely on switchesOff running afterwards.
 */
package serialportutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import org.junit.After;
import org.junit.Test;

public class MultiOutputStreamTest
{
    // Records what it gets and how often it is flushed; a failing one throws on write and flush.
    static class Probe extends OutputStream
    {
        final boolean fail;
        final StringBuilder text = new StringBuilder();
        int flushes;

        Probe(boolean fail)
        {
            this.fail = fail;
        }

        @Override
        public void write(int b) throws IOException
        {
            if (fail)
            {
                throw new IOException("write");
            }
            // Each byte becomes one char, so ASCII test text reads back unchanged.
            text.append((char) b);
        }

        @Override
        public void flush() throws IOException
        {
            // The count is raised before the throw, so a failing probe still shows that flush
            // reached it.
            flushes++;
            if (fail)
            {
                throw new IOException("flush");
            }
        }
    }

    private final MultiOutputStream out = new MultiOutputStream();
    private final Probe a = new Probe(false);
    private final Probe b = new Probe(false);

    // The switches are static, so each test that sets one leaves them off for the next.
    @After
    public void switchesOff()
    {
        ConsoleSettings.REPLACE_CR_WITH_LFCR = false;
        ConsoleSettings.TIME_PREFIX = false;
    }

    @Test
    public void copiesToEveryStreamOnce() throws IOException
    {
        out.addOutputStream(a);
        // The same probe is added twice, yet the assertions expect each byte only once in its
        // text.
        out.addOutputStream(a);
        out.addOutputStream(b);
        out.write('x');
        // Mixes the single-byte write with the array write, so both paths are checked.
        out.write("yz".getBytes());
        assertEquals("xyz", a.text.toString());
        assertEquals("xyz", b.text.toString());
    }

    @Test
    public void removedStreamGetsNothingMore() throws IOException
    {
        out.addOutputStream(a);
        out.addOutputStream(b);
        out.write('x');
        out.removeOutputStream(a);
        out.write('y');
        assertEquals("x", a.text.toString());
        assertEquals("xy", b.text.toString());
    }

    @Test
    public void nullListDoesNothingUntilAStreamIsAdded() throws IOException
    {
        // After a null list, write and flush are expected to return without throwing.
        out.setOutputStreams(null);
        out.write('x');
        out.flush();
        out.addOutputStream(a);
        out.write('y');
        assertEquals("y", a.text.toString());
    }

    @Test
    public void newlineGoesOutAsCrLf() throws IOException
    {
        out.addOutputStream(a);
        ConsoleSettings.REPLACE_CR_WITH_LFCR = true;
        out.write("a\nb".getBytes());
        assertEquals("a\r\nb", a.text.toString());
    }

    @Test
    public void timePrefixStartsEachFollowingLine() throws IOException
    {
        out.addOutputStream(a);
        ConsoleSettings.TIME_PREFIX = true;
        out.write("a\nb\nc".getBytes());
        // Matches the bracketed HH:mm:ss.SSS form from ConsoleSettings.getTimePrefix, then a
        // space.
        String time = "\\[\\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\] ";
        // The first line has no prefix, and each "\n" is followed by one. The actual text is the
        // failure message.
        assertTrue(a.text.toString(), a.text.toString().matches("a\n" + time + "b\n" + time + "c"));
    }

    @Test
    public void failingFlushKeepsStreamAndFlushesTheRest() throws IOException
    {
        Probe failing = new Probe(true);
        out.addOutputStream(a);
        out.addOutputStream(failing);
        out.addOutputStream(b);
        // The failing probe sits between a and b, so all three counts at 1 show that flush goes on
        // past the exception and does not throw.
        out.flush();
        assertEquals(1, a.flushes);
        assertEquals(1, failing.flushes);
        assertEquals(1, b.flushes);
        assertTrue(out.getOutputStreams().contains(failing));
    }

    @Test
    public void failingStreamIsDroppedAndTheNextGetsEveryByte() throws IOException
    {
        Probe failing = new Probe(true);
        out.addOutputStream(failing);
        out.addOutputStream(a);
        // The failing probe comes first, yet a must still receive all of "abc".
        out.write("abc".getBytes());
        assertEquals("abc", a.text.toString());
        assertFalse(out.getOutputStreams().contains(failing));
    }
}
