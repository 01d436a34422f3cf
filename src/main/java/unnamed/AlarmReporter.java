/*
 * Runs when a push alarm fires. If HttpUtils.isNetworkAvailable and PushAlarmHelper.isInPushWindow
 * both return true, it builds a JSON report from several sources: the saved push id, device
 * details, fields from a PERSISTENT file, and version and channel ids. It sends the report to the
 * push URL as a type 1 CommonRequestPacket through ServerConnection and passes any non-empty reply
 * text to PushAlarmHelper.handlePushMessage. Failures while building the report are printed, not
 * rethrown, so the request still goes out with whatever fields were added before the failure.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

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

final class AlarmReporter implements Runnable {
    /**
     * Used for every later step: the network check, preferences, the PERSISTENT path and the reply
     * handling.
     */
    final Context context;

    AlarmReporter(Context context) {
        this.context = context;
    }

    public final void run() {
        Log.d("Api.Debug", "onTimeUp");

        Context context = this.context;

        // Both checks return before anything is built or sent, so a failed check costs no network
        // traffic.
        if (!HttpUtils.isNetworkAvailable(context)) {
            return;
        }

        if (!PushAlarmHelper.isInPushWindow(context, -1, -1)) {
            return;
        }

        MainActivity.loadPlatformInfo(context, 3);

        JSONObject msg = new JSONObject();

        try {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Read from the default shared preferences under PushAlarmHelper.requestPushIdKey; a
            // push id that was never stored is sent as 0.
            msg.put("currPushId", preferences.getInt(PushAlarmHelper.requestPushIdKey, 0));

            msg.put("memorytotal", DeviceInfo.getTotalMemory());
            msg.put("memoryunused", DeviceInfo.getAvailableMemory(context));
            msg.put("nettpye", DeviceInfo.getNetworkType(context));
            msg.put("model", DeviceInfo.getModel());
            msg.put("provider", DeviceInfo.getOperator(context));
            msg.put("resolution", DeviceInfo.getScreenResolution(context));
            msg.put("cpucores", DeviceInfo.getCpuCoreCount());
            msg.put("releaseversion", GameConfig.getReleaseVersion());
            msg.put("IMEICode", DeviceInfo.getDeviceId(context));

            // UpdatePaths.sdcardRoot is joined directly to the app's data directory with no
            // separator added between them, then PERSISTENT is appended.
            File file = new File(UpdatePaths.sdcardRoot + context.getApplicationInfo().dataDir + File.separator + "PERSISTENT");

            if (file.exists()) {
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                    String line = null;
                    StringBuffer buffer = new StringBuffer();
                    // Lines are joined with no separator, so the file's JSON is parsed without its
                    // line breaks.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    reader.close();
                    Map<String, String> map = new HashMap<String, String>();
                    JSONObject jsonObject = new JSONObject(buffer.toString());
                    // Every top-level value is copied as a string through getString, so a number
                    // or nested object in the file is sent in its text form.
                    for (Iterator<String> iter = jsonObject.keys(); iter
                            .hasNext();) {
                        String key = iter.next();
                        String value = jsonObject.getString(key);
                        map.put(key, value);
                    }

                    if (map.containsKey("username")) {
                        msg.put("username", map.get("username"));
                    }
                    if (map.containsKey("serverName")) {
                        msg.put("serverName", map.get("serverName"));
                    }
                    if (map.containsKey("serverId")) {
                        msg.put("serverId", map.get("serverId"));
                    }
                    if (map.containsKey("lasetLoginTime")) {
                        msg.put("lasetLoginTime", map.get("lasetLoginTime"));
                    }
                    if (map.containsKey("extend")) {
                        msg.put("extend", map.get("extend"));
                    }
                    if (map.containsKey("accountId")) {
                        String accountId = map.get("accountId");
                        msg.put("accountId", accountId);

                        // Role fields are stored per account. For accountId "42" the code looks up
                        // "42saveRoleName" and the other suffixed keys, and writes each one found
                        // under the unprefixed name such as "saveRoleName".
                        String roleNameKey = accountId + "saveRoleName";
                        String roleIdKey = accountId + "saveRoleId";
                        String roleLvlKey = accountId + "saveRoleLvl";
                        String roleVipKey = accountId + "saveRoleVip";

                        if (map.containsKey(roleNameKey)) {
                            msg.put("saveRoleName", map.get(roleNameKey));
                        }

                        if (map.containsKey(roleIdKey)) {
                            msg.put("saveRoleId", map.get(roleIdKey));
                        }

                        if (map.containsKey(roleLvlKey)) {
                            msg.put("saveRoleLvl", map.get(roleLvlKey));
                        }

                        if (map.containsKey(roleVipKey)) {
                            msg.put("saveRoleVip", map.get(roleVipKey));
                        }
                    }
                } catch (FileNotFoundException e) {
                    // A missing file, a read error or malformed JSON drops only the PERSISTENT
                    // fields. The version and channel fields below are still added.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // currentversion defaults to "0" and is trimmed before being sent as VersionName.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String resVersion = preferences.getString("currentversion", "0").trim();
            final int versionCode = DeviceInfo.getVersionCode(context);
            msg.put("VersionName", resVersion);
            msg.put("VersionCode", versionCode);
            msg.put("channelid_sub", GameConfig.getChannelIdSub());
            msg.put("channelid", GameConfig.getChannelId());
        } catch (JSONException e) {
            // A failing msg.put ends field collection here; later fields are absent, but the
            // request below is still sent.
            e.printStackTrace();
        }

        Log.d("Api.Debug", "alarm time up");

        // send blocks until the reply is read or fails, and it disconnects in its own finally
        // block, so the disconnect at the end runs a second time.
        ServerConnection connection = new ServerConnection(GameConfig.getPushUrl());
        CommonRequestPacket sendPacket = new CommonRequestPacket();
        sendPacket.setType((byte) 1);
        sendPacket.setJson(msg.toString());
        connection.send(sendPacket);
        // Stays null when the status is not 200, the reply code is unknown or the send threw.
        Packet response = connection.response;
        if (null != response) {
            JsonResponsePacket responsePacket = (JsonResponsePacket) response;
            String resultStr = responsePacket.getText();
            // The reply is read as a JsonResponsePacket; an empty text is not passed on.
            if (!"".equals(resultStr)) {
                PushAlarmHelper.handlePushMessage(context, responsePacket.getText());
            }
        }
        connection.disconnect();
    }
}
