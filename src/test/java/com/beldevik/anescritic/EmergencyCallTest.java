/*
 * Tests the emergency call screen opened from the action bar. The number is asked for in a dialog,
 * stored under "emergency" in MisDatos, shown on the screen and changed from its configure button;
 * an empty entry is refused with a toast. The call checks pin that CALL_PHONE is requested when
 * missing and that a denial places no call. After a grant, that tap and every later one send a
 * tel: intent.
 */
package com.beldevik.anescritic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmergencyCallTest {

    private final MainActivity main = Escenario.abrirAppConAvisoAceptado();
    private final SharedPreferences datos = main.getSharedPreferences("MisDatos", Context.MODE_PRIVATE);

    /**
     * A depth-first search for the first EditText under a view, so the dialog's field can be found
     * without knowing its id.
     */
    private static EditText campo(View vista) {
        if (vista instanceof EditText) {
            return (EditText) vista;
        }
        for (int i = 0; vista instanceof ViewGroup && i < ((ViewGroup) vista).getChildCount(); i++) {
            EditText campo = campo(((ViewGroup) vista).getChildAt(i));
            if (campo != null) {
                return campo;
            }
        }
        return null;
    }

    /** Types the number in the dialog on screen, which must show the given one, and saves it. */
    private static void guarda(String muestra, String numero) {
        AlertDialog dialogo = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText entrada = campo(dialogo.getWindow().getDecorView());
        // Checking the prefilled text shows that the dialog opens with the stored number, empty on
        // the first ask.
        assertEquals(muestra, entrada.getText().toString());
        entrada.setText(numero);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private EmergencyCall llamada() {
        shadowOf(main).clickMenuItem(R.id.action_llamar);
        return (EmergencyCall) Escenario.pantalla(main);
    }

    @Test
    public void elNumeroSePideSeGuardaYSeCambiaSinAceptarloVacio() {
        shadowOf(main).clickMenuItem(R.id.action_llamar);
        // With no number saved, the menu item asks for one at once. Saving it empty shows the
        // toast, stores nothing and leaves Inicio on screen.
        guarda("", "");
        assertEquals("El número introducido no puede esta vacío", ShadowToast.getTextOfLatestToast());
        assertEquals("", datos.getString("emergency", ""));
        assertTrue(Escenario.pantalla(main) instanceof Inicio);

        shadowOf(main).clickMenuItem(R.id.action_llamar);
        guarda("", "112");
        assertEquals("112", datos.getString("emergency", ""));
        EmergencyCall llamada = (EmergencyCall) Escenario.pantalla(main);
        TextView numero = llamada.getView().findViewById(R.id.emergency_phone);
        assertEquals("112", numero.getText().toString());

        // Once a number is saved, reopening the screen shows no dialog.
        main.onBackPressed();
        ShadowDialog.reset();
        llamada = llamada();
        assertNull(ShadowDialog.getLatestDialog());

        llamada.getView().findViewById(R.id.btn_configurar).performClick();
        guarda("112", "061");
        assertEquals("061", datos.getString("emergency", ""));
        numero = llamada.getView().findViewById(R.id.emergency_phone);
        assertEquals("061", numero.getText().toString());
        llamada.getView().findViewById(R.id.btn_configurar).performClick();
        guarda("061", "");
        assertEquals("El número introducido no puede esta vacío", ShadowToast.getTextOfLatestToast());
        assertEquals("061", datos.getString("emergency", ""));
    }

    /** The calls placed since the last look. */
    private String llamadas() {
        StringBuilder llamadas = new StringBuilder();
        // Drains every started activity, so each call is read once and a later look sees only new
        // ones.
        for (Intent intent; (intent = shadowOf(main).getNextStartedActivity()) != null; ) {
            llamadas.append(intent.getDataString());
        }
        return llamadas.toString();
    }

    /** Taps "Llamar" without the permission; the host asks the user, who answers. */
    private void llamaSinPermiso(View llamar, int respuesta) {
        llamar.performClick();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The permission request comes out as a started activity, taken here and answered through
        // receiveResult with the chosen result.
        Intent pedido = shadowOf(main).getNextStartedActivity();
        if (respuesta == PackageManager.PERMISSION_GRANTED) {
            // The app is granted the permission too, so a later permission check finds it granted.
            shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        }
        shadowOf(main).receiveResult(pedido, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.CALL_PHONE})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{respuesta}));
    }

    @Test
    public void llamarPideElPermisoYLlamaCuandoSeConcede() {
        datos.edit().putString("emergency", "112").commit();
        View llamar = llamada().getView().findViewById(R.id.btn_llamar);

        llamaSinPermiso(llamar, PackageManager.PERMISSION_DENIED);
        assertEquals("", llamadas());
        llamaSinPermiso(llamar, PackageManager.PERMISSION_GRANTED);
        assertEquals("tel:112", llamadas());

        // With the permission already granted, a tap calls at once and makes no new request.
        llamar.performClick();
        assertEquals("tel:112", llamadas());
    }
}
