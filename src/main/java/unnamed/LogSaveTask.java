/*
 * Captures the device log, hands it to the given LogService and writes the same text to
 * shenmo_log.txt. It then stops the service: either the service stops itself, or
 * LogService.postOnDestroy is cleared first and stopService is issued. Any exception is only
 * printed, and the service is left running.
 */
package unnamed;

import android.content.Intent;

import com.prirotor.shenmo.log.LogService;

public final class LogSaveTask implements Runnable {
    final LogService service;
    final boolean selfStop;

    public LogSaveTask(LogService service, boolean selfStop) {
        this.service = service;
        this.selfStop = selfStop;
    }

    public void run() {
        try {
            String dataString = LogCollector.readLogcat();
            service.postLog(dataString);
            LogService.writeToSdcard("shenmo_log.txt", dataString);
            if (selfStop) {
                (LogService.getService()).stopSelf();
            } else {
                LogService.postOnDestroy = false;
                Intent it = new Intent();
                it.setClass(LogService.getService(), LogService.class);
                service.stopService(it);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
