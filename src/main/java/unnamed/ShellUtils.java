/*
 * log has an empty body, so its calls do nothing. chmod runs the chmod command as a child process,
 * waits for it, then destroys it.
 */
package unnamed;

import java.io.IOException;

public class ShellUtils {
    public static void log(String tag, String s) {
    }

    public static void chmod(String mode, String path) {
        try {
            StringBuilder stringBuilder = (new StringBuilder()).append("chmod ").append(mode).append(" ");
            Process process = Runtime.getRuntime().exec(stringBuilder.append(path).toString());
            try {
                process.waitFor();
            } catch(InterruptedException e) {
                // Restores the interrupt flag that waitFor cleared.
                Thread.currentThread().interrupt();
            } finally {
                process.destroy();
            }
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }
}
