/*
 * Captures the device log as text by running logcat in dump mode and joining each line with CRLF.
 * It then clears the log buffer, so the next capture holds only newer entries. If any exception
 * occurs, the exception's text is returned in place of the log, and the child process is destroyed
 * whenever one was started.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public final class LogCollector {

    public static String readLogcat() {
        Log.d("Api.Debug", "--------getLog start--------");

        String result = "";
        Process process = null;
        try {
            String as[] = {
                    "logcat", "-d"
            };
            process = Runtime.getRuntime().exec(as);
            // A 102400-char buffer cuts the number of underlying reads on large dumps.
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 102400);

            StringBuffer logOutput = new StringBuffer();
            String line = null;

            while ((line = bufferedReader.readLine()) != null) {
                logOutput.append(line).append("\r\n");
            }
            bufferedReader.close();

            // The loop ends only when readLine returns null, so after a complete read this branch
            // clears the log and returns the text.
            if (line == null) {
                clearLogcat();
                return logOutput.toString();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            return exception.toString();
        } finally {
            if (process != null)
                process.destroy();
        }
        return result;
    }

    public static void clearLogcat() {
        Log.d("Api.Debug", "--------clearLog start--------");
        List<String> commandList = new ArrayList<String>();
        commandList.add("logcat");
        commandList.add("-c");
        try {
            // The clear process is started but not waited on, so it may still be running when this
            // returns.
            Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

}
