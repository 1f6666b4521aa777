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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app in Robolectric, its host here: builds Splash, lets its 2 s pass, starts the
 * MainActivity intent that Splash sends and prints what the screen then shows.
 * Run: mvn -q test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {

    @Test
    public void arranca() {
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
    }
}
