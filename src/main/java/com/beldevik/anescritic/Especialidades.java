/*
 * Shows the specialities menu by filling the inherited indice list with three rows before the
 * parent builds its header and list. Taps are routed by row position to Constantes actions instead
 * of opening a VisorPDF page.
 */
package com.beldevik.anescritic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * The specialities screen: the same header as an Indice, then Obstetricia, Neurocirugía and
 * Cardiotorácica, each opening its own index.
 */
public class Especialidades extends Indice {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is a field that lives as long as the fragment, so a view rebuilt from the back
        // stack would otherwise add the three rows again.
        indice.clear();
        // These rows carry a null url, so they must not reach Indice.onItemClick; the override
        // below handles positions 0 to 2.
        indice.add(new IndiceItem(getString(R.string.obstetricia_sn), null, R.color.backgroundObstetricia));
        indice.add(new IndiceItem(getString(R.string.neurocirugía_sn), null, R.color.backgroundNeurocirugia));
        indice.add(new IndiceItem(getString(R.string.carditoracica_sn), null, R.color.backgroundCarditoracica));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                Constantes.clickObstetricia(getActivity());
                break;
            case 1:
                Constantes.clickNeurocirugia(getActivity());
                break;
            case 2:
                Constantes.clickCardiotoracica(getActivity());
                break;
        }
    }
}
