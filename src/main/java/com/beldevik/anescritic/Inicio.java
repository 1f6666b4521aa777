/*
 * Builds the home screen and wires one shared click listener to each section view listed in
 * SECCIONES. Each click is sent to the matching Constantes action by view id.
 */
package com.beldevik.anescritic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Home screen: the sections of the drawer, each opening the same screen as its drawer item.
 */
public class Inicio extends TrackerFragment implements View.OnClickListener {

    /**
     * Every id here must exist in layout_inicio, or findViewById returns null and setting the
     * listener throws. An id added here also needs a branch in onClick, or its clicks do nothing.
     */
    private static final int[] SECCIONES = {R.id.inicio_prevencion, R.id.inicio_clinica,
            R.id.inicio_rcp, R.id.inicio_codigos, R.id.inicio_especialidades, R.id.inicio_crisis};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.layout_inicio, container, false);
        for (int seccion : SECCIONES) {
            rootView.findViewById(seccion).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View view) {
        // The activity is passed as the Context that every Constantes action receives.
        Context context = getActivity();
        int id = view.getId();
        if (id == R.id.inicio_prevencion) {
            Constantes.clickPrevencion(context);
        } else if (id == R.id.inicio_clinica) {
            Constantes.clickClinica(context);
        } else if (id == R.id.inicio_rcp) {
            Constantes.clickRCP(context);
        } else if (id == R.id.inicio_codigos) {
            Constantes.clickCodigos(context);
        } else if (id == R.id.inicio_especialidades) {
            Constantes.clickEspecialidades(context);
        } else if (id == R.id.inicio_crisis) {
            Constantes.clickCrisis(context);
        }
    }
}
