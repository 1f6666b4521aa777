/*
 * Checks start-up and the legal notice. Splash leads to Inicio tagged INICIO, and the notice shows
 * until its negative button is pressed; after that firstRun is 1 and the next launch shows no
 * dialog. A second case checks that a rotation keeps the screen chosen from the side menu and that
 * Back then returns to Inicio.
 */
package com.beldevik.anescritic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void splashAbreInicioYElAvisoLegalSaleHastaAceptarlo() {
        MainActivity main = Escenario.abrirApp();
        assertTrue(Escenario.pantalla(main) instanceof Inicio);
        assertEquals("INICIO", Escenario.pantalla(main).getTag());

        Dialog aviso = ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        assertEquals(main.getString(R.string.aviso_legal_texto),
                ((TextView) aviso.findViewById(android.R.id.message)).getText().toString());
        ((android.support.v7.app.AlertDialog) aviso).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(aviso.isShowing());
        assertEquals(1, main.getSharedPreferences("MisDatos", Context.MODE_PRIVATE).getInt("firstRun", -1));

        ShadowDialog.reset();
        Escenario.abrirApp();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void alGirarLaPantallaSigueLaQueSeVeiaYAtrasVuelveAInicio() {
        // The activity is built directly, without Splash or the notice setup, since only
        // MainActivity across recreate is under test.
        ActivityController<MainActivity> pantalla = Robolectric.buildActivity(MainActivity.class).setup();
        Escenario.menuLateral(pantalla.get(), R.id.nav_acerca_de);
        pantalla.recreate();
        assertTrue(Escenario.pantalla(pantalla.get()) instanceof AcercaDe);
        pantalla.get().onBackPressed();
        assertTrue(Escenario.pantalla(pantalla.get()) instanceof Inicio);
    }
}
