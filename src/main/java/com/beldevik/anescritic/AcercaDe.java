/*
 * Shows the about sections as a list with one icon per row and acts on a tapped row by its
 * position. The first four rows load bundled HTML pages into a VisorPDF fragment in place of the
 * current content. The fifth opens a web address from resources in an outside app, and the sixth
 * starts an email composer through a chooser.
 */
package com.beldevik.anescritic;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class AcercaDe extends Fragment {
	Context context;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.layout_acercade, container, false);
		context = rootView.getContext();
				
		ListView lv = (ListView) rootView.findViewById(R.id.listViewAyuda);
		// Icons are read by the same index as the section names, so this array needs a drawable at
		// every position of acercade_secciones. It is final so the adapter below can capture it.
		final TypedArray imgs = getResources().obtainTypedArray(R.array.ayuda_iconos);
		
		ArrayAdapter<String> adaptador = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_activated_1,android.R.id.text1,
		getResources().getStringArray(R.array.acercade_secciones))
		{
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent)
		    {
		       View view =super.getView(position, convertView, parent);

		       // super.getView already sets the section name from the string array; this adds the
		       // matching icon to the left of the text. The cast to TextView holds because
		       // simple_list_item_activated_1 with text1 makes the whole row that TextView.
		       int picId = imgs.getResourceId(position, 0);
		       Drawable drawable = getResources().getDrawable(picId);

		       TextView textView=(TextView)view;
		       textView.setTextSize(15);
		       textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		       return view;
		    }
		};		
		lv.setAdapter(adaptador);
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				VisorPDF visor = new VisorPDF();
				FragmentManager fragmentManager = getActivity().getSupportFragmentManager();	
				// Positions follow the order of acercade_secciones, so reordering that array
				// changes which action each row runs. Any position above 5 does nothing.
				switch (position){
					case 0: 
						visor.url="file:///android_asset/acercade/acercade.html";
						// Replacing content_frame and adding the change to the back stack lets
						// Back return to this list.
						fragmentManager.beginTransaction().replace(R.id.content_frame, visor).addToBackStack("menu_fragment").commit(); 
						break;
					case 1: 
						visor.url="file:///android_asset/acercade/autores.html";
						fragmentManager.beginTransaction().replace(R.id.content_frame, visor).addToBackStack("menu_fragment").commit(); 
						break;
					case 2: 
						visor.url="file:///android_asset/acercade/avales.html";
						fragmentManager.beginTransaction().replace(R.id.content_frame, visor).addToBackStack("menu_fragment").commit(); 
						break;
					case 3: 
						visor.url="file:///android_asset/acercade/colaboradores.html";
						fragmentManager.beginTransaction().replace(R.id.content_frame, visor).addToBackStack("menu_fragment").commit(); 
						break;
					case 4: 
						Intent i = new Intent(Intent.ACTION_VIEW, 
						         Uri.parse(AcercaDe.this.getResources().getString(R.string.web_contacto)));
						startActivity(i);
						break;
		 	        case 5: 
		 	        	Intent intent = new Intent(Intent.ACTION_SEND);
		 	        	intent.setType("text/plain");
		 	        	// EXTRA_EMAIL is read as a String[] by mail clients
		 	        	intent.putExtra(Intent.EXTRA_EMAIL, new String[] {AcercaDe.this.getResources().getString(R.string.email_contacto)});
		 	        	// The empty subject and body leave both fields blank for the user to fill
		 	        	// in.
		 	        	intent.putExtra(Intent.EXTRA_SUBJECT, "");
		 	        	intent.putExtra(Intent.EXTRA_TEXT, "");
		 	        	AcercaDe.this.startActivity(Intent.createChooser(intent, "Email"));
		 	        	break;
				}		 	        					
			}
		});	
			
		return rootView;
	}

}
