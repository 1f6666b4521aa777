package com.beldevik.anescritic;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Starts the app as a user does, from Splash, and drives it through its own screens. */
class Escenario {

    /** The last MainActivity opened, for a rotation. */
    static ActivityController<MainActivity> actividad;

    static MainActivity abrirApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        actividad = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = actividad.get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** The app after the legal notice was accepted on an earlier launch. */
    static MainActivity abrirAppConAvisoAceptado() {
        RuntimeEnvironment.getApplication().getSharedPreferences("MisDatos", Context.MODE_PRIVATE)
                .edit().putInt("firstRun", 1).commit();
        return abrirApp();
    }

    static Fragment menuLateral(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return pantalla(main);
    }

    static Fragment pulsarFila(MainActivity main, ListView lista, int fila) {
        lista.performItemClick(lista.getAdapter().getView(fila, null, lista), fila, fila);
        return pantalla(main);
    }

    static Fragment pantalla(MainActivity main) {
        // A frame's time, for what waits for the next frame.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
