/*
 * Checks the update prompt shown at start-up against a local ListingServer. Each case points the
 * app at that server through the anescritic.tienda system property. It then either runs the async
 * check inline or holds it back so it finishes after the activity is destroyed. Dialogs are read
 * from ShadowDialog, so it is reset before the app is started again.
 */
package com.beldevik.anescritic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import store.ListingServer;

@RunWith(RobolectricTestRunner.class)
public class ActualizacionTest {

    private ListingServer tienda;
    private MainActivity main;

    /** Starts the app against a store whose listing gives this version and notes. */
    private AlertDialog arrancaConLaTiendaEn(String version, String novedades) throws IOException {
        tienda = new ListingServer("com.beldevik.anescritic", version, novedades);
        System.setProperty("anescritic.tienda", tienda.url());
        // The host's part: the check's background work runs as it is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With the legal notice already accepted, the notice dialog cannot be the latest one, so
        // the result is the update prompt or null.
        main = Escenario.abrirAppConAvisoAceptado();
        shadowOf(getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void cierraLaTienda() {
        tienda.stop();
        // The property is pointed at a closed local port, so a later test that starts no store
        // gets a failed check, not this test's stopped server.
        System.setProperty("anescritic.tienda", "http://127.0.0.1:1");
    }

    @Test
    public void unaVersionMayorAvisaConLasNovedadesYLaMismaNo() throws IOException {
        AlertDialog aviso = arrancaConLaTiendaEn("1.1", "- Nuevas crisis. - Mejoras");
        String mensaje = ((TextView) aviso.findViewById(android.R.id.message)).getText().toString();
        // In the store notes "- Nuevas crisis. - Mejoras", the period before the later item
        // becomes a line break under the NOVEDADES heading.
        assertTrue(mensaje.contains("NOVEDADES:\n- Nuevas crisis\n - Mejoras"));
        aviso.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent ficha = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ficha.getAction());
        assertTrue(ficha.getDataString().contains("details?id=com.beldevik.anescritic"));
        tienda.stop();

        // Without the reset, the first run's dialog would still be the latest one and the null
        // check would fail.
        ShadowDialog.reset();
        assertNull(arrancaConLaTiendaEn("1.0", "- Nada"));
    }

    @Test
    public void unaComprobacionQueAcabaConLaPantallaYaCerradaNoMuestraNada() throws IOException {
        tienda = new ListingServer("com.beldevik.anescritic", "1.1", "- Nuevas crisis");
        System.setProperty("anescritic.tienda", tienda.url());
        // The host's part: the check's background work finishes only after the screen has closed.
        List<Runnable> enCurso = new ArrayList<>();
        // Queuing the runnables instead of running them lets the activity be destroyed before the
        // check completes.
        ShadowPausedAsyncTask.overrideExecutor(enCurso::add);
        ActivityController<MainActivity> pantalla = Robolectric.buildActivity(MainActivity.class).setup();
        ShadowDialog.reset();
        pantalla.pause().stop().destroy();
        enCurso.forEach(Runnable::run);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
