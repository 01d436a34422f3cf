/*
 * Downloads the notice configuration on the thread that runs it, stores the trimmed text in
 * MainActivity.noticeData and posts a message with arg1 6 to the activity's updateHandler.
 * MainActivity.noticeState is set to 1 before any request. The loop tries each URL in turn and
 * stops at the first accepted response, so with the single URL here a failure leaves noticeData
 * unchanged and posts no message.
 */
package unnamed;

import android.os.Message;

import com.prirotor.shenmo.MainActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public final class NoticeLoader implements Runnable {
    final MainActivity activity;

    public NoticeLoader(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        List<String> urlPaths = new ArrayList<String>();
        urlPaths.add(GameConfig.getNoticeUrl() + "/shenmo/android/notice/notice.conf");

        MainActivity.noticeState = 1;

        for (String urlPath : urlPaths) {
            HttpURLConnection connection = null;
            try {
                connection = HttpUtils.openConnection(MainActivity.instance, urlPath);
                int responseCode = connection.getResponseCode();
                // Accepts 200 through 302 inclusive; for example 301 is read, 304 is not.
                if (responseCode >= 200 && responseCode <= 302) {
                    InputStream inputStream = connection.getInputStream();
                    // The body is decoded as GB2312.
                    String data = HttpUtils.readStream(inputStream, "gb2312").trim();
                    MainActivity.noticeData = data;
                    connection.disconnect();

                    Message message = new Message();
                    message.arg1 = 6;
                    // Posted only after noticeData is assigned, so the handler sees the new text.
                    activity.updateHandler.sendMessage(message);

                    break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Closes the connection for failed or rejected attempts; the success path has already
            // disconnected and left through break.
            if (connection != null)
                connection.disconnect();
        }
    }
}
