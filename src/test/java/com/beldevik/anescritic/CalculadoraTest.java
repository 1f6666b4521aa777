/*
 * Tests the infusion calculator opened from the side menu. Fields are written directly, unit
 * spinners are set by position, and the result is read from a TextView after the button is
 * clicked. The expected strings follow the app's three-decimal formatting and its missing-data
 * message. A last case walks the first-run tour to its end and checks that the "CAL" preference
 * stops it from showing again.
 */
package com.beldevik.anescritic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CalculadoraTest {

    /**
     * JUnit makes a new instance for each test, so every test starts from a freshly opened app.
     */
    private final MainActivity main = Escenario.abrirAppConAvisoAceptado();
    private final View calculadora = Escenario.menuLateral(main, R.id.nav_utilidades).getView();

    private void escribe(int campo, String valor) {
        ((EditText) calculadora.findViewById(campo)).setText(valor);
    }

    /**
     * Both spinners are set before the click, so the calculation sees the chosen units.
     */
    private String calcula(int unidadEntrada, int entrada, int unidadResultado, int resultado, int boton, int texto) {
        ((Spinner) calculadora.findViewById(unidadEntrada)).setSelection(entrada);
        ((Spinner) calculadora.findViewById(unidadResultado)).setSelection(resultado);
        calculadora.findViewById(boton).performClick();
        return ((TextView) calculadora.findViewById(texto)).getText().toString();
    }

    /**
     * Looks for a ShowcaseView that is showing among the direct children of the content view. It
     * returns null once the tour has closed or if none was added.
     */
    private ShowcaseView tour() {
        ViewGroup ventana = main.findViewById(android.R.id.content);
        for (int i = 0; i < ventana.getChildCount(); i++) {
            if (ventana.getChildAt(i) instanceof ShowcaseView && ((ShowcaseView) ventana.getChildAt(i)).isShowing()) {
                return (ShowcaseView) ventana.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void dosisDaLaVelocidadDeInfusionEnMlPorHoraOMinuto() {
        escribe(R.id.editText, "70");
        escribe(R.id.editText2, "50");
        escribe(R.id.editText3, "50");
        escribe(R.id.editText5, "5");
        // unidadesDosis: mg/min, mg/h, µg/kg/min...; unidadesResultado1: ml/h, ml/min
        assertEquals("Velocidad de infusión 21.000 ml/h",
                calcula(R.id.spinner2, 2, R.id.spinner5, 0, R.id.buttonCalcular, R.id.textView7));
        // The figures agree with 70 × 5 = 350 µg/min at a 50/50 = 1 mg/ml concentration: 0.35
        // mg/min is 0.350 ml/min, and times 60 gives the 21.000 ml/h above.
        assertEquals("Velocidad de infusión 0.350 ml/min",
                calcula(R.id.spinner2, 2, R.id.spinner5, 1, R.id.buttonCalcular, R.id.textView7));
        escribe(R.id.editText5, "10");
        // At mg/h (position 1) there is no weight factor, so 10 mg/h at 1 mg/ml gives 10 ml/h.
        assertEquals("Velocidad de infusión 10.000 ml/h",
                calcula(R.id.spinner2, 1, R.id.spinner5, 0, R.id.buttonCalcular, R.id.textView7));

        // An empty field and a lone "." both count as missing data; the empty case is also checked
        // as a toast.
        escribe(R.id.editText5, "");
        assertEquals("ATENCIÓN! Introduce todos los datos!",
                calcula(R.id.spinner2, 1, R.id.spinner5, 0, R.id.buttonCalcular, R.id.textView7));
        assertEquals("ATENCIÓN! Introduce todos los datos!", ShadowToast.getTextOfLatestToast());
        escribe(R.id.editText5, ".");
        assertEquals("ATENCIÓN! Introduce todos los datos!",
                calcula(R.id.spinner2, 1, R.id.spinner5, 0, R.id.buttonCalcular, R.id.textView7));
    }

    @Test
    public void volumenDaLaDosisYMlPorMinutoValeComoSuVelocidadEnMlPorHora() {
        escribe(R.id.editText7, "70");
        escribe(R.id.editText9, "50");
        escribe(R.id.editText11, "50");
        // This is the first test inverted: 21 ml/h at 1 mg/ml is 0.35 mg/min, and 350 µg/min over
        // 70 kg is 5 µg/kg/min.
        escribe(R.id.editText13, "21");
        // unidadesDosis2: ml/h, ml/min; unidadesResultado: mg/h, mg/min, µg/kg/min...
        assertEquals("Dosis a suministrar 5.000µg/kg/min",
                calcula(R.id.spinner3, 0, R.id.spinner4, 2, R.id.buttonCalcular2, R.id.textView17));
        escribe(R.id.editText13, "10");
        assertEquals("Dosis a suministrar 10.000mg/h",
                calcula(R.id.spinner3, 0, R.id.spinner4, 0, R.id.buttonCalcular2, R.id.textView17));
        // 10 mg/h is 10 / 60 = 0.1667 mg/min, rounded to 0.167.
        assertEquals("Dosis a suministrar 0.167mg/min",
                calcula(R.id.spinner3, 0, R.id.spinner4, 1, R.id.buttonCalcular2, R.id.textView17));

        escribe(R.id.editText13, "1");
        assertEquals("Dosis a suministrar 1.000mg/min",
                calcula(R.id.spinner3, 1, R.id.spinner4, 1, R.id.buttonCalcular2, R.id.textView17));
        // 1 ml/min gives 60 mg/h, the same as 60 ml/h would.
        assertEquals("Dosis a suministrar 60.000mg/h",
                calcula(R.id.spinner3, 1, R.id.spinner4, 0, R.id.buttonCalcular2, R.id.textView17));
        // 1 mg/min is 1000 µg/min; over 70 kg that is 14.2857, shown as 14.286.
        assertEquals("Dosis a suministrar 14.286µg/kg/min",
                calcula(R.id.spinner3, 1, R.id.spinner4, 2, R.id.buttonCalcular2, R.id.textView17));

        escribe(R.id.editText7, "");
        assertEquals("ATENCIÓN! Introduce todos los datos!",
                calcula(R.id.spinner3, 1, R.id.spinner4, 2, R.id.buttonCalcular2, R.id.textView17));
        escribe(R.id.editText7, ".");
        assertEquals("ATENCIÓN! Introduce todos los datos!",
                calcula(R.id.spinner3, 1, R.id.spinner4, 2, R.id.buttonCalcular2, R.id.textView17));
    }

    @Test
    public void elTourSaleLaPrimeraVezRecorreLosCamposYNoVuelve() {
        ShowcaseView tour = tour();
        Button siguiente = tour.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button);
        assertEquals("siguiente", siguiente.getText().toString());
        // Six clicks walk the tour's steps. Idling half a second after each one lets any delayed
        // work of a step run before the next click.
        for (int paso = 0; paso < 6; paso++) {
            siguiente.performClick();
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals("cerrar", siguiente.getText().toString());
        siguiente.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(tour.isShowing());
        // Closing the tour stores false under "CAL" in the default preferences, and that stops the
        // tour on a later visit.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("CAL", true));

        Escenario.menuLateral(main, R.id.nav_utilidades);
        assertNull(tour());
    }
}
