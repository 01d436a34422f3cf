package unnamed;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.prirotor.shenmo.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds one pipe-separated record and POSTs it; any exception is caught and only logged, so
 * nothing reaches the caller.
 */
public final class SendStatisticsRunnable implements Runnable {
	final String info;

	final int step;

	public SendStatisticsRunnable(int i, String s) {

		step = i;
		info = s;
	}

	@Override
	final public void run() {
		RequestConnection requestconnection = null;
		try {
			StringBuffer stringbuffer = new StringBuffer();

			// Field order: time, the literal new_account_step, 1001, step, sub-channel id, device id,
			// model, resolution, internal size, external size, memory, ABI, then info.
			stringbuffer.append(DeviceInfo.getCurrentTime()).append("|");
			stringbuffer.append("new_account_step|");
			stringbuffer.append("1001|");
			stringbuffer.append(step).append("|");
			stringbuffer.append(GameConfig.getChannelIdSub()).append("|");
			stringbuffer
					.append(DeviceInfo.getDeviceId(MainActivity.instance))
					.append("|");
			stringbuffer.append(DeviceInfo.getModel()).append("|");
			stringbuffer.append(
					DeviceInfo
							.getScreenResolution((Context) MainActivity.instance))
					.append("|");
			File file = Environment.getDataDirectory();
			StatFs statfs = new StatFs(file.getPath());
			long l = (long) statfs.getBlockSize();
			long l2 = (long) statfs.getBlockCount();
			// Both int values are widened to long before multiplying, so 4096 × 2,000,000 =
			// 8,192,000,000 does not overflow.
			long l3 = l * l2;
			Log.v("Api.Debug", "MemoryStatusUtilgetTotalInternalMemorySize=" + l3);

			stringbuffer.append(l3).append("|");

			File file1;
			StatFs statfs1;
			long l4;
			long l5;
			// -1 is sent when external storage is not mounted.
			long l6 = -1;
			if (StorageCheck.isExternalStorageMounted())// sdcard
			{
				file1 = Environment.getExternalStorageDirectory();
				statfs1 = new StatFs(file1.getPath());
				l4 = (long) statfs1.getBlockSize();
				l5 = (long) statfs1.getBlockCount();
				l6 = l4 * l5;
				
				Log.v("Api.Debug",
						"MemoryStatusUtilgetTotalExternalMemorySize="
								+ (l4 * l5));
			}
			stringbuffer.append(l6).append("|");
			stringbuffer.append(DeviceInfo.getTotalMemory()).append("|");
			stringbuffer.append(DeviceInfo.getCpuAbi()).append("|");
			// info follows the last separator as is, so any pipe inside it splits into extra
			// fields.
			stringbuffer.append(info);
			requestconnection = new RequestConnection(
					GameConfig.getLogUrl(),
					stringbuffer.toString());
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			DataOutputStream dataoutputstream = new DataOutputStream(
					bytearrayoutputstream);
			// writeUTF prefixes its own two-byte length and throws if the record encodes to more
			// than 65535 bytes.
			dataoutputstream.writeShort(2);
			dataoutputstream.writeUTF(requestconnection.value);
			byte abyte0[] = bytearrayoutputstream.toByteArray();
			requestconnection.connection = (HttpURLConnection) (new URL(
					requestconnection.name)).openConnection();
			// 10 s to connect, 5 s per read.
			requestconnection.connection
					.setConnectTimeout(10000);
			requestconnection.connection
					.setReadTimeout(5000);
			requestconnection.connection.setDoOutput(true);
			requestconnection.connection.setDoInput(true);
			requestconnection.connection.setUseCaches(false);
			requestconnection.connection.setRequestMethod("POST");
			requestconnection.outputStream = new DataOutputStream(
					requestconnection.connection.getOutputStream());
			// packet: start marker, length, encoded payload, end marker
			requestconnection.outputStream
					.writeByte(174);
			byte abyte1[] = RequestConnection.encode(abyte0);
			// The length written is that of the encoded bytes, not of abyte0.
			requestconnection.outputStream.writeInt(abyte1.length);
			requestconnection.outputStream.write(abyte1);
			requestconnection.outputStream
					.writeByte(175);
			requestconnection.outputStream.flush();
			requestconnection.outputStream.close();
			// Reading the response code completes the exchange; its value is not checked.
			requestconnection.connection.getResponseCode();
			Log.d("Api.Debug", "send date 4" + stringbuffer.toString());
		} catch (Exception exception) {
			Log.d("Api.Debug", "" + exception.getMessage());
		} finally {
			if (requestconnection != null && requestconnection.connection != null)
				requestconnection.connection.disconnect();
		}
	}
}
