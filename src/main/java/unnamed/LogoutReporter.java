/*
 * Sends a type 3 report to the push URL containing the sub-channel id, PushAlarmHelper.nextPushId,
 * an EnterFlag, and serverId and accountId from the PERSISTENT file. It first calls
 * MainActivity.loadPlatformInfo with 4 and sets the shared PushAlarmHelper.pushState to 0, so
 * EnterFlag goes out as 0 unless another thread changes it in between. The server's reply is not
 * examined.
 */
package unnamed;

import android.app.Activity;

import com.prirotor.shenmo.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class LogoutReporter implements Runnable {
    final Activity activity;

    LogoutReporter(Activity activity) {
        this.activity = activity;
    }

    public final void run() {
        Activity activity = this.activity;

        MainActivity.loadPlatformInfo(activity, 4);
        // Reset before the message is built; SessionInfoReporter reads the same static field
        // without resetting it.
        PushAlarmHelper.pushState = 0;

        JSONObject msg = new JSONObject();

        try {
            msg.put("Channelid_sub", GameConfig.getChannelIdSub());
            msg.put("currPushId", PushAlarmHelper.nextPushId);
            msg.put("EnterFlag", PushAlarmHelper.pushState);

            // Same path as in AlarmReporter: sdcardRoot joined directly to the data directory,
            // then PERSISTENT.
            File file = new File(UpdatePaths.sdcardRoot + activity.getApplicationInfo().dataDir + File.separator + "PERSISTENT");

            if (file.exists()) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String line = null;
                    StringBuffer buffer = new StringBuffer();
                    // Lines are joined without separators before parsing.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    reader.close();
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject jsonObject = new JSONObject(buffer.toString());
                    for (Iterator<String> iter = jsonObject.keys(); iter
                            .hasNext();) {
                        String key = iter.next();
                        // Values are copied as strings, so a numeric serverId is sent as text.
                        String value = jsonObject.getString(key);
                        map.put(key, value);
                    }

                    if (map.containsKey("serverId")) {
                        msg.put("serverId", map.get("serverId"));
                    }

                    if (map.containsKey("accountId")) {
                        String accountId = map.get("accountId");
                        msg.put("accountId", accountId);
                    }
                } catch (FileNotFoundException e) {
                    // JSONException from a malformed file is not caught here. It reaches the outer
                    // catch, and because nothing follows in that try, the request is still sent
                    // with the fields added so far.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // send performs the whole request and its own disconnect; any reply it stores is ignored
        // here.
        ServerConnection connection = new ServerConnection(GameConfig.getPushUrl());
        CommonRequestPacket sendPacket = new CommonRequestPacket();
        sendPacket.setType((byte) 3);
        sendPacket.setJson(msg.toString());
        connection.send(sendPacket);
        connection.disconnect();
    }
}
