/*
 * Fans out every byte written to it to a list of output streams. Byte arrays are split and sent
 * one byte at a time through write(int), where ConsoleSettings flags decide whether a newline
 * becomes CR LF and whether a time prefix follows it. A stream that throws during a write is
 * removed from the list, while a flush failure is only printed. Adding and removing are
 * synchronized and compare streams with equals.
 */
package serialportutil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// Copies everything written to it to all registered output streams.
class MultiOutputStream extends OutputStream
{
    /**
     * May become null through setOutputStreams, so each method checks for null before use.
     */
    private List<OutputStream> outputStreams;
    public List<OutputStream> getOutputStreams()
    {
        return outputStreams;
    }

    public void setOutputStreams(List<OutputStream> value)
    {
        outputStreams = value;
    }

    public synchronized void addOutputStream(OutputStream os)
    {
        if (outputStreams == null)
        {
            outputStreams = new ArrayList<>();
        }
        // An equal stream already present makes the add a no-op, so each stream receives a byte
        // once.
        boolean exists = false;
        for (int i = 0; i < outputStreams.size(); i++)
        {
            if (outputStreams.get(i).equals(os))
            {
                exists = true;
            }
        }
        if (!exists)
        {
            outputStreams.add(os);
        }
    }

    public synchronized void removeOutputStream(OutputStream os)
    {
        if (outputStreams == null)
        {
            return;
        }
        int index = -1;
        // There is no break, so if the setter supplied duplicates, the last equal entry is the one
        // removed.
        for (int i = 0; i < outputStreams.size(); i++)
        {
            if (outputStreams.get(i).equals(os))
            {
                index = i;
            }
        }
        if (index != -1)
        {
            outputStreams.remove(index);
        }
    }

    public MultiOutputStream()
    {
        setOutputStreams(new ArrayList<>());
    }

    @Override
    public void write(int b) throws IOException
    {
        if (outputStreams == null || outputStreams.size() == 0)
        {
            return;
        }
        for (int i = 0; i < outputStreams.size(); i++)
        {
            OutputStream os = outputStreams.get(i);
            try
            {
                if (ConsoleSettings.REPLACE_CR_WITH_LFCR && b == '\n')
                {
                    os.write('\r');
                    os.write('\n');
                }
                else
                {
                    os.write(b);
                }
                // With both flags on, a newline writes 13, then 10, then the prefix bytes in the
                // default charset.
                if (b == '\n' && ConsoleSettings.TIME_PREFIX)
                {
                    os.write(ConsoleSettings.getTimePrefix().getBytes());
                }
            }
            catch (IOException e)
            {
                // A failing stream is dropped from the list; the next one moves into its slot, so
                // the loop visits this index again.
                removeOutputStream(os);
                i--;
                System.out.println(e);
            }
        }
    }

    @Override
    public void write(byte[] b) throws IOException
    {
        for (int i = 0; i < b.length; i++)
        {
            // Routing each byte through write(int) applies the newline handling to arrays too; the
            // byte is sign-extended, but '\n' is positive, so matching still works.
            write(b[i]);
        }
    }

    @Override
    public void flush() throws IOException
    {
        if (outputStreams == null || outputStreams.size() == 0)
        {
            return;
        }
        for (int i = 0; i < outputStreams.size(); i++)
        {
            try
            {
                outputStreams.get(i).flush();
            }
            catch (IOException e)
            {
                // Unlike write, a failing flush leaves the stream in the list.
                System.out.println(e);
            }
        }
        super.flush();
    }
}
