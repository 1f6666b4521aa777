package com.beldevik.anescritic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeccionesTest {

    /**
     * JUnit creates a new instance for each test method, so every test starts from its own
     * activity and no screen state carries over between tests.
     */
    private final MainActivity main = Escenario.abrirAppConAvisoAceptado();

    /**
     * The fragment's view must already exist, since getView() is dereferenced directly; the cast
     * fails if the id names something other than a ListView.
     */
    private static ListView lista(Fragment pantalla, int id) {
        return (ListView) pantalla.getView().findViewById(id);
    }

    /**
     * The cast to Indice doubles as a check of the screen's type: any other fragment throws
     * ClassCastException before the title and row count are compared.
     */
    private static void compruebaIndice(Fragment pantalla, String nombre, int filas) {
        Indice indice = (Indice) pantalla;
        assertEquals(nombre, ((TextView) indice.getView().findViewById(R.id.nombreSeccion)).getText().toString());
        assertEquals(filas, lista(indice, R.id.listIndice).getAdapter().getCount());
    }

    private String pagina(Fragment pantalla) throws IOException {
        String url = shadowOf(((VisorPDF) pantalla).getWebview()).getLastLoadedUrl();
        main.getAssets().open(url.replace("file:///android_asset/", "").split("#")[0]).close();
        return url;
    }

    @Test
    public void elMenuYElInicioAbrenCadaSeccion() {
        compruebaIndice(Escenario.menuLateral(main, R.id.nav_prevencion), "Prevención", 6);
        compruebaIndice(Escenario.menuLateral(main, R.id.nav_clinica), "Clínica", 10);
        compruebaIndice(Escenario.menuLateral(main, R.id.nav_rcp), "RCP", 8);
        compruebaIndice(Escenario.menuLateral(main, R.id.nav_codigos), "Códigos", 5);
        compruebaIndice(Escenario.menuLateral(main, R.id.nav_crisis), "Crisis", 27);

        Fragment especialidades = Escenario.menuLateral(main, R.id.nav_obstetricia);
        compruebaIndice(especialidades, "Especialidades", 3);
        // The list is fetched once from the Especialidades screen and reused for all three taps.
        ListView filas = lista(especialidades, R.id.listIndice);
        compruebaIndice(Escenario.pulsarFila(main, filas, 0), "Obstetricia", 4);
        compruebaIndice(Escenario.pulsarFila(main, filas, 1), "Neurocirugía", 6);
        compruebaIndice(Escenario.pulsarFila(main, filas, 2), "Cardiotorácica", 6);

        Fragment inicio = Escenario.menuLateral(main, R.id.nav_inicio);
        // The home screen's crisis shortcut is expected to reach the same 27-row index as the menu
        // entry.
        inicio.getView().findViewById(R.id.inicio_crisis).performClick();
        compruebaIndice(Escenario.pantalla(main), "Crisis", 27);
    }

    @Test
    public void unaFilaAbreSuPaginaYAtrasRecorreElHistorialDelVisor() throws IOException {
        Fragment rcp = Escenario.menuLateral(main, R.id.nav_rcp);
        VisorPDF visor = (VisorPDF) Escenario.pulsarFila(main, lista(rcp, R.id.listIndice), 0);
        assertEquals("file:///android_asset/rcp/01.htm#", pagina(visor));
        // Keeps the lock taken when the RCP page opened, so the test can later see that going back
        // released it.
        PowerManager.WakeLock pantallaEncendida = ShadowPowerManager.getLatestWakeLock();
        // The host's part: the engine records each page it loads in the history.
        ShadowWebView motor = shadowOf(visor.getWebview());
        motor.pushEntryToHistory(motor.getLastLoadedUrl());

        // The link goes through the web view client as a tapped link would, and the viewer is
        // expected to load it itself rather than leave it to the engine.
        motor.getWebViewClient().shouldOverrideUrlLoading(visor.getWebview(), "file:///android_asset/rcp/02.htm");
        assertEquals("file:///android_asset/rcp/02.htm", pagina(visor));
        motor.pushEntryToHistory(motor.getLastLoadedUrl());

        // With two history entries, back steps the web view to the previous page instead of
        // leaving the screen.
        main.onBackPressed();
        assertEquals(visor, Escenario.pantalla(main));
        assertEquals("file:///android_asset/rcp/01.htm#", visor.getWebview().getUrl());
        // Back onto an RCP page keeps the screen on with one lock, and leaving the page ends it.
        assertFalse(pantallaEncendida.isHeld());
        pantallaEncendida = ShadowPowerManager.getLatestWakeLock();
        assertTrue(pantallaEncendida.isHeld());
        // Only one history entry is left now, so back leaves the viewer for the RCP index.
        main.onBackPressed();
        assertEquals(rcp, Escenario.pantalla(main));
        assertFalse(pantallaEncendida.isHeld());
    }

    @Test
    public void anexosYAvisoLegalAbrenSusPaginas() throws IOException {
        assertEquals("file:///android_asset/anexos/index.htm#", pagina(Escenario.menuLateral(main, R.id.nav_anexos)));
        assertEquals("file:///android_asset/acercade/avisolegal.html#",
                pagina(Escenario.menuLateral(main, R.id.nav_avisolegal)));
    }

    @Test
    public void elBuscadorFiltraYAbreLaFilaPulsada() throws IOException, InterruptedException {
        shadowOf(main).clickMenuItem(R.id.action_buscar);
        Buscador buscador = (Buscador) Escenario.pantalla(main);
        ListView resultados = lista(buscador, R.id.listBuscador);
        // 72 rows: every row of the five menu indexes plus the three specialty indexes, in menu
        // order, so row 0 is the first prevention entry.
        assertEquals(6 + 10 + 8 + 5 + 4 + 6 + 6 + 27, resultados.getAdapter().getCount());
        assertEquals("Prevención 1", buscador.arrayAdapter.getItem(0).getNombre());
        for (IndiceItem item : buscador.indice) {
            // Unlike pagina, no '#' part is stripped here, so these item URLs are expected to name
            // the asset file exactly.
            main.getAssets().open(item.getUrl().replace("file:///android_asset/", "")).close();
        }

        ((EditText) buscador.getView().findViewById(R.id.autoCompleteTextView1)).setText("27");
        // Polls for at most 100 rounds, each sleeping 10 ms and idling the main looper 10 ms, and
        // stops as soon as "27" leaves a single match.
        for (int i = 0; i < 100 && resultados.getAdapter().getCount() != 1; i++) {
            // The filter works on its own thread.
            Thread.sleep(10);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertEquals(1, resultados.getAdapter().getCount());
        VisorPDF visor = (VisorPDF) Escenario.pulsarFila(main, resultados, 0);
        assertEquals("file:///android_asset/crisis/27.htm#", pagina(visor));
        // The viewer takes its screen name from the tapped row's name.
        assertEquals("Crisis 27", visor.nombre_pantalla);
    }

    @Test
    public void acercaDeMuestraSeisFilasConIconoYCadaUnaAbreLoSuyo() throws IOException {
        ListView filas = lista(Escenario.menuLateral(main, R.id.nav_acerca_de), R.id.listViewAyuda);
        assertEquals(6, filas.getAdapter().getCount());
        for (int i = 0; i < 6; i++) {
            // Index 0 of getCompoundDrawables() is the left drawable, where each row's icon is
            // expected.
            assertNotNull(((TextView) filas.getAdapter().getView(i, null, filas)).getCompoundDrawables()[0]);
        }
        // Only the first four rows open local pages; rows 4 and 5 start outside activities
        // instead.
        String[] paginas = {"acercade", "autores", "avales", "colaboradores"};
        for (int i = 0; i < 4; i++) {
            assertEquals("file:///android_asset/acercade/" + paginas[i] + ".html#",
                    pagina(Escenario.pulsarFila(main, filas, i)));
        }

        Escenario.pulsarFila(main, filas, 4);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(main.getString(R.string.web_contacto), web.getDataString());

        Escenario.pulsarFila(main, filas, 5);
        Intent selector = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        // The chooser carries the actual email intent in its EXTRA_INTENT extra.
        Intent email = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(main.getString(R.string.email_contacto), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void cadaPantallaInformaAlTrackerDeLaAplicacion() {
        // Clearing the log first makes entries 0 and 1 the hits caused by this tap alone.
        ShadowLog.clear();
        Escenario.pulsarFila(main, lista(Escenario.menuLateral(main, R.id.nav_clinica), R.id.listIndice), 2);
        List<ShadowLog.LogItem> vistas = ShadowLog.getLogsForTag("Tracker");
        assertTrue(vistas.get(0).msg.endsWith("screenview Indice"));
        assertTrue(vistas.get(1).msg.endsWith("screenview Clínica 3"));
    }
}
