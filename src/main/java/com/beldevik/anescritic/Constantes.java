/*
 * Builds the menu content for each topic and opens it in the activity's main container. Each array
 * method returns a fresh list of index entries. An entry pairs a title read from string resources
 * with a page in the app's asset folder and one background color resource shared by the whole
 * topic. Each click method gets its list from the matching array method and hands it to a new
 * Indice fragment through public fields, along with a heading, an icon and a hex color. It then
 * swaps that fragment into R.id.content_frame as a back-stack transaction. The methods are static
 * and keep no state, so every call rebuilds its data from the context it is given.
 */
package com.beldevik.anescritic;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

public class Constantes {

    public static ArrayList<IndiceItem> arrayPrevencion(Context context) {

        // A new list is created on every call, so a caller that changes it does not affect what
        // later calls return.
        ArrayList<IndiceItem> arrayPrevencion = new ArrayList<>();
        arrayPrevencion.add(new IndiceItem(context.getString(R.string.prevencion_01),"file:///android_asset/prevencion/01.htm",R.color.backgroundPrevencion));
        arrayPrevencion.add(new IndiceItem(context.getString(R.string.prevencion_02),"file:///android_asset/prevencion/02.htm",R.color.backgroundPrevencion));
        arrayPrevencion.add(new IndiceItem(context.getString(R.string.prevencion_03),"file:///android_asset/prevencion/03.htm",R.color.backgroundPrevencion));
        arrayPrevencion.add(new IndiceItem(context.getString(R.string.prevencion_04),"file:///android_asset/prevencion/04.htm",R.color.backgroundPrevencion));
        arrayPrevencion.add(new IndiceItem(context.getString(R.string.prevencion_05),"file:///android_asset/prevencion/05.htm",R.color.backgroundPrevencion));
        arrayPrevencion.add(new IndiceItem(context.getString(R.string.prevencion_06),"file:///android_asset/prevencion/06.htm",R.color.backgroundPrevencion));
        return arrayPrevencion;

    }

    /**
     * Precondition: context must be a FragmentActivity, because it is cast to one to reach the
     * support fragment manager. Any other kind of context throws ClassCastException at that cast.
     */
    public static void clickPrevencion(Context context){
        ArrayList<IndiceItem> array;
        array = arrayPrevencion(context);
        // The activity's support fragment manager is used, so the transaction targets the
        // activity's own container rather than a child fragment's.
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        // The fragment is built with its no-argument constructor and set up by assigning fields
        // directly. All four fields are filled in here, before the transaction is created.
        Indice indice = new Indice();
        // The fragment gets a reference to the list just built, so each opening of this screen
        // starts from a freshly read set of titles.
        indice.indice = array;
        indice.nombre = context.getString(R.string.prevencion);
        indice.imagen = R.drawable.ico_prevencion;
        // The heading color is passed as a hex string, while each entry carries a color resource
        // id instead.
        indice.color = "#009e3d";
        // replace removes whatever fragment currently sits in content_frame and adds this one.
        // addToBackStack(null) records the transaction without a name, so Back reverses it and
        // restores the previous screen. commit() schedules the change rather than running it at
        // once, and it throws IllegalStateException if called after the activity has saved its
        // state.
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, indice)
                .addToBackStack(null)
                .commit();
    }

    public static ArrayList<IndiceItem> arrayClinica(Context context) {

        ArrayList<IndiceItem> arrayClinica = new ArrayList<>();
        arrayClinica.add(new IndiceItem(context.getString(R.string.clinica_01),"file:///android_asset/clinica/01.htm",R.color.backgroundClinica));
        arrayClinica.add(new IndiceItem(context.getString(R.string.clinica_02),"file:///android_asset/clinica/02.htm",R.color.backgroundClinica));
        arrayClinica.add(new IndiceItem(context.getString(R.string.clinica_03),"file:///android_asset/clinica/03.htm",R.color.backgroundClinica));
        arrayClinica.add(new IndiceItem(context.getString(R.string.clinica_04),"file:///android_asset/clinica/04.htm",R.color.backgroundClinica));
        arrayClinica.add(new IndiceItem(context.getString(R.string.clinica_05),"file:///android_asset/clinica/05.htm",R.color.backgroundClinica));
        arrayClinica.add(new IndiceItem(context.getString(R.string.clinica_06),"file:///android_asset/clinica/06.htm",R.color.backgroundClinica));
        arrayClinica.add(new IndiceItem(context.getString(R.string.clinica_07),"file:///android_asset/clinica/07.htm",R.color.backgroundClinica));
        arrayClinica.add(new IndiceItem(context.getString(R.string.clinica_08),"file:///android_asset/clinica/08.htm",R.color.backgroundClinica));
        arrayClinica.add(new IndiceItem(context.getString(R.string.clinica_09),"file:///android_asset/clinica/09.htm",R.color.backgroundClinica));
        arrayClinica.add(new IndiceItem(context.getString(R.string.clinica_10),"file:///android_asset/clinica/10.htm",R.color.backgroundClinica));

        return arrayClinica;

    }

    /**
     * Follows the same steps as clickPrevencion with the clinical list, heading, icon and color.
     * The same FragmentActivity precondition applies.
     */
    public static void clickClinica(Context context){
        ArrayList<IndiceItem> array;
        array = arrayClinica(context);
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Indice indice = new Indice();
        indice.indice = array;
        indice.nombre = context.getString(R.string.clinica);
        indice.imagen = R.drawable.ico_clinica;
        indice.color = "#4c88cb";
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, indice)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Eight entries, from rcp/01.htm to rcp/08.htm, each matched to string key rcp_0n and the
     * backgroundRCP color.
     */
    public static ArrayList<IndiceItem> arrayRCP(Context context) {

        ArrayList<IndiceItem> arrayRCP = new ArrayList<>();
        arrayRCP.add(new IndiceItem(context.getString(R.string.rcp_01),"file:///android_asset/rcp/01.htm",R.color.backgroundRCP));
        arrayRCP.add(new IndiceItem(context.getString(R.string.rcp_02),"file:///android_asset/rcp/02.htm",R.color.backgroundRCP));
        arrayRCP.add(new IndiceItem(context.getString(R.string.rcp_03),"file:///android_asset/rcp/03.htm",R.color.backgroundRCP));
        arrayRCP.add(new IndiceItem(context.getString(R.string.rcp_04),"file:///android_asset/rcp/04.htm",R.color.backgroundRCP));
        arrayRCP.add(new IndiceItem(context.getString(R.string.rcp_05),"file:///android_asset/rcp/05.htm",R.color.backgroundRCP));
        arrayRCP.add(new IndiceItem(context.getString(R.string.rcp_06),"file:///android_asset/rcp/06.htm",R.color.backgroundRCP));
        arrayRCP.add(new IndiceItem(context.getString(R.string.rcp_07),"file:///android_asset/rcp/07.htm",R.color.backgroundRCP));
        arrayRCP.add(new IndiceItem(context.getString(R.string.rcp_08),"file:///android_asset/rcp/08.htm",R.color.backgroundRCP));
        return arrayRCP;
    }


    /**
     * Opens the RCP index. The heading comes from R.string.RCP and the icon from ico_rcp; the
     * transaction is the same replace plus back stack as the other click methods.
     */
    public static void clickRCP(Context context){
        ArrayList<IndiceItem> array;
        array = arrayRCP(context);
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Indice indice = new Indice();
        indice.indice = array;
        indice.nombre = context.getString(R.string.RCP);
        indice.imagen = R.drawable.ico_rcp;
        indice.color = "#d40612";
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, indice)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Five entries, from codigos/01.htm to codigos/05.htm.
     */
    public static ArrayList<IndiceItem> arrayCodigos(Context context) {

        ArrayList<IndiceItem> arrayCodigos = new ArrayList<>();
        arrayCodigos.add(new IndiceItem(context.getString(R.string.codigos_01),"file:///android_asset/codigos/01.htm",R.color.backgroundCodigos));
        arrayCodigos.add(new IndiceItem(context.getString(R.string.codigos_02),"file:///android_asset/codigos/02.htm",R.color.backgroundCodigos));
        arrayCodigos.add(new IndiceItem(context.getString(R.string.codigos_03),"file:///android_asset/codigos/03.htm",R.color.backgroundCodigos));
        arrayCodigos.add(new IndiceItem(context.getString(R.string.codigos_04),"file:///android_asset/codigos/04.htm",R.color.backgroundCodigos));
        arrayCodigos.add(new IndiceItem(context.getString(R.string.codigos_05),"file:///android_asset/codigos/05.htm",R.color.backgroundCodigos));
        return arrayCodigos;

    }


    /**
     * Opens the codes index using the list from arrayCodigos, with the same cast precondition and
     * back-stack behavior as the other click methods.
     */
    public static void clickCodigos(Context context){
        ArrayList<IndiceItem> array;
        array = arrayCodigos(context);
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Indice indice = new Indice();
        indice.indice = array;
        indice.nombre = context.getString(R.string.codigos);
        indice.imagen = R.drawable.ico_codigos;
        indice.color = "#831f82";
        fragmentManager.beginTransaction()
                    .replace(R.id.content_frame, indice)
                    .addToBackStack(null)
                    .commit();
    }

    /**
     * Four entries, from obstetricia/01.htm to obstetricia/04.htm. clickObstetricia below builds
     * its index from this list.
     */
    public static ArrayList<IndiceItem> arrayObstetricia(Context context) {

        ArrayList<IndiceItem> arrayObstetricia = new ArrayList<>();
        arrayObstetricia.add(new IndiceItem(context.getString(R.string.obstetricia_01),"file:///android_asset/obstetricia/01.htm",R.color.backgroundObstetricia));
        arrayObstetricia.add(new IndiceItem(context.getString(R.string.obstetricia_02),"file:///android_asset/obstetricia/02.htm",R.color.backgroundObstetricia));
        arrayObstetricia.add(new IndiceItem(context.getString(R.string.obstetricia_03),"file:///android_asset/obstetricia/03.htm",R.color.backgroundObstetricia));
        arrayObstetricia.add(new IndiceItem(context.getString(R.string.obstetricia_04),"file:///android_asset/obstetricia/04.htm",R.color.backgroundObstetricia));

        return arrayObstetricia;

    }

    /**
     * Six entries under neurocirugia/. The local variable name differs from the method name, but
     * it is the same list that gets returned.
     */
    public static ArrayList<IndiceItem> arrayNeurocirugia(Context context) {

        ArrayList<IndiceItem> arrayNeurocir = new ArrayList<>();
        arrayNeurocir.add(new IndiceItem(context.getString(R.string.neurocirugia_01),"file:///android_asset/neurocirugia/01.htm",R.color.backgroundNeurocirugia));
        arrayNeurocir.add(new IndiceItem(context.getString(R.string.neurocirugia_02),"file:///android_asset/neurocirugia/02.htm",R.color.backgroundNeurocirugia));
        arrayNeurocir.add(new IndiceItem(context.getString(R.string.neurocirugia_03),"file:///android_asset/neurocirugia/03.htm",R.color.backgroundNeurocirugia));
        arrayNeurocir.add(new IndiceItem(context.getString(R.string.neurocirugia_04),"file:///android_asset/neurocirugia/04.htm",R.color.backgroundNeurocirugia));
        arrayNeurocir.add(new IndiceItem(context.getString(R.string.neurocirugia_05),"file:///android_asset/neurocirugia/05.htm",R.color.backgroundNeurocirugia));
        arrayNeurocir.add(new IndiceItem(context.getString(R.string.neurocirugia_06),"file:///android_asset/neurocirugia/06.htm",R.color.backgroundNeurocirugia));

        return arrayNeurocir;

    }

    /**
     * The asset folder, the string keys and the color resource all use the carditoracica prefix.
     * An added entry must use those same names for its title and page to resolve.
     */
    public static ArrayList<IndiceItem> arrayCardiotoracica(Context context) {

        ArrayList<IndiceItem> arrayCardiotoracica = new ArrayList<>();
        arrayCardiotoracica.add(new IndiceItem(context.getString(R.string.carditoracica_01),"file:///android_asset/carditoracica/01.htm",R.color.backgroundCarditoracica));
        arrayCardiotoracica.add(new IndiceItem(context.getString(R.string.carditoracica_02),"file:///android_asset/carditoracica/02.htm",R.color.backgroundCarditoracica));
        arrayCardiotoracica.add(new IndiceItem(context.getString(R.string.carditoracica_03),"file:///android_asset/carditoracica/03.htm",R.color.backgroundCarditoracica));
        arrayCardiotoracica.add(new IndiceItem(context.getString(R.string.carditoracica_04),"file:///android_asset/carditoracica/04.htm",R.color.backgroundCarditoracica));
        arrayCardiotoracica.add(new IndiceItem(context.getString(R.string.carditoracica_05),"file:///android_asset/carditoracica/05.htm",R.color.backgroundCarditoracica));
        arrayCardiotoracica.add(new IndiceItem(context.getString(R.string.carditoracica_06),"file:///android_asset/carditoracica/06.htm",R.color.backgroundCarditoracica));

        return arrayCardiotoracica;

    }


    /**
     * Unlike the other click methods, this one builds no entry list. It opens an Especialidades
     * fragment with only a heading, an icon and a color set. It still requires a FragmentActivity
     * context and still adds the change to the back stack.
     */
    public static void clickEspecialidades(Context context){
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Especialidades especialidades = new Especialidades();
        especialidades.nombre = context.getString(R.string.especialidades);
        especialidades.imagen = R.drawable.ico_especialidad;
        especialidades.color = "#18dad2";
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, especialidades)
                .addToBackStack(null)
                .commit();
    }


    /**
     * The heading comes from obstetricia_sn rather than a plain topic key; otherwise this follows
     * the same flow as the other click methods.
     */
    public static void clickObstetricia(Context context){
        ArrayList<IndiceItem> array;
        array = arrayObstetricia(context);
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Indice indice = new Indice();
        indice.indice = array;
        indice.nombre = context.getString(R.string.obstetricia_sn);
        indice.imagen = R.drawable.ico_obstetricia;
        indice.color = "#d52678";
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, indice)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Builds the neurosurgery index from arrayNeurocirugia, with its own heading key, icon and hex
     * color.
     */
    public static void clickNeurocirugia(Context context){
        ArrayList<IndiceItem> array;
        array = arrayNeurocirugia(context);
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Indice indice = new Indice();
        indice.indice = array;
        indice.nombre = context.getString(R.string.neurocirugía_sn);
        indice.imagen = R.drawable.ico_neurocirugia;
        indice.color = "#75361e";
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, indice)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Builds the cardiothoracic index from arrayCardiotoracica, with the same transaction steps as
     * the other click methods.
     */
    public static void clickCardiotoracica(Context context){
        ArrayList<IndiceItem> array;
        array = arrayCardiotoracica(context);
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Indice indice = new Indice();
        indice.indice = array;
        indice.nombre = context.getString(R.string.carditoracica_sn);
        indice.imagen = R.drawable.ico_carditoracica;
        indice.color = "#006e73";
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, indice)
                .addToBackStack(null)
                .commit();
    }

    public static ArrayList<IndiceItem> arrayCrisis(Context context) {

        ArrayList<IndiceItem> arrayCrisis = new ArrayList<>();
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_01),"file:///android_asset/crisis/01.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_02),"file:///android_asset/crisis/02.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_03),"file:///android_asset/crisis/03.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_04),"file:///android_asset/crisis/04.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_05),"file:///android_asset/crisis/05.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_06),"file:///android_asset/crisis/06.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_07),"file:///android_asset/crisis/07.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_08),"file:///android_asset/crisis/08.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_09),"file:///android_asset/crisis/09.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_10),"file:///android_asset/crisis/10.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_11),"file:///android_asset/crisis/11.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_12),"file:///android_asset/crisis/12.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_13),"file:///android_asset/crisis/13.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_14),"file:///android_asset/crisis/14.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_15),"file:///android_asset/crisis/15.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_16),"file:///android_asset/crisis/16.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_17),"file:///android_asset/crisis/17.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_18),"file:///android_asset/crisis/18.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_19),"file:///android_asset/crisis/19.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_20),"file:///android_asset/crisis/20.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_21),"file:///android_asset/crisis/21.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_22),"file:///android_asset/crisis/22.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_23),"file:///android_asset/crisis/23.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_24),"file:///android_asset/crisis/24.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_25),"file:///android_asset/crisis/25.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_26),"file:///android_asset/crisis/26.htm",R.color.backgroundCrisis));
        arrayCrisis.add(new IndiceItem(context.getString(R.string.crisis_27),"file:///android_asset/crisis/27.htm",R.color.backgroundCrisis));
        return arrayCrisis;

    }


    /**
     * Opens the crisis index from arrayCrisis under the same FragmentActivity precondition; Back
     * returns to whatever was shown before.
     */
    public static void clickCrisis(Context context){
        ArrayList<IndiceItem> array;
        array = arrayCrisis(context);
        FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        Indice indice = new Indice();
        indice.indice = array;
        indice.nombre = context.getString(R.string.crisis);
        indice.imagen = R.drawable.ico_crisis;
        indice.color = "#ef7d00";
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, indice)
                .addToBackStack(null)
                .commit();
    }


}
