package serialportutil;

import java.io.FileOutputStream;
import java.io.IOException;

// Example: copies standard input to the screen and to each file named on the command line,
// with "\r\n" line ends and a time prefix on each following line.
class Example
{
    public static void main(String[] args) throws IOException
    {
        ConsoleSettings.REPLACE_CR_WITH_LFCR = true;
        ConsoleSettings.TIME_PREFIX = true;
        MultiOutputStream out = new MultiOutputStream();
        out.addOutputStream(System.out);
        for (int i = 0; i < args.length; i++)
        {
            out.addOutputStream(new FileOutputStream(args[i]));
        }
        System.in.transferTo(out);
        out.flush();
    }
}
