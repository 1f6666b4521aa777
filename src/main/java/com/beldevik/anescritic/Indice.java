/*
 * Builds a section index from public fields set before its view is created: a coloured header with
 * icon and name, then a list with one coloured row per IndiceItem. Tapping a row puts a new
 * VisorPDF with that row's url and name into content_frame and adds the swap to the back stack, so
 * Back returns here. Subclasses can refill indice before calling onCreateView and override
 * onItemClick to route taps elsewhere.
 */
package com.beldevik.anescritic;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A section's index: a header with the section's icon and name on its colour, then one row per
 * item. A tap opens the item's page in VisorPDF. Constantes fills the public fields.
 */
public class Indice extends TrackerFragment implements AdapterView.OnItemClickListener {

    /**
     * The adapter and onItemClick both read this list by position, so its order is the order shown
     * and the row a tap resolves to.
     */
    public ArrayList<IndiceItem> indice = new ArrayList<>();
    public String nombre;
    public int imagen;
    // "#RRGGBB"
    public String color;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.layout_indice, container, false);

        // Color.parseColor fails on a null or malformed string, so color must be set before the
        // view is created.
        rootView.findViewById(R.id.cabecera).setBackgroundColor(Color.parseColor(color));
        ((ImageView) rootView.findViewById(R.id.imagenIndice)).setImageResource(imagen);
        ((TextView) rootView.findViewById(R.id.nombreSeccion)).setText(nombre);

        ListView listado = (ListView) rootView.findViewById(R.id.listIndice);
        listado.setAdapter(new ArrayAdapter<IndiceItem>(getActivity(), R.layout.item_indice, indice) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A new row is inflated on every call and the recycled view is ignored, so each
                // row always gets its own colour, at the cost of one inflation per row.
                View item = getLayoutInflater().inflate(R.layout.item_indice, parent, false);
                TextView lblNombreTema = (TextView) item.findViewById(R.id.nombreIndice);
                lblNombreTema.setText(getItem(position).getNombre());
                lblNombreTema.setTextColor(Color.parseColor("#FFFFFF"));
                // getColor holds a colour resource id resolved here, unlike the header's "#RRGGBB"
                // string.
                item.setBackgroundColor(ContextCompat.getColor(getContext(), getItem(position).getColor()));
                return item;
            }
        });
        listado.setOnItemClickListener(this);
        return rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VisorPDF visor = new VisorPDF();
        visor.url = indice.get(position).getUrl();
        visor.nombre_pantalla = indice.get(position).getNombre();
        getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, visor)
                .addToBackStack("menu_fragment")
                .commit();
    }
}
