/*
 * Runs a one-time step-by-step walkthrough over the Calculadora screen with ShowcaseView. init
 * shows an opening card only while the "CAL" preference is still true; each press of the card's
 * button then moves contador one step and highlights the next field, and the seventh press hides
 * the card and stores "CAL" as false so it does not appear again.
 */
package com.beldevik.anescritic;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class TutorialCAL implements View.OnClickListener {

    /**
     * Counts button presses; 0 to 5 pick the next highlighted view and 6 ends the tutorial.
     */
    private int contador = 0;
    private SharedPreferences preferencias;
    private Target t0,t1,t2,t3,t4,t5,t6,t7;
    private ShowcaseView sv;

    private Calculadora calculadora;

    public TutorialCAL(Calculadora calculadora){

        this.calculadora = calculadora;
        // Reads the app's default preferences through the Calculadora's context.
        preferencias = PreferenceManager.getDefaultSharedPreferences(this.calculadora.context);
    }

    public void init(){
        // Defaults to true, so a fresh install sees the tutorial; closing it by touching outside
        // writes nothing, so it shows again on the next init.
        if(preferencias.getBoolean("CAL", true)){

            // Needs calculadora.rootView to be inflated already, since the targets are looked up
            // in it.
            t1 = new ViewTarget(calculadora.rootView.findViewById(R.id.editText7));
            t2 = new ViewTarget(calculadora.rootView.findViewById(R.id.editText9));
            t3 = new ViewTarget(calculadora.rootView.findViewById(R.id.editText11));
            t4 = new ViewTarget(calculadora.rootView.findViewById(R.id.editText13));
            t5 = new ViewTarget(calculadora.rootView.findViewById(R.id.textView9));
            t6 = new ViewTarget(calculadora.rootView.findViewById(R.id.buttonCalcular2));

            // Puts the button at the bottom of the overlay, 40 px in from the left and up from the
            // bottom.
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lps.addRule(RelativeLayout.CENTER_IN_PARENT);
            lps.setMargins(40, 0, 0, 40);

            // The Calculadora's context must be an Activity for this cast; the first card points
            // at no view.
            sv = new ShowcaseView.Builder((Activity) calculadora.context)
                .setTarget(Target.NONE)
                .hideOnTouchOutside()
                .setOnClickListener(this)
                .setContentTitle("\n\n\n\n\n\n\n\n\n\nCalculadora")
                .setContentText("Dos modos de calculadora.\n1. Calculadora de dosis.\n2. Calculadora bomba jeringa\n")
                .setStyle(R.style.Transparencia)
                .build();
            sv.setButtonText("siguiente");
            sv.setButtonPosition(lps);
        }

    }

    @Override
    public void onClick(View view) {

        switch (contador){
            case 0:
                sv.setShowcase(t1, true);
                sv.setContentTitle("Peso");
                sv.setContentText("Introduce el peso del paciente en Kg.");
                break;
            case 1:
                sv.setShowcase(t2, true);
                sv.setContentTitle("Medicación");
                sv.setContentText("Cantidad de medicación en mg");
                break;
            case 2:
                sv.setShowcase(t3, true);
                sv.setContentTitle("Volumen");
                sv.setContentText("Volumen aplicado en ml.");
                break;
            case 3:
                sv.setShowcase(t4, true);
                sv.setContentTitle("Velocidad de Infusión");
                sv.setContentText("Introduce la velocidad a la que se quiere aplicar la dosis.");
                break;
            case 4:
                sv.setShowcase(t5, true);
                sv.setContentTitle("Unidades");
                sv.setContentText("Elige la unidad del resultado \nPor defecto mg/h.");
                break;
            // The last highlighted view is the calculate button, and the button text changes to
            // close.
            case 5:
                sv.setShowcase(t6, true);
                sv.setContentTitle("Calcular");
                sv.setContentText("Una vez introducidos todos los datos, pulsa este botón para obtener el resultado.");
                sv.setButtonText("cerrar");
                break;
            case 6:
                sv.hide();
                // Only this final press marks the tutorial as seen.
                SharedPreferences.Editor edit = preferencias.edit();
                edit.putBoolean("CAL", false);
                edit.apply();
                break;
        }
        // Presses after the seventh match no case and only keep counting.
        contador++;

    }
}
