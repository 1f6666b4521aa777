/*
 * A started service that, while a resuscitation protocol runs, keeps the screen dimly awake and
 * ticks once a second. onStartCommand takes a time offset and a running flag, replaces any earlier
 * timer, and when running schedules updateTimer and goes foreground with an ongoing-protocol
 * notification. Each tick works out elapsed time from the stored reference; in even-minute windows
 * it loops a sound and vibrates for the first five seconds, then at second 11 stops the sound and
 * replaces the notification with a two-minute reminder. onDestroy cancels the timer before
 * releasing the player and the wake lock.
 */
package com.beldevik.anescritic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.Chronometer;

import java.util.Timer;
import java.util.TimerTask;

public class PlaySoundService extends Service {

    //values for notification
    public static final int NOTIFICATION_ID = 1;
    boolean launch_notificacion = false;
    private static final int MAX_VOLUME = 100;

    /**
     * Offset in milliseconds read from the "time" extra.
     */
    long tiempo;
    /**
     * Reference instant: elapsedRealtime at start plus the offset; each tick measures elapsed time
     * against it.
     */
    long tiempo_transcurrido;
    boolean isRunning;
    MediaPlayer mp;
    Context context;
    /**
     * Static, so a new start command can cancel whichever timer is already ticking and only one
     * ever runs.
     */
    private static Timer timer;
    int remaining;
    Chronometer contador_total;
    /**
     * Acquired in onCreate and released in onDestroy, so the screen stays on (dimmed) for the
     * service's whole life.
     */
    PowerManager.WakeLock wakeLock;

    @Override
    public boolean onUnbind(Intent intent) {

        return super.onUnbind(intent);
    }

    /**
     * Binding is not supported; the service is only started and stopped.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        Log.e("START_SERVICE-->", "YES");
        PowerManager powerManager = (PowerManager) (getApplicationContext()
                .getSystemService(Context.POWER_SERVICE));
        // A screen-dim lock keeps the screen on at low brightness, not just the CPU.
        wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_DIM_WAKE_LOCK),
                "AnestCRITIC:Service");
        wakeLock.acquire();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first, so no later tick uses the released player.
        if (timer != null) {
            timer.cancel();
        }
        if (mp != null) {
            mp.release();
        }
        // Released only if still held, so the release is not repeated.
        if(wakeLock.isHeld()) {
            wakeLock.release();
        }
        Log.e("SERVICE-->", "DESTROYED");
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent i, int flags, int startId) {



        // A sticky restart delivers a null intent; that case, and a command without extras, does
        // nothing and leaves the current timer as it is.
        if ((i != null) && (i.getExtras() != null)){

            Bundle extras = i.getExtras();

            if (i != null) {

                    if (extras == null) {
                        Log.e("Service","null");
                    } else {
                        // Both extras are unboxed directly, so each start command has to carry
                        // "time" and "isRunning".
                        tiempo = (long) extras.get("time");
                        isRunning = (boolean) extras.get("isRunning");
                        Log.e("SERVICE_TIEMPO-->", ""+tiempo);
                        Log.e("SERVICE_RUNNING-->", ""+isRunning);
                        // The tick computes now minus (start + time), so a time of -30000 makes
                        // the first tick read 30 s elapsed, while 0 starts the count at 0.
                        tiempo_transcurrido = SystemClock.elapsedRealtime() + tiempo;
                        Log.e("TIEMPO_TRANSCURRIDO-->", ""+tiempo_transcurrido);
                        // Any earlier timer is stopped before the new one replaces it; with
                        // isRunning false this is all that happens, which stops the alarm.
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = new Timer();

                        try{
                            if (isRunning) {
                                // First tick right away, then once every 1000 ms.
                                timer.scheduleAtFixedRate(new updateTimer(), 0, 1000);
                                //NOTIFICACION PERSONALIZADA
                                initChannels(context);
                                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "default")
                                        .setChannelId("default")
                                        .setContentTitle("AnestCRITIC")
                                        .setContentText("Protocolo RCP en curso")
                                        .setSmallIcon(getNotificationIcon())
                                        .setAutoCancel(true)
                                        .setOngoing(false);
                                Notification notification = notificationBuilder.build();
                                PendingIntent contentIntent;
                                Intent activityIntent = new Intent(context, MainActivity.class);
                                activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                contentIntent = PendingIntent.getActivity(context,0,
                                        activityIntent, 0);
                                notification.contentIntent = contentIntent;
                                // Runs in the foreground under NOTIFICATION_ID; the reminder
                                // posted by the tick uses the same id and so replaces this
                                // notification.
                                startForeground(NOTIFICATION_ID, notification);
                            }
                        }catch (RuntimeException e){
                            Log.e("SERVICE MEMORY ERROR", ""+e.getLocalizedMessage());
                        }
                    }

            }
        }
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    public void initChannels(Context context) {
        // Notification channels exist only from API 26, so earlier versions skip this; repeat
        // calls are made on every reminder with the same "default" id.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("default",
                "AnestCRITIC",
                NotificationManager.IMPORTANCE_HIGH);
        channel.setDescription("Crisis Anestesia");
        notificationManager.createNotificationChannel(channel);
    }

    private int getNotificationIcon() {
        // From Lollipop the small icon is drawn as a silhouette, so the dedicated notification
        // icon is used there.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_notification : R.mipmap.ic_launcher;
    }

    private class updateTimer extends TimerTask {
        @Override
        public void run() {
            // Worked example: 125300 ms elapsed gives 0 hours, 2 minutes (125300 / 60000) and 5
            // seconds ((125300 % 60000) / 1000).
            long tiempo = SystemClock.elapsedRealtime() - tiempo_transcurrido;

            long Hours  = (tiempo / 3600000);
            // Minutes are taken from the part under one hour, so they run 0 to 59.
            remaining   = (int) (tiempo  % 3600000);
            int minutes = remaining / 60000;
            Log.e("MINUTES-->", ""+minutes);
            remaining   = remaining % 60000;
            int seconds = remaining / 1000;
            Log.e("SECONDS-->", ""+seconds);

            remaining   = remaining % 1000;

            NotificationManager notificationManager;

            // Alarm window: even minutes from 2 on (2, 4, 6…, 60, 62…: minutes wrap every hour, so
            // the hours count too). Seconds 0–4 buzz on each tick, and second 11 stops the sound
            // and posts the reminder.
            if(minutes % 2 == 0 && (minutes >= 2 || Hours > 0)){
                if (seconds<5){
                    //Reproduce sonido cada 2 minutos
                    if(mp!=null){
                        mp.start();
                    }else{
                        mp = MediaPlayer.create(context,R.raw.ding);
                        mp.setVolume(1, 1);
                        mp.setLooping(true);
                    }
                    //Vibrate in different ways depending on Android version
                    Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    // Each tick in seconds 0 to 4 vibrates 400 ms, so a full window gives five
                    // pulses.
                    if (Build.VERSION.SDK_INT >= 26) {
                        v.vibrate(VibrationEffect.createOneShot(400, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {//deprecated in API 26
                        v.vibrate(400);
                    }
                }else if (seconds == 11){
                    if(mp!=null){
                        mp.stop();
                        // A stopped player can't start again, so the next window makes a new one.
                        mp.release();
                        mp = null;
                    }
                    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    initChannels(context);
                    // The large icon and the tap action are rebuilt for each reminder.
                    Bitmap icono = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // Tapping the reminder brings MainActivity forward, reusing the existing
                    // instance.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
                    NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
                            .setChannelId("default")
                            .setLargeIcon(icono)
                            .setContentTitle("AnestCRITIC")
                            .setOngoing(false)
                            .setAutoCancel(true)
                            .setContentIntent(pendingIntent)
                            .setSmallIcon(getNotificationIcon())
                            .setStyle(new NotificationCompat.BigTextStyle().bigText("Alarma de 2 min de RCP"))
                            .setContentText("Alarma de 2 min de RCP");
                    // The reminder carries no action buttons.
                    notification.mActions.clear();
                    notificationManager.notify(NOTIFICATION_ID, notification.build());
                }
            }
        }
    }
}
