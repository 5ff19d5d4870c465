/*
 * Service that, on each start, either sends a recognition request packet without retry or only
 * logs a boot-complete notice, chosen by an integer command extra.
 */
package smart.speaker.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.dobby.DingDangWup.QubeWupManager;

import qrom.component.log.QRomLog;

public class RecognizeService extends Service {

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ){
        // A null intent returns START_NOT_STICKY; otherwise the result comes from the superclass.
        if (intent != null) {
            // 命令 1 发送识别请求, 命令 2 为开机完成通知
            if (1 == intent.getIntExtra("key_extra_command", 1)) {
                QRomLog.i("SmartSpeakerService", "RecognizeService requestWupNoRetry");
                UniPacket packet = WupDataFactory.buildRecognizedReq(this);
                QubeWupManager.getInstance().requestWupNoRetry(0, 1000, packet, 10000L);
            } else if (2 == intent.getIntExtra("key_extra_command", 1)) {
                QRomLog.i("SmartSpeakerService", "RecognizeService ACTION_BOOT_COMPLETED in");
            }
            return super.onStartCommand( intent, flags, startId );
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind( Intent intent ){
        return null;
    }
}
