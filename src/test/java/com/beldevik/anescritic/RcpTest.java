/*
 * Tests the CPR page: its counter, sounds and vibration; its survival across rotation and Back;
 * link handling in its WebView; and the PlaySoundService that keeps time while the page is not
 * shown. Each test starts on the first row of the RCP index in a VisorPDF, and page time moves by
 * idling the main looper. The service runs its timer on a real thread, so its tests move only the
 * system clock and poll with espera. Host-part helpers make the window, player and engine behave
 * as on a device.
 */
package com.beldevik.anescritic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RcpTest {

    /**
     * Not final, because gira replaces it with the recreated activity.
     */
    private MainActivity main = Escenario.abrirAppConAvisoAceptado();
    private VisorPDF visor;

    /**
     * The shadow player needs media info for each source it is given; here every source is 400 ms
     * long with no preparation delay.
     */
    @Before
    public void abreLaPrimeraPaginaDeRcp() {
        // The host's part: every sound the app hands the player is a 400 ms ding.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo(400, 0));
        Fragment rcp = Escenario.menuLateral(main, R.id.nav_rcp);
        visor = (VisorPDF) Escenario.pulsarFila(main, (ListView) rcp.getView().findViewById(R.id.listIndice), 0);
    }

    /**
     * The host's part: the window is shown (Robolectric leaves it GONE), so the counter runs, and
     * drawing a frame takes no clock time.
     */
    private void muestraLaVentana() {
        main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        ShadowChoreographer.setPaused(true);
    }

    private void pulsa(int boton) {
        muestraLaVentana();
        visor.getView().findViewById(boton).performClick();
    }

    private String pasan(int segundos) {
        // The extra 10 ms lets the tick due at the last whole second run before the text is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(segundos * 1000L + 10));
        return ((TextView) visor.getView().findViewById(R.id.contadorHeader)).getText().toString();
    }

    private boolean vibra() {
        return shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating();
    }

    private int barra() {
        return visor.getView().findViewById(R.id.linear_contador).getVisibility();
    }

    /** The host's part: a rotation hides the window, and the activity is made again. */
    private void gira() {
        main.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.GONE);
        ShadowChoreographer.setPaused(false);
        // One frame's time, so work posted for the next frame runs before the activity is made
        // again.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        Escenario.actividad.recreate();
        main = Escenario.actividad.get();
        muestraLaVentana();
    }

    /** The host's part: as on a device, the engine goes back after the call returns. */
    @Implements(WebView.class)
    public static class MotorQueVuelveDespues extends ShadowWebView {
        @Implementation
        @Override
        protected void goBack() {
            // Posting defers the real back step until the main looper next runs, which
            // Escenario.pantalla does with its idle.
            new Handler(Looper.getMainLooper()).post(super::goBack);
        }
    }

    /** The host's part: the player keeps to a device's states. */
    private static void comoEnUnDispositivo(android.media.MediaPlayer reproductor) {
        shadowOf(reproductor).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    @Test
    public void elContadorCuentaYAvisaEnLosPrimerosSegundosDeCadaMinutoParDesdeElSegundo() {
        comoEnUnDispositivo(visor.playerDing);
        assertEquals(View.VISIBLE, barra());
        pulsa(R.id.btn_play_pause);
        // At 1:00, an odd minute, there is no vibration; at 2:00, an even one, it vibrates and the
        // ding is playing.
        assertEquals("00:01:00", pasan(60));
        assertFalse(vibra());
        assertEquals("00:02:00", pasan(60));
        assertTrue(vibra());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(visor.playerDing).getState());
        // By six seconds past the minute the alert has stopped, and it does not start at 3:00.
        assertEquals("00:02:06", pasan(6));
        assertFalse(vibra());
        assertEquals("00:03:00", pasan(54));
        assertFalse(vibra());
        // Still vibrating at 4:04, so the alert covers the fourth second of an even minute but is
        // over by the sixth.
        assertEquals("00:04:04", pasan(64));
        assertTrue(vibra());
        // 244 s plus 3356 s is exactly 3600 s, shown as 01:00:00, an even minute that vibrates.
        assertEquals("01:00:00", pasan(3356));
        assertTrue(vibra());
    }

    @Test
    public void pausarConservaElTiempoReanudarSigueYReiniciarVuelveACero() {
        pulsa(R.id.btn_play_pause);
        assertEquals("00:01:30", pasan(90));
        pulsa(R.id.btn_play_pause);
        // While paused, a minute goes by without changing the text; resuming carries on from 1:30
        // to 1:40.
        assertEquals("00:01:30", pasan(60));
        pulsa(R.id.btn_play_pause);
        assertEquals("00:01:40", pasan(10));
        pulsa(R.id.btn_reset);
        // After reset the text reads "00:00", without the hours field, and stays there over 10 s,
        // so the counter is stopped too.
        assertEquals("00:00", pasan(10));
    }

    @Test
    public void alGirarLaPantallaSiguenLaPaginaYElContador() {
        // The host's part: the engine records the page it loaded.
        ShadowWebView motor = shadowOf(visor.getWebview());
        // Without this history entry the rebuilt view has no page to restore, which is the case
        // the next test covers.
        motor.pushEntryToHistory(motor.getLastLoadedUrl());
        pulsa(R.id.btn_play_pause);
        assertEquals("00:00:30", pasan(30));
        gira();
        // The rebuilt view shows the same page, and the counter goes from 00:00:30 to 00:00:40
        // with no further tap.
        assertEquals("file:///android_asset/rcp/01.htm#", visor.getWebview().getUrl());
        assertEquals("00:00:40", pasan(10));
        pulsa(R.id.btn_play_pause);
        // This tap pauses the counter, so the rotated screen still knew it was running.
        assertEquals("00:00:40", pasan(10));
    }

    @Test
    public void dejarUnaPaginaQueElMotorAunNoHaCargadoNoFalla() {
        // The engine has recorded no page, so the view rebuilt by the rotation has none.
        gira();
        // Leaving the page must not throw even though the rebuilt WebView has no URL.
        Escenario.menuLateral(main, R.id.nav_inicio);
        assertTrue(Escenario.pantalla(main) instanceof Inicio);
    }

    @Test
    @Config(shadows = MotorQueVuelveDespues.class)
    public void atrasDesdeUnaPaginaSinContadorALaDeRcpMuestraElContador() {
        WebView web = visor.getWebview();
        ShadowWebView motor = shadowOf(web);
        motor.pushEntryToHistory(motor.getLastLoadedUrl());
        motor.getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/clinica/01.htm");
        motor.pushEntryToHistory(motor.getLastLoadedUrl());
        // A link to a non-RCP page hides the counter bar.
        assertEquals(View.GONE, barra());
        // Back goes through the deferred goBack, and pantalla's idle lets it run before the URL
        // and the bar are read.
        main.onBackPressed();
        Escenario.pantalla(main);
        assertEquals("file:///android_asset/rcp/01.htm#", web.getUrl());
        assertEquals(View.VISIBLE, barra());
    }

    @Test
    public void trasPausarYReanudarElServicioRecibeElTiempoQueMuestraLaPantalla() {
        pulsa(R.id.btn_play_pause);
        pasan(50);
        pulsa(R.id.btn_play_pause);
        pasan(20);
        pulsa(R.id.btn_play_pause);
        // 50 + 190 = 240 s of running time; the 20 s spent paused do not count.
        assertEquals("00:04:00", pasan(190));
        Escenario.menuLateral(main, R.id.nav_inicio);
        Intent intent = shadowOf(main.getApplication()).getNextStartedService();
        // The service gets the time as a negative number of milliseconds, so -time / 1000 is the
        // seconds shown, here 240.
        assertEquals(240, -intent.getLongExtra("time", 0) / 1000);
    }

    @Test
    public void losEnlacesAbrenLaTiendaPaginasConOSinContadorYLaCalculadora() {
        WebView web = visor.getWebview();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/anexos/ARROW.htm");
        Intent tienda = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        // This link is handed to the store as a VIEW intent instead of being loaded in the
        // WebView.
        assertTrue(tienda.getDataString().contains("com.vidacare.ezio"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/clinica/01.htm");
        assertEquals("file:///android_asset/clinica/01.htm", web.getUrl());
        assertEquals(View.GONE, barra());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/rcp/02.htm");
        assertEquals("file:///android_asset/rcp/02.htm", web.getUrl());
        assertEquals(View.VISIBLE, barra());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "file:///android_asset/anexos/calculadora.htm");
        // The calculator link opens the Calculadora fragment instead of a page.
        assertTrue(Escenario.pantalla(main) instanceof Calculadora);
    }

    @Test
    public void alSalirConElContadorEnMarchaElServicioSigueElTiempoHastaVolver() throws InterruptedException {
        pulsa(R.id.btn_play_pause);
        pasan(131);
        Escenario.menuLateral(main, R.id.nav_inicio);
        Intent intent = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(PlaySoundService.class.getName(), intent.getComponent().getClassName());
        // -time / 1000 equals the 131 s on screen when the page was left.
        assertEquals(131, -intent.getLongExtra("time", 0) / 1000);
        assertTrue(intent.getBooleanExtra("isRunning", false));

        ServiceController<PlaySoundService> servicio = Robolectric.buildService(PlaySoundService.class, intent);
        servicio.create().startCommand(0, 1);
        Notification enCurso = shadowOf(servicio.get()).getLastForegroundNotification();
        assertEquals("Protocolo RCP en curso", enCurso.extras.getString(Notification.EXTRA_TEXT));
        NotificationManager avisos = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls until the service's timer thread posts the alarm notification.
        espera(() -> avisaDeLaAlarma(avisos));
        servicio.destroy();

        // The host's part: the system lists the service as running.
        ActivityManager.RunningServiceInfo enMarcha = new ActivityManager.RunningServiceInfo();
        enMarcha.service = new ComponentName(main, PlaySoundService.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(enMarcha));
        main.onBackPressed();
        // With the service listed as running, Back to the RCP page keeps the same VisorPDF and
        // stops the service.
        assertEquals(visor, Escenario.pantalla(main));
        assertEquals(PlaySoundService.class.getName(),
                shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Compares the text of the notification posted under PlaySoundService.NOTIFICATION_ID with the
     * alarm message.
     */
    private static boolean avisaDeLaAlarma(NotificationManager avisos) {
        return "Alarma de 2 min de RCP".equals(shadowOf(avisos)
                .getNotification(PlaySoundService.NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT));
    }

    /** The service's timer ticks on its own thread, once a real second. */
    private static void espera(BooleanSupplier condicion) throws InterruptedException {
        // Up to 300 polls 10 ms apart, about 3 s, so a one-second tick has time to come at least
        // twice before the final assert.
        for (int i = 0; i < 300 && !condicion.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condicion.getAsBoolean());
    }

    @Test
    public void elServicioSuenaEnCadaMinutoParYUnSegundoArranqueNoDejaOtroTemporizador() throws InterruptedException {
        // Starts the service at -120000 ms, which is 2:00, an even minute, with the counter marked
        // as running.
        Intent intent = new Intent(main, PlaySoundService.class).putExtra("time", -120000L).putExtra("isRunning", true);
        ServiceController<PlaySoundService> servicio = Robolectric.buildService(PlaySoundService.class, intent);
        servicio.create().startCommand(0, 1);
        PlaySoundService alarma = servicio.get();
        NotificationManager avisos = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // True while the service holds a started player; mp is null again once an alert ends.
        BooleanSupplier suena = () -> alarma.mp != null && shadowOf(alarma.mp).getState() == ShadowMediaPlayer.State.STARTED;
        espera(suena);
        comoEnUnDispositivo(alarma.mp);
        // Only the clock moves: the looping ding's playback events stay queued.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // At 2:11 the alarm notification is up.
        espera(() -> avisaDeLaAlarma(avisos));
        // 109 s more is 4:00, the next even minute, so the ding starts again.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(109));
        espera(suena);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // By 4:11 the player is released, so the alert ends within eleven seconds.
        espera(() -> alarma.mp == null);
        // From 00:04:11 to 01:00:00.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3600 - 251));
        // 60:00 is an even minute, so the ding sounds.
        espera(suena);

        // A second start command must not leave a second timer: after destroy and clearing the
        // notifications, another 11 s must post nothing.
        servicio.startCommand(0, 2);
        servicio.destroy();
        avisos.cancelAll();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(11));
        // The real sleep covers more than one tick, so any timer thread still running would have
        // posted by now.
        Thread.sleep(1500);
        assertNull(shadowOf(avisos).getNotification(PlaySoundService.NOTIFICATION_ID));
    }
}
