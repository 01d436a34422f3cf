/*
 * Builds one pipe-separated device and step record, wraps it in a small binary frame and POSTs it
 * to the log URL from GameConfig. Record, frame and connection are built in that order inside one
 * try, so any failure, from a storage query to the HTTP exchange, is only logged, and an opened
 * connection is closed in finally. Nothing is retried or returned.
 */
package unnamed;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.prirotor.shenmo.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

public final class SendStatisticsRunnable implements Runnable {
	final String info;

	/**
	 * Written as the fourth record field, after the two fixed literals.
	 */
	final int step;

	public SendStatisticsRunnable(int i, String s) {

		step = i;
		info = s;
	}

	@Override
	final public void run() {
		RequestConnection request = null;
		try {
			StringBuffer record = new StringBuffer();

			// Field order: time, the literal new_account_step, 1001, step, sub-channel id, device id,
			// model, resolution, internal size, external size, memory, ABI, then info.
			record.append(DeviceInfo.getCurrentTime()).append("|");
			record.append("new_account_step|");
			record.append("1001|");
			record.append(step).append("|");
			record.append(GameConfig.getChannelIdSub()).append("|");
			record
					.append(DeviceInfo.getDeviceId(MainActivity.instance))
					.append("|");
			record.append(DeviceInfo.getModel()).append("|");
			record.append(
					DeviceInfo
							.getScreenResolution(MainActivity.instance))
					.append("|");
			File dataDir = Environment.getDataDirectory();
			StatFs dataStat = new StatFs(dataDir.getPath());
			long blockSize = dataStat.getBlockSize();
			long blockCount = dataStat.getBlockCount();
			// Total internal size in bytes is block size times block count, e.g. 4096 × 1,000,000
			// = 4,096,000,000; both are longs, so the product is computed in long.
			long internalSize = blockSize * blockCount;
			Log.v("Api.Debug", "MemoryStatusUtilgetTotalInternalMemorySize=" + internalSize);

			record.append(internalSize).append("|");

			File externalDir;
			StatFs externalStat;
			long externalBlockSize;
			long externalBlockCount;
			// Stays -1 when external storage is not mounted, so the field always holds a number.
			long externalSize = -1;
			if (StorageCheck.isExternalStorageMounted())// sdcard
			{
				externalDir = Environment.getExternalStorageDirectory();
				externalStat = new StatFs(externalDir.getPath());
				externalBlockSize = externalStat.getBlockSize();
				externalBlockCount = externalStat.getBlockCount();
				externalSize = externalBlockSize * externalBlockCount;
				
				Log.v("Api.Debug",
						"MemoryStatusUtilgetTotalExternalMemorySize="
								+ (externalBlockSize * externalBlockCount));
			}
			record.append(externalSize).append("|");
			record.append(DeviceInfo.getTotalMemory()).append("|");
			record.append(DeviceInfo.getCpuAbi()).append("|");
			record.append(info);
			request = new RequestConnection(
					GameConfig.getLogUrl(),
					record.toString());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream stream = new DataOutputStream(
					bytes);
			// The payload is the short 2 followed by writeUTF's two-byte length and modified UTF-8
			// text; writeUTF throws if the encoded record exceeds 65535 bytes, which lands in the
			// catch.
			stream.writeShort(2);
			stream.writeUTF(request.record);
			byte payload[] = bytes.toByteArray();
			request.connection = (HttpURLConnection) (new URL(
					request.url)).openConnection();
			// Connecting may take up to 10 s and reading up to 5 s; a timeout throws into the
			// catch.
			request.connection
					.setConnectTimeout(10000);
			request.connection
					.setReadTimeout(5000);
			request.connection.setDoOutput(true);
			request.connection.setDoInput(true);
			request.connection.setUseCaches(false);
			request.connection.setRequestMethod("POST");
			request.outputStream = new DataOutputStream(
					request.connection.getOutputStream());
			// packet: start marker, length, encoded payload, end marker
			request.outputStream
					.writeByte(174);
			byte encoded[] = RequestConnection.encode(payload);
			// The length written is that of the encoded bytes, not of payload.
			request.outputStream.writeInt(encoded.length);
			request.outputStream.write(encoded);
			request.outputStream
					.writeByte(175);
			request.outputStream.flush();
			request.outputStream.close();
			// Reading the response code makes the request complete; the code itself is not
			// checked.
			request.connection.getResponseCode();
			Log.d("Api.Debug", "send date 4" + record.toString());
		} catch (Exception exception) {
			Log.d("Api.Debug", "" + exception.getMessage());
		} finally {
			// request stays null if an exception is thrown before it is built, hence both null
			// checks.
			if (request != null && request.connection != null)
				request.connection.disconnect();
		}
	}
}
