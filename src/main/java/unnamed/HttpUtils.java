/*
 * Small HTTP and connectivity helpers. openConnection builds an HttpURLConnection with fixed
 * timeouts and headers, and routes it through a gateway when the connected mobile network reports
 * a cmwap APN. readStream turns an input stream into one string, and isNetworkAvailable reports
 * whether any network is connected. openConnection only configures the connection; the caller
 * connects, sends and reads.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils
{
    private static final String logTag;

    static
    {
        logTag = HttpUtils.class.getSimpleName();
    }

    /**
     * Lines are joined with no separator and the result is trimmed, so "a\nb\n" gives "ab". A null
     * charset uses the platform default. The stream is closed once its end is reached.
     */
    public static String readStream(InputStream stream, String charset)
            throws IOException
    {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader;
        if (charset != null){
            reader = new BufferedReader(new InputStreamReader(stream,charset), 4096);
        }else{
            reader = new BufferedReader(new InputStreamReader(stream),4096);
        }
        while (true)
        {
            String line = reader.readLine();
            if (line == null)
            {
                stream.close();
                return builder.toString().trim();
            }
            builder.append(line);
        }
    }

    /**
     * Returns null when any step throws, such as a malformed URL, so callers must check for null.
     * Nothing is connected or sent here.
     */
    public static HttpURLConnection openConnection(Context context, String urlString)
    {
        String host = "";
        String extraInfo = "";
        boolean flag = false;
        HttpURLConnection connection = null;

        Log.v("Api.Debug", "url=" + urlString);
        try{
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo;
            if (connectivityManager != null){
                // Only a connected mobile network whose extra info is "cmwap" switches on the gateway
                // route.
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (networkInfo != null){
                    extraInfo = networkInfo.getExtraInfo();
                    if (extraInfo != null && extraInfo.toLowerCase().equals("cmwap") && networkInfo.isConnected()){
                        Log.v("Api.Debug", "NETWORK cmwap网络可用，请选择cmwap网络");
                        flag = true;
                    }
                }
            }
            if (flag){
                // route the request through the cmwap gateway and pass the real host in a header
                String[] parts = urlString.split("/");
                host = parts[2];
                urlString = urlString.replace(host, "10.0.0.172:80");
                Log.v("Api.Debug", "replace = " + host);
                Log.v("Api.Debug", "wapurl = " + urlString);
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestProperty("X-Online-Host", host);
            }else{
                URL url = new URL(urlString);
                connection = (HttpURLConnection) url.openConnection();
            }
            // Both connecting and reading time out after 30 seconds.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Connection", "Keep-Alive");
        }catch (Exception e){
            e.printStackTrace();
        }
        return connection;
    }

    /**
     * True as soon as any reported network is CONNECTED; a missing manager or network list gives
     * false.
     */
    public static boolean isNetworkAvailable(Context context){
        boolean result = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos != null){
                for (int i = 0; i < networkInfos.length; ++i){
                    if (networkInfos[i].getState() != NetworkInfo.State.CONNECTED){
                        continue;
                    }
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
}
