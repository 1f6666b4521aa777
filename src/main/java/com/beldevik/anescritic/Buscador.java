/*
 * Builds one searchable index from the items of eight sections and shows it in a list where each
 * row is coloured by its item. Text typed in the field is passed to the adapter's filter, which
 * narrows the list as the user types. Tapping a row hides the keyboard, then opens that item's URL
 * in a VisorPDF fragment titled with the item's name, in place of the current content.
 */
package com.beldevik.anescritic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class Buscador extends TrackerFragment {
	ListView listado;
	/**
	 * Serves as the adapter's backing list. It lives as long as the fragment instance, across
	 * repeated onCreateView calls.
	 */
	ArrayList<IndiceItem> indice = new ArrayList<IndiceItem> ();
	AdaptadorItemIndice arrayAdapter;
	EditText campoBuscar;
	Context context;
	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);				
		View rootView = inflater.inflate(R.layout.layout_buscador,container, false);
		context = rootView.getContext();

		// Gather every section's items into one searchable list
		indice.clear();
		// The list is cleared just above because onCreateView runs again when the fragment comes
		// back from the back stack. Without the clear, every section's items would be appended a
		// second time.
		indice.addAll(Constantes.arrayPrevencion(context)); 
		indice.addAll(Constantes.arrayClinica(context));
		indice.addAll(Constantes.arrayRCP(context));
		indice.addAll(Constantes.arrayCodigos(context));
		indice.addAll(Constantes.arrayObstetricia(context));
		indice.addAll(Constantes.arrayNeurocirugia(context));
		indice.addAll(Constantes.arrayCardiotoracica(context));
		indice.addAll(Constantes.arrayCrisis(context));
		
		campoBuscar = (EditText) rootView.findViewById(R.id.autoCompleteTextView1);
		listado = (ListView)rootView.findViewById(R.id.listBuscador);
		arrayAdapter = new AdaptadorItemIndice(getActivity());
		listado.setAdapter(arrayAdapter);
			
		listado.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			// The fragment manager is fetched once, when the listener is created, and reused for
			// every tap.
			FragmentManager fragmentManager = getActivity().getSupportFragmentManager();	   

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				InputMethodManager im = (InputMethodManager) view.getContext().getSystemService(
					  Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(view.getWindowToken(), 0);					
			    VisorPDF visor = new VisorPDF();
			   	// Items are read from the adapter, not from indice, so position refers to the
			   	// filtered rows currently on screen.
			   	visor.url=arrayAdapter.getItem(position).getUrl();
			   	visor.nombre_pantalla=arrayAdapter.getItem(position).getNombre();
			    // The back stack entry lets Back return to the search list with the typed text in
			    // the field.
			    fragmentManager.beginTransaction().replace(R.id.content_frame, visor).addToBackStack("menu_fragment").commit(); 
			    				  
			}
			});	
		
	    campoBuscar.addTextChangedListener(new TextWatcher() {
	    	
		    public void afterTextChanged(Editable s) {
		    }
	
		    public void beforeTextChanged(CharSequence s, int start,int count, int after){
	
		    }
	
		    public void onTextChanged(CharSequence s, int start,int before, int count){
	
		        // Each change of text filters the list again, and an empty string brings back the
		        // full list.
		        arrayAdapter.getFilter().filter(s.toString());
	
		    }
	    });

		return rootView;
	}

	static class ViewHolder {
		TextView nombre;
		RelativeLayout fondoItem;
		int position;
	}
	
	public class AdaptadorItemIndice extends ArrayAdapter<IndiceItem> {
		 
		  Activity context;
		 
		  public AdaptadorItemIndice(Activity context) {
		    // Passing indice makes it the adapter's data, so the items gathered above are what the
		    // list shows and filters.
		    super(context, R.layout.item_indice, indice);
		    this.context = context;
		  }
		 
		  @SuppressWarnings("deprecation")
		@Override
		  public View getView(int position, View view, ViewGroup parent) {
			  LayoutInflater inflater = context.getLayoutInflater();
			  View item = inflater.inflate(R.layout.item_indice, null);
			  
			  TextView lblNombreTema = (TextView) item.findViewById(R.id.nombreIndice);
			  RelativeLayout fondo = (RelativeLayout) item.findViewById(R.id.fondoItem);
			  
			  // Both the label and the background come from the same item at this filtered
			  // position. getColor supplies a colour resource id, which ContextCompat resolves to
			  // an actual colour.
			  lblNombreTema.setText(arrayAdapter.getItem(position).getNombre());
			  lblNombreTema.setTextColor(Color.parseColor("#FFFFFF"));
			  
			  fondo.setBackgroundColor(ContextCompat.getColor(context, arrayAdapter.getItem(position).getColor()));		 
			  return(item);
		  }
	}

}
