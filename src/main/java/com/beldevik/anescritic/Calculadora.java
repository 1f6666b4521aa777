/*
 * Infusion calculator screen with two tabs. The "Dosis" tab turns a prescribed dose, plus the drug
 * mass and diluent volume, into a pump rate; the "Volumen" tab turns a pump rate back into a dose.
 * onCreateView must run first, because it sets rootView and context and wires each tab's button to
 * a listener that calls calcularResultatTab1 or calcularResultatTab2 and formats the number
 * returned. Both calculations read their inputs fresh from the view and store the parsed numbers
 * in shared fields, which the other tab then overwrites. Both return -1 as a sentinel for missing
 * or unreadable input.
 */
package com.beldevik.anescritic;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;

public class Calculadora extends TrackerFragment {
	
	Context context;
	Spinner spinner2;
	Spinner spinner3;
	Spinner spinner4;
	Spinner spinner5;
	View rootView = null;
	String textUnitatDosis;
	String textUnitatResultat;
	/**
	 * Parsed inputs of whichever calculation ran last. Each calculation assigns them in order, so
	 * a parse failure part way through leaves the earlier ones updated and the later ones stale.
	 */
	double pesoFloat;
	public double MgMedicacionFloat;
	public double MlVolumenFloat;
	/**
	 * Starts at -1, the same value the calculations use to mean no result.
	 */
	double DosisFloat = -1.0;
	private Button buttonTab1;
	private Button buttonTab2;
	private EditText peso;
	TextView tv;
	public double getDosisFloat() {
		return DosisFloat;
	}

	public void setDosisFloat(double dosisFloat) {
		DosisFloat = dosisFloat;
	}

	public void setTextUnitatResultat(String textUnitatResultat) {
		this.textUnitatResultat = textUnitatResultat;
	}

	public void setTextUnitatDosis(String textUnitatDosis) {
		this.textUnitatDosis = textUnitatDosis;
	}

	public double getMgMedicacionFloat() {
		return MgMedicacionFloat;
	}

	public void setMgMedicacionFloat(double mgMedicacionFloat) {
		MgMedicacionFloat = mgMedicacionFloat;
	}

	public double getMlVolumenFloat() {
		return MlVolumenFloat;
	}

	public void setMlVolumenFloat(double mlVolumenFloat) {
		MlVolumenFloat = mlVolumenFloat;
	}


	public double getPesoFloat() {
		return pesoFloat;
	}

	public void setPesoFloat(double pesoFloat) {
		this.pesoFloat = pesoFloat;
	}

	
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {        
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate( R.layout.layout_calculadora, container, false );
		context = getActivity();

		Log.i("LLEGA", "YUJUUUU");
					new TutorialCAL(this).init();
				
				
		  // The tab contents are views already present in the inflated layout, and setup() has to
		  // be called before addTab when the TabHost is not hosted by a TabActivity.
		  TabHost host = (TabHost) rootView.findViewById(R.id.tabHost);
	        host.setup();

	        //Tab 1
	        TabHost.TabSpec spec = host.newTabSpec("tag1");
	        spec.setContent(R.id.tab1);
	        spec.setIndicator("Dosis");
	        host.addTab(spec);
	        
	        //Tab 2
	        spec = host.newTabSpec("tag2");
	        spec.setContent(R.id.tab2);
	        spec.setIndicator("Volumen");
	        host.addTab(spec);  
	   
    spinner2 = (Spinner) rootView.findViewById(R.id.spinner2);
    spinner3 = (Spinner) rootView.findViewById(R.id.spinner3);
    spinner4 = (Spinner) rootView.findViewById(R.id.spinner4);
    spinner5 = (Spinner) rootView.findViewById(R.id.spinner5);
    buttonTab1 = (Button) rootView.findViewById(R.id.buttonCalcular);
    buttonTab2 = (Button) rootView.findViewById(R.id.buttonCalcular2);
    
    // Prefills the Volumen tab's volume and medication with the field values at view creation:
    // "0.0" on a new instance, or the last parsed values if this fragment's view is recreated.
    EditText volumenTab2 = (EditText) rootView.findViewById(R.id.editText11);
    volumenTab2.setText(String.valueOf(MlVolumenFloat));
    EditText medicacionTab2 = (EditText) rootView.findViewById(R.id.editText9);
    medicacionTab2.setText(String.valueOf(MgMedicacionFloat));
   
	
    

	 tv = (TextView) rootView.findViewById(R.id.textView7);
	 peso = (EditText)rootView.findViewById(R.id.editText);	

     buttonTab1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				
				// Besides returning the rate, this overwrites the shared input fields; on -1 an
				// empty-field toast may already have been shown.
				double resultatCalculo = calcularResultatTab1(v);
				
				// Three decimals with at least one integer digit, so 0.5 shows as 0.500.
				DecimalFormat df = new DecimalFormat("#0.000");

				if (resultatCalculo == -1.0){
					tv.setText("ATENCIÓN! Introduce todos los datos!");
				}
				else
				{
				
				String textDosis = spinner2.getSelectedItem().toString();
				
				String textUnitat = spinner5.getSelectedItem().toString();
				
				// With no regex symbols in the pattern, matches acts as an exact comparison. Any
				// unit other than ml/h is labelled ml/min, which agrees with the final division by
				// 60 in calcularResultatTab1.
				if(!textUnitat.matches("ml/h")){
					textUnitat = "ml/min";
					
				}
				
				tv.setText("Velocidad de infusión "+df.format(resultatCalculo) +" " + textUnitat);
				}
			}
		});
		
        buttonTab2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				TextView textView17 = (TextView) rootView.findViewById(R.id.textView17);
				
				double resultatCalculo = calcularResultatTab2(v);
		
				String textUnitatEntrada = spinner3.getSelectedItem().toString();
				
				DecimalFormat df = new DecimalFormat("#0.000");
				
				String textUnitat = spinner4.getSelectedItem().toString();

				if (resultatCalculo == -1.0){
					textView17.setText("ATENCIÓN! Introduce todos los datos!");
				}
				else
				{
				
				// calcularResultatTab2 returns mg/h for mass units and µg/kg/min for per-kilogram
				// units, and each case converts from that base. Example: 5 µg/kg/min shows as 300
				// µg/kg/h, 0.300 mg/kg/h or 0.005 mg/kg/min, and 120 mg/h shows as 2 mg/min. A
				// unit with no case leaves the text unchanged.
				switch(textUnitat){
				case "mg/min":
					
					textView17.setText("Dosis a suministrar " + df.format(resultatCalculo / 60) + "mg/min");
					break;
				case "mg/h":
					
					textView17.setText("Dosis a suministrar " + df.format(resultatCalculo) + "mg/h");
					break;
				case "µg/kg/min":
					
					textView17.setText("Dosis a suministrar " + df.format(resultatCalculo) + "µg/kg/min");
					break;
				case "µg/kg/h":
					
					textView17.setText("Dosis a suministrar " + df.format(resultatCalculo * 60) + "µg/kg/h");
					break;
				
				case "mg/kg/h":
					
					textView17.setText("Dosis a suministrar " + df.format((resultatCalculo * 60) / 1000) + "mg/kg/h");
					break;
				
				case "mg/kg/min":
					
					textView17.setText("Dosis a suministrar " + df.format((resultatCalculo) / 1000) + "mg/kg/min");
					break;
				}
				
				
				}
				
			}
			
		});
				
        ArrayAdapter <CharSequence> adapter = ArrayAdapter.createFromResource( context, R.array.unidadesCalculadora, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter = ArrayAdapter.createFromResource(context,
                R.array.unidadesDosis, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(context,
                R.array.unidadesDosis2, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner3.setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(context,
                R.array.unidadesResultado, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner4.setAdapter(adapter);

        adapter = ArrayAdapter.createFromResource(context,
                R.array.unidadesResultado1, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner5.setAdapter(adapter);

		// Inflate the layout for this fragment
		return rootView;
	}
	
	
	
	/**
	 * Reads the Dosis tab's weight, volume, medication and dose fields plus both unit spinners,
	 * and returns the pump rate in the unit chosen on spinner5. The concentration is medication
	 * divided by volume in mg/ml, and every case first works out ml/h.
	 */
	public double calcularResultatTab1(View view){
		double resultatFinal = 0.;
		
		// Points the shared peso field at this tab's weight box; the Volumen calculation points it
		// at editText7 instead.
		peso = (EditText)rootView.findViewById(R.id.editText);
		EditText volumen = (EditText)rootView.findViewById(R.id.editText2);
		EditText medicacion = (EditText)rootView.findViewById(R.id.editText3);
		
		EditText dosis = (EditText)rootView.findViewById(R.id.editText5);
		
		Spinner spinnerSeleccioni = (Spinner)rootView.findViewById(R.id.spinner2);
		
		textUnitatDosis = spinnerSeleccioni.getSelectedItem().toString();	
	
		textUnitatResultat = spinner5.getSelectedItem().toString();
		
		// Empty fields give the -1 sentinel here, and text that parseDouble cannot read (such as a
		// lone ".") gives it below. A zero volume or medication gives Infinity or NaN, not -1.
		if (peso.getText().toString().matches("") || dosis.getText().toString().matches("") || volumen.getText().toString().matches("") || medicacion.getText().toString().matches("")){
			// Needs context, which onCreateView sets from the hosting activity.
			Toast toast = Toast.makeText(context.getApplicationContext(), "ATENCIÓN! Introduce todos los datos!", Toast.LENGTH_LONG);
			toast.show();
			return -1.; }
		
		try {
		pesoFloat = Double.parseDouble(peso.getText().toString());
		
		MlVolumenFloat = Double.parseDouble(volumen.getText().toString());

		MgMedicacionFloat = Double.parseDouble(medicacion.getText().toString());
		
		DosisFloat = Double.parseDouble(dosis.getText().toString());
		} catch (NumberFormatException e) {
			return -1.;
		}
		
	    Log.i("UNIDADES", "peso:" + pesoFloat);
	    Log.i("UNIDADES", "dosis:" + DosisFloat);
	    Log.i("UNIDADES", "medicacion:" + MgMedicacionFloat);
	    Log.i("UNIDADES", "volumen:" + MlVolumenFloat);

	    
	    Log.i("UNIDADES", "unidad Dosis:" + textUnitatDosis);
	    Log.i("UNIDADES", "unidad Res:" + textUnitatResultat);

	    
	    // Infusion rate in ml/h; converted to ml/min at the end when requested
	    switch(textUnitatDosis){
		case "mg/min":
			// Example: 2 mg/min with 100 mg in 50 ml is 2 mg/ml, so 2 * 60 / 2 = 60 ml/h, or 1
			// ml/min after the final division.
			resultatFinal = DosisFloat * 60 / (MgMedicacionFloat / MlVolumenFloat);
			if (!textUnitatResultat.matches("ml/min")) return resultatFinal;
			break;
		case "mg/h":
			resultatFinal = DosisFloat / (MgMedicacionFloat / MlVolumenFloat);
			if (!textUnitatResultat.matches("ml/min")) return resultatFinal;
			break;
		case "µg/kg/min":
			// The µg cases scale the concentration by 1000 to get µg/ml. Example: 70 kg at 5
			// µg/kg/min with 50 mg in 50 ml gives 70 * 5 * 60 / 1000 = 21 ml/h.
			resultatFinal = pesoFloat * DosisFloat * 60 / (MgMedicacionFloat * 1000 / MlVolumenFloat);
			if (!textUnitatResultat.matches("ml/min")) return resultatFinal;
			break;
		case "µg/kg/h":
			resultatFinal = pesoFloat * DosisFloat / (MgMedicacionFloat * 1000 / MlVolumenFloat);
			if (!textUnitatResultat.matches("ml/min")) return resultatFinal;
			break;
		
		case "mg/kg/h":
			resultatFinal = pesoFloat * DosisFloat / (MgMedicacionFloat / MlVolumenFloat);
			if (!textUnitatResultat.matches("ml/min")) return resultatFinal;
			break;
		
		case "mg/kg/min":
			resultatFinal = pesoFloat * DosisFloat * 60 / (MgMedicacionFloat / MlVolumenFloat);
			if (!textUnitatResultat.matches("ml/min")) return resultatFinal;
			break;
		// A dose unit not listed here returns -1, so the listener shows the missing-data message.
		default:
			return -1;
			
		}
			
		// Reached only when ml/min was chosen, since every case returns ml/h directly otherwise.
		return (resultatFinal / 60);
	}
	
	public double formula1(double peso, double dosis, double medicacion, double volumen){
		
		return (dosis / 1000 * peso * medicacion * 60) / volumen;
	}

	/**
	 * Reads the Volumen tab's fields and returns a dose in a base unit: mg/h when spinner4 asks
	 * for mg/h or mg/min, and µg/kg/min otherwise. The listener converts that to the displayed
	 * unit. The weight field is required even for the mg results, which do not use it.
	 */
	public double calcularResultatTab2(View view){
		double resultatFinal = 0.;
		
		peso = (EditText)rootView.findViewById(R.id.editText7);
		EditText medicacion = (EditText)rootView.findViewById(R.id.editText9);
		EditText volumen = (EditText)rootView.findViewById(R.id.editText11);
		EditText dosis = (EditText)rootView.findViewById(R.id.editText13);
		
		
		Spinner spinnerSeleccioni = (Spinner)rootView.findViewById(R.id.spinner3);
		
		textUnitatDosis = spinnerSeleccioni.getSelectedItem().toString();	
	
		
		Spinner spinnerSeleccioni2 = (Spinner)rootView.findViewById(R.id.spinner4);
		
		textUnitatResultat = spinnerSeleccioni2.getSelectedItem().toString();	
		
		// Only an empty field gives the toast; text that parseDouble rejects returns -1 below with
		// no toast.
		if (peso.getText().toString().matches("") || dosis.getText().toString().matches("") || volumen.getText().toString().matches("") || medicacion.getText().toString().matches("")){
			Toast toast = Toast.makeText(context.getApplicationContext(), "ATENCIÓN! Introduce todos los datos!", Toast.LENGTH_LONG);
			toast.show();
			return -1.; }
		
		try {
		pesoFloat = Double.parseDouble(peso.getText().toString());
		
		MgMedicacionFloat = Double.parseDouble(medicacion.getText().toString());
		
		MlVolumenFloat = Double.parseDouble(volumen.getText().toString());
		
		DosisFloat = Double.parseDouble(dosis.getText().toString());
		} catch (NumberFormatException e) {
			return -1.;
		}
		
	
	    
	    formula3(pesoFloat, DosisFloat,MgMedicacionFloat,MlVolumenFloat);
	    
	    // Any rate unit other than ml/h or ml/min skips both cases and returns -1.
	    switch(textUnitatDosis){
		case "ml/h":
			if(textUnitatResultat.matches("mg/h") || textUnitatResultat.matches("mg/min")){
				return formulamgh(DosisFloat,MlVolumenFloat,MgMedicacionFloat);
			}else{
				resultatFinal = formula4(pesoFloat, DosisFloat,MgMedicacionFloat,MlVolumenFloat);
				return resultatFinal;	
			}
			
		
		case "ml/min":
			if(textUnitatResultat.matches("mg/h") || textUnitatResultat.matches("mg/min")){
				return formulamgmin(DosisFloat,MlVolumenFloat,MgMedicacionFloat);
			}else{
				resultatFinal = formula5(pesoFloat, DosisFloat,MgMedicacionFloat,MlVolumenFloat);
				return resultatFinal;	
			}
						
		}
			
		return -1.;
	}

	/**
	 * A rate in ml/h divided by the volume and multiplied by the mass gives mg/h: 60 ml/h with 100
	 * mg in 50 ml is 120 mg/h.
	 */
	public double formulamgh(double dosis, double volumen, double Medicacion) {
		
		return ((dosis / volumen) * Medicacion);
	}
	
	/**
	 * The rate here is in ml/min, so multiplying by 60 still gives mg/h: 1 ml/min with 100 mg in
	 * 50 ml is 120 mg/h, which the listener shows as 2 mg/min when asked.
	 */
	public double formulamgmin(double dosis, double volumen, double Medicacion) {
		
		return ((dosis / volumen) * Medicacion) * 60;
	}
	

	
	public double formula2(double peso, double dosis, double medicacion, double volumen){
		
		return ((dosis / 1000 / 60 * peso * medicacion * 60) / volumen);
	}
	
	public double formula3(double peso, double dosis, double Medicacion, double volumen){
		
		//(dosis(mg) * peso * 60 * volumen) / medicacion(mg)
		double resultado = ((dosis * peso * 60) * volumen ) / Medicacion;
		
		return resultado ;
	}
	
	/**
	 * The concentration in µg/ml per kg, times the ml/h rate over 60, gives µg/kg/min: 50 mg in 50
	 * ml, 70 kg and 21 ml/h give 1000 / 70 / 60 * 21 = 5. A zero volume or weight yields Infinity
	 * or NaN instead of the -1 sentinel.
	 */
	public double formula4(double peso, double dosis, double Medicacion, double volumen){
		
		return (Medicacion * 1000) / volumen / peso / 60 * dosis ;
	}
	
	/**
	 * Same as formula4 but for an ml/min rate, so there is no division by 60: 0.35 ml/min with the
	 * same inputs gives 1000 / 70 * 0.35 = 5 µg/kg/min.
	 */
	public double formula5(double peso, double dosis, double Medicacion, double volumen){
		
		return (Medicacion * 1000) / volumen / peso * dosis ;
	}
	
}
