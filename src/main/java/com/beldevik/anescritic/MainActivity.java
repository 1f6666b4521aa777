/*
 * Runs the app's single main screen: a toolbar, a side drawer and one content frame whose screens
 * are fragments swapped by the drawer and toolbar menus. On creation it shows the start screen
 * and, until the user accepts it once, a full-screen legal notice. On every start a background
 * task reads the app's public store page, compares the listed version with the installed one part
 * by part, and offers the store page when the listed one is higher. The field novedades carries
 * the scraped release notes from that background work to the dialog on the UI thread. Destroying
 * the activity also stops PlaySoundService.
 */
package com.beldevik.anescritic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity
		implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set in onCreate to this activity; the dialog listeners use it to show toasts and reach the
     * fragment manager.
     */
    Context context;
    SharedPreferences prefs;

    /**
     * One editor on the "MisDatos" file, kept for the emergency-number dialog to write through.
     */
    SharedPreferences.Editor editor;

	/**
	 * Release notes collected by web_update on the background thread and read in
	 * CheckVersionTask.onPostExecute; reset to empty at the start of each check, so notes never
	 * pile up across starts.
	 */
	String novedades = "";
	/**
	 * Read by web_update, so it has to be set (onStart does it) before CheckVersionTask runs.
	 */
	String package_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
        context = this;
        // "MisDatos" holds both the "firstRun" flag and the stored "emergency" number.
        prefs = context.getSharedPreferences("MisDatos", Context.MODE_PRIVATE);
        editor = prefs.edit();

		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		// Matches the toolbar's drawer icon to the drawer's current open or closed state.
		toggle.syncState();
        Inicio inicio = new Inicio();
        // The start screen is tagged "INICIO" and is not added to the back stack, so Back from it
        // leaves the activity. A recreated activity keeps the screens that the system restores.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,inicio,"INICIO").commit();
        }
		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

        final SharedPreferences prefs = getSharedPreferences("MisDatos", Context.MODE_PRIVATE);
        // Reads -1 when the key was never written, so the check below also holds on a first
        // install.
        int firstrun = prefs.getInt("firstRun", -1);

        // Any value up to 0 shows the notice; only the Accept button writes 1, which keeps it
        // hidden on later launches.
        if (firstrun <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            // Not cancelable, so Back or a touch outside cannot close it; Accept is the only way
            // out, and it is the step that records the acceptance.
            builder.setMessage(getResources().getString(R.string.aviso_legal_texto))
                    .setCancelable(false)
                    .setNegativeButton(getResources().getString(R.string.aceptar), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putInt("firstRun", 1);
                            editor.apply();
                            dialog.cancel();
                        }
                    });

           AlertDialog dialog = builder.create();
            // The size is copied from the dialog's window and applied after show(), so the notice
            // fills the whole screen.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.show();
            dialog.getWindow().setAttributes(layoutParams);
        }
        // Handed this activity on every creation, including recreations.
        AppRater.app_launched(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // The alarm service does not outlive this activity: closing it ends the timer, the sound
        // and the wake lock.
        stopService(new Intent(context, PlaySoundService.class));
	}
	@Override
	protected void onStart() {
		super.onStart();
        // Set here, before the task starts, because web_update reads it.
        package_name = "com.beldevik.anescritic";
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy =
                    new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

	    // The version check runs again on every onStart, so returning to the app repeats the
	    // network read.
	    new CheckVersionTask().execute();
        Log.v("COMPRUEBA", "Comprueba estado app");

	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getSupportFragmentManager();
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// An open drawer is closed first, and nothing else happens on that press.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			// Looks at whatever fragment currently fills the content frame.
			Class fragmentClass = fm.findFragmentById(R.id.content_frame).getClass();
			if (fragmentClass == VisorPDF.class){
				VisorPDF pdf = (VisorPDF) fm.findFragmentById(R.id.content_frame);
				// In VisorPDF, Back first walks back through its own page history; only when there
				// is none does it leave that screen.
				if (pdf.canGoBack()){
					pdf.goBack();
				}else{
					super.onBackPressed();
				}
			}else{
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		FragmentManager fm = getSupportFragmentManager();

		// The search screen goes on the back stack, so Back returns to the screen before it.
		if (id == R.id.action_buscar) {
			Buscador buscador=new Buscador();
			fm.beginTransaction().replace(R.id.content_frame,buscador).addToBackStack(null).commit();
		} else if (id == R.id.action_llamar){

		    // No number stored yet: ask for one first; otherwise go straight to the call screen.
		    if(prefs.getString("emergency", "").equals("")){
                final EditText input = new EditText(this);
                input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                // The phone input type brings up a dial-pad keyboard.
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("EMERGENCIA");
                builder.setMessage("Introduce un número de emergencia");
                builder.setView(input);

                if(prefs.getString("emergency", "").length() != 0){
                    input.setText(prefs.getString("emergency", ""));
                }

                builder.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only an empty entry is refused (with a toast); any other text is stored
                        // as-is and opens the call screen.
                        String numero = input.getText().toString();
                        if(numero.length() == 0){
                            Toast.makeText(context,"El número introducido no puede esta vacío", Toast.LENGTH_LONG).show();
                        }else{
                            // Stored before the call screen opens, so on later presses the else
                            // branch below skips this dialog.
                            editor.putString("emergency", numero);
                            editor.apply();
                            editor.commit();
                            FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
                            EmergencyCall llamada = new EmergencyCall();
                            fm.beginTransaction().replace(R.id.content_frame,llamada).addToBackStack(null).commit();
                        }

                    }
                });
                builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }else{
                // Same transaction as after saving a number: EmergencyCall replaces the content
                // and Back returns.
                FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();
                EmergencyCall llamada = new EmergencyCall();
                fragmentManager.beginTransaction().replace(R.id.content_frame,llamada).addToBackStack(null).commit();

            }
		}
		// Returns true for every item, including ones not matched above.
		return true;
	}

	@SuppressWarnings("StatementWithEmptyBody")
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Only items that set open get a fragment transaction; the rest are handed to Constantes
		// and build nothing here.
		boolean open = false;
		Fragment fragment = null;
		// Only the start screen gets a tag ("INICIO", the same one used in onCreate); the others
		// get an empty tag.
		String tag = "";
		FragmentManager fm = getSupportFragmentManager();

		int id = item.getItemId();

		if (id == R.id.nav_inicio) {
			fragment = new Inicio();
			tag = "INICIO";
			open = true;
		} else if (id == R.id.nav_prevencion) {
			// These five items are each delegated to a Constantes method with this activity, which
			// decides what opens.
			Constantes.clickPrevencion(this);
		} else if (id == R.id.nav_clinica) {
			Constantes.clickClinica(this);
		} else if (id == R.id.nav_rcp) {
			Constantes.clickRCP(this);
		} else if (id == R.id.nav_codigos) {
			Constantes.clickCodigos(this);
		} else if (id == R.id.nav_obstetricia) {
			Constantes.clickEspecialidades(this);
		} else if (id == R.id.nav_crisis) {
			Constantes.clickCrisis(this);
		} else if (id == R.id.nav_anexos) {
			// Anexos and the legal notice both reuse VisorPDF, each given a different local asset
			// page before it is shown.
			fragment = new VisorPDF();
			((VisorPDF)fragment).url = "file:///android_asset/anexos/index.htm";
			open = true;
		} else if (id == R.id.nav_utilidades) {
			fragment = new Calculadora();
			open = true;
		} else if (id == R.id.nav_acerca_de){
			fragment = new AcercaDe();
			open = true;
		} else if (id == R.id.nav_avisolegal){
			fragment = new VisorPDF();
			((VisorPDF)fragment).url = "file:///android_asset/acercade/avisolegal.html";
			open = true;
		}
		if (open) {
			// Every drawer screen, the start screen included, is pushed under the back-stack name
			// "menu_fragment", so Back returns to the previous screen.
			fm.beginTransaction().replace(R.id.content_frame, fragment, tag).addToBackStack("menu_fragment").commit();
		}
		
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// The drawer closes after any choice; returning true keeps the tapped item shown as
		// selected.
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}


	/**
     * Comprueba si hay nueva versión en Google Play
     * @return true-> nueva versión
     */
	private boolean web_update(){
	    // Any failure, such as no connection, too few matching spans or a version part that is not
	    // a number, ends in the catch and reports no update.
	    try {
	        //Guardamos en variables la versión local y la que se encuentra en Google Play
	        novedades = "";
	        // Reads the installed versionName; a missing package also ends in the catch.
	        String installed_version = this.context.getPackageManager().getPackageInfo(package_name, 0 ).versionName;
            // The page is fetched in Spanish ("hl=es"), so the text stripped below must match the
            // Spanish page.
            // The store's address is the setting "anescritic.tienda", so a run can point it elsewhere.
            Document document = Jsoup.connect(System.getProperty("anescritic.tienda", "https://play.google.com")
                    + "/store/apps/details?id=" + package_name + "&hl=es").get();
            // Takes the text of the seventh matching span on the page as the store's version.
            String googleplay_version = document.select("span[class=htlgb]").get(6).text();
            // The release notes are gathered from the matching divs; the first one (index 0) is
            // skipped.
            Elements e = document.select("div[class=PHBdkd]");

            for (int i=0;i<e.size();i++){
                if (i!=0){
                    Elements y = e.get(i).select("div[class=PHBdkd]");
                    for (int j=0;j<y.size();j++){
                        String texto_novedades = y.get(j).text();
                        // Only note texts that contain a hyphen get each dot turned into a line
                        // break and the Spanish expand/collapse label removed; all texts are
                        // joined with no separator.
                        if (texto_novedades.contains("-")){
                            texto_novedades = texto_novedades
                                    .replace(".",  System.getProperty("line.separator"))
                                    .replace("Más información Ocultar", "");
                        }
                        novedades += texto_novedades;

                    }
                }
            }

	        Log.e("NOVEDADES--->", "" + novedades);
	        Log.e("INSTALLED_VERSION--->", "" + installed_version);
	        Log.e("GOOGLEPLAY_VERSION--->", "" + googleplay_version);
	        //Comprobamos qué versión es superior, parte a parte (1.10 es superior a 1.9)
	        String[] instalada = installed_version.split("\\."), tienda = googleplay_version.split("\\.");
	        // Missing parts count as 0: "2.0" against "2" gives 2=2 and 0=0, so no update; "1.9"
	        // against "1.10" stops at 9 < 10 and returns true.
	        for (int i = 0; i < Math.max(instalada.length, tienda.length); i++) {
	            int parteInstalada = i < instalada.length ? Integer.parseInt(instalada[i]) : 0;
	            int parteTienda = i < tienda.length ? Integer.parseInt(tienda[i]) : 0;
	            if (parteInstalada != parteTienda) {
	                return parteInstalada < parteTienda;
	            }
	        }
	        // Equal in every part: not newer.
	        return false;
	    } catch (Exception e) {
	        e.printStackTrace();
	        return false;
	    }
	}

    /**
     * Runs web_update off the main thread and, back on the UI thread, shows the update dialog.
     */
    class CheckVersionTask extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible there.
         */
        boolean actualizar;

        @Override
        protected Void doInBackground(Void... arg0) {
            actualizar = web_update();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Nothing is shown when there is no update, when the check failed, or when this
            // activity is already gone.
            if ( actualizar && !isDestroyed() ) {
                //Si hay actualización se muestra un mensaje dando opción al usuario a actualizar
                String mensaje = "Pulsa " + getResources().getString(android.R.string.yes)
                        + " para descargar la nueva versión.\n\nNOVEDADES:\n" + novedades;
                mensaje.replace("\\n", "\n");

                // There is no negative button; the dialog is closed with Back or a touch outside.
                new AlertDialog.Builder(MainActivity.this.context)
                        .setTitle("Actualización disponible")
                        .setMessage(mensaje)
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The button opens the app's store page with ACTION_VIEW in
                                // whatever app handles that link.
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.beldevik.anescritic&hl=es");
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                                startActivity(goToMarket);
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }

        }
    }

}
