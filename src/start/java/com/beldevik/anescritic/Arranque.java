package com.beldevik.anescritic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import store.ListingServer;

/**
 * Starts the app in Robolectric, its host here: builds Splash, lets its 2 s pass, starts the
 * MainActivity intent that Splash sends and prints what the screen then shows. The update check
 * reads the store's listing page from the stand-in store.ListingServer.
 * Run: mvn -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arranca() throws Exception {
        // The listing gives the version that the manifest gives, so no update is offered.
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.beldevik.anescritic", 0).versionName;
        ListingServer tienda = new ListingServer("com.beldevik.anescritic", version, "");
        System.setProperty("anescritic.tienda", tienda.url());
        // The host's part: the check's background work runs as it is started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + intent.getComponent().getShortClassName()
                + (splash.isFinishing() ? " (Splash cerrada)" : ""));
        Dialog dialogo = ShadowDialog.getLatestDialog();
        if (dialogo != null && dialogo.isShowing()) {
            System.out.println("Diálogo: " + ((TextView) dialogo.findViewById(android.R.id.message)).getText());
        }
        boolean actualizacion = false;
        for (Dialog mostrado : ShadowDialog.getShownDialogs()) {
            TextView titulo = mostrado.findViewById(R.id.alertTitle);
            actualizacion |= titulo != null && "Actualización disponible".contentEquals(titulo.getText());
        }
        System.out.println("Tienda (versión " + version + "): " + (actualizacion ? "" : "sin ")
                + "diálogo de actualización");
        System.out.println("Inicio:");
        ViewGroup inicio = (ViewGroup) main.getSupportFragmentManager().findFragmentByTag("INICIO").getView();
        for (int i = 0; i < inicio.getChildCount(); i++) {
            System.out.println("  " + ((TextView) inicio.getChildAt(i)).getText());
        }
        System.out.println("Menú lateral:");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  " + menu.getItem(i).getTitle());
        }
        tienda.stop();
    }
}
