/*
 * Drives the rating prompt through its "apprater" preferences: each case seeds the launch count
 * and a first-launch time, opens the app once and reads the latest dialog. The checks pin that the
 * launch after fourteen earlier ones prompts, and that rating or the neutral button set
 * dontshowagain. The negative button and cancelling reset the count to zero and the first-launch
 * time to now.
 */
package com.beldevik.anescritic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {

    private final SharedPreferences valoracion = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);

    /** The prompt that the launch after the given number of earlier launches shows, if any. */
    private AlertDialog lanzamientoTras(long lanzamientos) {
        // A first launch at 1 ms puts it long in the past, so the count alone decides the prompt;
        // commit writes before the app starts reading.
        valoracion.edit().putLong("launch_count", lanzamientos).putLong("date_firstlaunch", 1).commit();
        ShadowDialog.reset();
        Escenario.abrirAppConAvisoAceptado();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void pulsa(AlertDialog dialogo, int boton) {
        dialogo.getButton(boton).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void elDecimoquintoLanzamientoPideValorarYValorarNoVuelveAPedirlo() {
        // Thirteen earlier launches give no prompt, but this launch still raises the stored count
        // to fourteen.
        assertNull(lanzamientoTras(13));
        assertEquals(14, valoracion.getLong("launch_count", 0));

        AlertDialog dialogo = lanzamientoTras(14);
        assertTrue(((TextView) dialogo.findViewById(android.R.id.message)).getText().toString()
                .startsWith("Si te ha gustado anestCRITIC"));
        pulsa(dialogo, AlertDialog.BUTTON_POSITIVE);
        Intent tienda = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tienda.getAction());
        assertEquals("market://details?id=com.beldevik.anescritic", tienda.getDataString());
        assertTrue(valoracion.getBoolean("dontshowagain", false));

        // With dontshowagain set there is no prompt, yet the count still goes from 20 to 20: the
        // stored value is left as seeded.
        assertNull(lanzamientoTras(20));
        assertEquals(20, valoracion.getLong("launch_count", 0));
    }

    @Test
    public void masTardeYCancelarVuelvenAContarDesdeAhora() {
        pulsa(lanzamientoTras(14), AlertDialog.BUTTON_NEGATIVE);
        // A default of -1 means a missing key cannot pass as a reset to zero.
        assertEquals(0, valoracion.getLong("launch_count", -1));
        assertTrue(System.currentTimeMillis() - valoracion.getLong("date_firstlaunch", 0) < 1000);

        lanzamientoTras(14).cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(0, valoracion.getLong("launch_count", -1));
        assertTrue(System.currentTimeMillis() - valoracion.getLong("date_firstlaunch", 0) < 1000);

        pulsa(lanzamientoTras(14), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(valoracion.getBoolean("dontshowagain", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
