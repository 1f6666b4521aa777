/*
 * Shows a web page in a WebView and, on RCP protocol pages, a stopwatch strip under it with
 * play/pause and reset buttons. The counter is set up in three places: in onCreateView when the
 * screen name starts with "RCP", in the WebViewClient when a followed link contains "rcp", and in
 * goBack when the previous page contains "rcp". Each setup wires its own listeners onto the same
 * shared fields. Elapsed time lives in the chronometer base and in timeWhenStopped, a
 * zero-or-negative offset taken on pause and added back on resume, while the parity of clickCount
 * says whether the counter runs. When the fragment pauses on an rcp page with the counter running,
 * the offset is handed to PlaySoundService, which is stopped again on resume, on pause on other
 * pages, or on destroy unless a background handoff is pending.
 */
package com.beldevik.anescritic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import java.io.IOException;

/**
 * Marked retained in onCreateView, so the instance and its fields outlive a rebuilt view; counter
 * state is kept in fields, and view references such as contador_total are looked up again on every
 * build.
 */
public class VisorPDF extends TrackerFragment {

    public WebView getWebview() {
        return webview;
    }

    public void setWebview(WebView webview) {
        this.webview = webview;
    }


    /**
     * Screen density at view creation, used as the zoom threshold above which JavaScript is turned
     * off.
     */
    float initialScale;
    WebView webview;
    public String url;
    /**
     * Part after '#' of the last finished page, appended to url on a fresh load so the same slide
     * opens again; it changes only when a finished URL has exactly one '#'.
     */
    String slide = "";
    /**
     * Screen-dim wake lock taken by the onCreateView and goBack counter setups and released in
     * onDestroyView.
     */
    protected PowerManager.WakeLock mWakeLock;
    View rootView;
    SharedPreferences prefs;
    /**
     * Read in onCreateView: a value starting with "RCP" shows the counter at once, while null or
     * any other value hides it.
     */
    public String nombre_pantalla;
    FloatingActionButton btnPlayPause, btnRefresh;
    Chronometer contador_total;
    LinearLayout linear_contador;
    /**
     * Editor over the "MisDatos" preferences; only the goBack pause handler writes through it.
     */
    SharedPreferences.Editor editor;



    /**
     * timeWhenStopped is base minus now at the last pause, so it is zero or negative: after 2:05
     * of counting it holds -125000, and 0 means there is no paused time to resume from.
     * timeWhenBackground holds the same kind of offset for the background handoff.
     */
    long timeWhenStopped = 0, timeWhenBackground = 0;
    public String tiempo = "";
    /**
     * Parity holds the run state: each play/pause press adds one, odd means running and even means
     * paused, and reset sets it back to 0.
     */
    int clickCount = 0;
    /**
     * One player is reused for every alert; it is released and recreated in onCreateView, onResume
     * and goBack.
     */
    MediaPlayer playerDing;
    /**
     * Descriptor of the ding.mp3 asset, kept open for startSound; it stays null if opening fails
     * the first time.
     */
    AssetFileDescriptor afd = null;

    /**
     * Written by the tick listeners on each tick; minutes is the part within the hour, 0 to 59.
     */
    int minutes, seconds;
    /**
     * mustEnterBackground tells onPause to hand a running counter to PlaySoundService and keeps
     * onDestroy from stopping that service; reset and any non-rcp page clear it. isRunningChron is
     * set on every tick and cleared on pause or reset.
     */
    boolean mustEnterBackground = false, isRunningChron;
    Context context;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inicialización de la vista
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.visor_pdf, container, false);
        context = getActivity();
        nombrePantalla = this.nombre_pantalla;


        // Keeps this instance across configuration changes, which is what lets clickCount and
        // timeWhenStopped carry a running counter into the view rebuilt below.
        setRetainInstance(true);

        this.prefs = context.getSharedPreferences("MisDatos", Context.MODE_PRIVATE);
        this.editor = prefs.edit();

        // Vinculamos con el layout del webview
        this.webview = (WebView) rootView.findViewById(R.id.UsoWebView);
        this.linear_contador = (LinearLayout) rootView.findViewById(R.id.linear_contador);

        if (nombre_pantalla != null && nombre_pantalla.startsWith("RCP")) {

            // CONTADOR RCP
            this.mWakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "AnestCRITIC:Service");
            // Acquired without a timeout, so it is held until onDestroyView releases it.
            this.mWakeLock.acquire();

            // Counter screens hand the running time to the background service in onPause.
            mustEnterBackground = true;

            if (this.playerDing != null) {
                this.playerDing.release();
            }
            this.playerDing = new MediaPlayer();
            try {
                // The descriptor of an earlier setup is closed first. If the asset cannot be
                // opened, the error is only printed.
                if (this.afd != null) {
                    this.afd.close();
                }
                this.afd = context.getAssets().openFd("ding.mp3");
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.e("PROTOCOLO RCP-->", "CONTADOR");

            // Zero heights with weights 9 and 1 give the page nine tenths of the height and the
            // counter strip one tenth.
            LinearLayout.LayoutParams webviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 9);
            LinearLayout.LayoutParams contadorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

            webview.setLayoutParams(webviewParams);
            linear_contador.setLayoutParams(contadorParams);
            linear_contador.setVisibility(View.VISIBLE);

            // A view rebuilt while the counter runs (odd clickCount) takes the old counter's time.
            if (clickCount % 2 == 1) {
                // contador_total still points at the previous view's chronometer here, because it
                // is reassigned only on the next line, so this reads the running offset before it
                // is lost.
                timeWhenStopped = contador_total.getBase() - SystemClock.elapsedRealtime();
            }
            this.contador_total = rootView.findViewById(R.id.contadorHeader);
            contador_total.setVisibility(View.VISIBLE);

            btnPlayPause = rootView.findViewById(R.id.btn_play_pause);
            btnPlayPause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickCount++;

                    // An even count after the increment means this press pauses the counter.
                    if (clickCount % 2 == 0) {
                        btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
                        // Negative elapsed time, for example -125000 after 2:05, kept so the next
                        // play resumes from it.
                        timeWhenStopped = contador_total.getBase() - SystemClock.elapsedRealtime();
                        Log.e("TIME_STOP-->", "" + timeWhenStopped);

                        // Puts back the last formatted value, so the text does not shift between
                        // the last tick and the stop.
                        contador_total.setText(tiempo);
                        contador_total.stop();

                        //for stop service
                        if (isMyServiceRunning(PlaySoundService.class)) {
                            getActivity().stopService(new Intent(context, PlaySoundService.class));
                        }

                        isRunningChron = false;
                    } else {
                        btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.pause_symbol));
                        contador_total.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                            public void onChronometerTick(Chronometer cArg) {
                                isRunningChron = true;
                                // Elapsed milliseconds since the base, split by division and
                                // remainder into hours, minutes and seconds: t = 3725000 gives 1
                                // hour, 2 minutes and 5 seconds.
                                long t = SystemClock.elapsedRealtime() - cArg.getBase();
                                int hours = (int) (t / (3600 * 1000));
                                int remaining = (int) (t % (3600 * 1000));

                                //Minutes
                                minutes = remaining / (60 * 1000);
                                Log.e("MINUTES-->", "" + minutes);
                                remaining = remaining % (60 * 1000);

                                //Seconds
                                seconds = remaining / 1000;
                                Log.e("SECONDS-->", "" + seconds);
                                remaining = remaining % 1000;
                                int milliSeconds = remaining;

                                // Alerts during the first five seconds of every even minute from
                                // the second on (02:00–02:04, 04:00–04:04…). Ticks come about once
                                // a second, so each window can ding and vibrate several times.
                                // Minutes wrap every hour, so the hours count too: 01:00:00 alerts
                                // as 00:58:00 and 01:02:00 do.
                                if (minutes % 2 == 0 && (minutes>=2 || hours > 0) && seconds < 5) {
                                    startSound(afd,playerDing);
                                    // Get instance of Vibrator from current Context
                                    Vibrator v = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                    // Vibrate for 500 milliseconds
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                    } else {
                                        //deprecated in API 26
                                        v.vibrate(500);
                                    }
                                }

                                String strHours;
                                String strMinutes;
                                String strSeconds;

                                // Each part is padded to two digits, so 1 h 2 min 5 s reads
                                // "01:02:05".
                                if (hours < 10) {
                                    strHours = "0" + hours;
                                } else {
                                    strHours = hours + "";
                                }

                                if (minutes < 10) {
                                    strMinutes = "0" + minutes;
                                } else {
                                    strMinutes = minutes + "";
                                }

                                if (seconds < 10) {
                                    strSeconds = "0" + seconds;
                                } else {
                                    strSeconds = seconds + "";
                                }

                                cArg.setText(strHours + ":" + strMinutes + ":" + strSeconds);
                                // Kept so a pause can put the last shown value back on the
                                // chronometer.
                                tiempo = strHours + ":" + strMinutes + ":" + strSeconds;
                            }
                        });

                        // Resume case: a base of now plus the negative offset lies that many
                        // milliseconds in the past, so -125000 continues from 00:02:05; with 0 the
                        // count starts at zero.
                        if (timeWhenStopped != 0) {
                            long calculate = timeWhenStopped + SystemClock.elapsedRealtime();

                            int hours = (int) (calculate / (3600 * 1000));
                            int remaining = (int) (calculate % (3600 * 1000));

                            //Minutes
                            int minutes = remaining / (60 * 1000);
                            Log.e("MINUTES_REANUDAR-->", "" + minutes);
                            remaining = remaining % (60 * 1000);

                            //Seconds
                            int seconds = remaining / 1000;
                            Log.e("SEGUNDOS_REANUDAR-->", "" + minutes);
                            remaining = remaining % 1000;
                            int milliSeconds = remaining;


                            contador_total.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                            Log.e("TIEMPO_REANUDAR-->", "" + calculate);
                        } else {
                            contador_total.setBase(SystemClock.elapsedRealtime());
                        }

                        contador_total.start();
                    }
                }
            });

            btnRefresh = rootView.findViewById(R.id.btn_reset);
            btnRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Returns to the first state, paused at zero with the base at now, so the next
                    // play starts from 00:00:00. Clearing mustEnterBackground keeps onPause from
                    // starting the service until a counter setup sets it again.
                    clickCount = 0;
                    timeWhenStopped = 0;
                    btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
                    contador_total.stop();
                    isRunningChron = false;
                    contador_total.setBase(SystemClock.elapsedRealtime());

                    mustEnterBackground = false;
                }
            });

            // ...and starts the new counter from it, as a press of play does.
            if (clickCount % 2 == 1) {
                // Lowered first because performClick adds one back, which leaves the count odd and
                // the counter running.
                clickCount--;
                btnPlayPause.performClick();
            }

        } else {
            mustEnterBackground = false;
            Log.e("NO PROTOCOLO RCP-->", "NO CONTADOR");
            contador_total = rootView.findViewById(R.id.contadorHeader);
            // Stopped in case a counter was running; this branch hides the strip and gives the
            // page the whole height.
            contador_total.stop();

            LinearLayout.LayoutParams contParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webview.setLayoutParams(contParams);
            linear_contador.setVisibility(View.GONE);
        }

        initialScale = context.getResources().getDisplayMetrics().density;
        this.webview.setWebViewClient(new WebViewClient() {

            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
                // Zooming past the starting scale turns JavaScript off, and zooming back to it or
                // below turns it on.
                if (newScale > initialScale) {
                    webview.getSettings().setJavaScriptEnabled(false);
                } else {
                    webview.getSettings().setJavaScriptEnabled(true);
                }
            }


            public void onPageFinished(WebView view, String url) {
                // Only a URL with exactly one '#' updates slide; a URL without one keeps the
                // earlier value.
                String[] urlDivide = url.split("#");
                if (urlDivide.length == 2) {
                    slide = urlDivide[1];
                }
                // The parent receives the URL with the current slide appended.
                super.onPageFinished(view, url + "#" + slide);

            }

            // Every link is handled here and true is returned, so the WebView never navigates on
            // its own. Calculator links open another fragment, ARROW links open a store page
            // outside the app, and anything else is loaded by hand after the counter strip is set
            // up or hidden for it.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FragmentManager fragmentManager = ((FragmentActivity)context).getSupportFragmentManager();

                // Checked before "ARROW" and "rcp", so a URL that contains several of them takes
                // the first match.
                if (url.contains("calculadora")) {
                    Log.e("CALCULADORA", "NORMAL");
                    Calculadora calculadora = new Calculadora();
                    // The back stack entry lets back return to this fragment.
                    fragmentManager.beginTransaction()
                            .replace(R.id.content_frame,calculadora)
                            .addToBackStack( "menu_fragment" )
                            .commit();

                    mustEnterBackground = false;
                } else if (url.contains("ARROW")) {

                    Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.vidacare.ezio&hl=es");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    mustEnterBackground = false;
                } else {
                    Log.e("URL-->", "" + url);
                    // CONTADOR PARA RCP
                    if (url.contains("rcp")) {

                        mustEnterBackground = true;
                        Log.e("PROTOCOLO RCP-->", "CONTADOR");

                        LinearLayout.LayoutParams webviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 9);
                        LinearLayout.LayoutParams contadorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

                        webview.setLayoutParams(webviewParams);
                        linear_contador.setLayoutParams(contadorParams);
                        linear_contador.setVisibility(View.VISIBLE);

                        contador_total = rootView.findViewById(R.id.contadorHeader);
                        contador_total.setVisibility(View.VISIBLE);

                        btnPlayPause = rootView.findViewById(R.id.btn_play_pause);
                        btnPlayPause.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                clickCount++;

                                if (clickCount % 2 == 0) {
                                    btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
                                    contador_total.setText(tiempo);
                                    contador_total.stop();
                                    isRunningChron = false;
                                } else {
                                    btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.pause_symbol));
                                    contador_total.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                                        public void onChronometerTick(Chronometer cArg) {
                                            long t = SystemClock.elapsedRealtime() - cArg.getBase();

                                            isRunningChron = true;

                                            int hours = (int) (t / (3600 * 1000));
                                            int remaining = (int) (t % (3600 * 1000));

                                            //Minutes
                                            minutes = remaining / (60 * 1000);
                                            remaining = remaining % (60 * 1000);

                                            //Seconds
                                            seconds = remaining / 1000;
                                            remaining = remaining % 1000;
                                            int milliSeconds = remaining;


                                            String strHours;
                                            String strMinutes;
                                            String strSeconds;

                                            if (hours < 10) {
                                                strHours = "0" + hours;
                                            } else {
                                                strHours = hours + "";
                                            }

                                            if (minutes < 10) {
                                                strMinutes = "0" + minutes;
                                            } else {
                                                strMinutes = minutes + "";
                                            }

                                            if (seconds < 10) {
                                                strSeconds = "0" + seconds;
                                            } else {
                                                strSeconds = seconds + "";
                                            }

                                            cArg.setText(strHours + ":" + strMinutes + ":" + strSeconds);
                                            tiempo = strHours + ":" + strMinutes + ":" + strSeconds;

                                        }
                                    });


                                    contador_total.setBase(SystemClock.elapsedRealtime());
                                    contador_total.start();

                                }
                            }
                        });

                        btnRefresh = rootView.findViewById(R.id.btn_reset);
                        btnRefresh.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                clickCount = 0;
                                timeWhenStopped = 0;
                                btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
                                contador_total.stop();
                                isRunningChron = false;
                                contador_total.setBase(SystemClock.elapsedRealtime());

                                mustEnterBackground = false;
                            }
                        });

                    } else {
                        mustEnterBackground = false;
                        Log.e("NO PROTOCOLO RCP-->", "NO CONTADOR");
                        // contador_total is set here, because onCreateView assigns it in both of
                        // its branches.
                        contador_total.stop();

                        LinearLayout.LayoutParams contParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        webview.setLayoutParams(contParams);
                        linear_contador.setVisibility(View.GONE);
                    }

                    // Applied before each manual load: JavaScript on, app cache off and the
                    // default zoom set to FAR.
                    webview.getSettings().setJavaScriptEnabled(true);
                    webview.getSettings().setAppCacheEnabled(false);
                    webview.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                    // The view passed in is this fragment's webview, since this client is set only
                    // on it.
                    view.loadUrl(url);
                }

                return true;
            }
        });

        // On a rebuild the page comes from the state saved in onSaveInstanceState. Otherwise the
        // zoom, DOM storage and JavaScript settings are applied, which happens only on this path,
        // and url is loaded with the slide fragment.
        if (savedInstanceState != null) {
            webview.restoreState(savedInstanceState);
        } else {

            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setSupportZoom(true);
            webview.getSettings().setDomStorageEnabled(true);


            webview.getSettings().setJavaScriptEnabled(true);
            webview.loadUrl(url + "#" + slide);
            webview.setHorizontalScrollBarEnabled(false);

        }
        return rootView;

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for restoreState in onCreateView, so a rebuilt view shows the same page.
        webview.saveState(outState);
    }

    @Override
    public void onResume() {
        Log.e("RESUME-->", "YES");
        super.onResume();
        // The player is recreated here, while afd is kept from the last counter setup.
        if (playerDing != null) {
            playerDing.release();
        }
        playerDing = new MediaPlayer();
        // Reads the offset and writes it straight back, so the base stays where it was and the
        // shown time keeps counting from the same start.
        timeWhenBackground = contador_total.getBase() - SystemClock.elapsedRealtime();
        Log.e("RESUME_TIMEBACK-->", "" + timeWhenBackground);

        contador_total.setBase(SystemClock.elapsedRealtime() + timeWhenBackground);

        // Back in the foreground, the on-screen counter takes over from the service.
        if (isMyServiceRunning(PlaySoundService.class)) {
            getActivity().stopService(new Intent(context, PlaySoundService.class));
        }
    }


    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE puts no limit on the list, and services are matched by fully qualified
        // class name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {

        // This local hides the url field and holds the page shown at pause time.
        String url = webview.getUrl();

        // Before the WebView has loaded a page, getUrl is null.
        boolean esRcp = url != null && url.contains("rcp");
        Log.e("URL_ON_PAUSE-->", "" + esRcp);

        if (esRcp) {

            if (mustEnterBackground) {//Check if must enter on background if is and active the client chronometer

                Log.e("CONTADOR-->", "" + contador_total.getText());

                if (!isRunningChron && timeWhenStopped != 0) {
                    // A paused counter sends its frozen offset. A running one, even after a
                    // pause and a resume, sends base minus now, for example -125000 after 2:05.
                    timeWhenBackground = timeWhenStopped;
                } else {
                    timeWhenBackground = contador_total.getBase() - SystemClock.elapsedRealtime();
                }

                Log.e("ENTER BACKGROUND-->", "YES");
                Log.e("RUNNING-->", "" + isRunningChron);

                // Only a running counter is handed off. The extras carry the zero-or-negative
                // offset in milliseconds under "time" and the run flag under "isRunning".
                if (isRunningChron) {

                    Intent intent = new Intent(context, PlaySoundService.class);
                    intent.putExtra("time", timeWhenBackground);
                    intent.putExtra("isRunning", isRunningChron);
                    getActivity().startService(intent);

                }
            }
        } else {
            //for stop service
            if (isMyServiceRunning(PlaySoundService.class)) {
                getActivity().stopService(new Intent(context, PlaySoundService.class));
            }
        }

        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The lock taken in onCreateView ends with the view, and is taken again when it is rebuilt.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        contador_total.stop();

        //for stop service
        if (!mustEnterBackground && isMyServiceRunning(PlaySoundService.class)) {
            getActivity().stopService(new Intent(context, PlaySoundService.class));
        }
    }

    public boolean canGoBack() {
        // Callers should check this before goBack, which reads the history entry before the
        // current one.
        return webview.canGoBack();
    }

    public void goBack() {
        // goBack is asynchronous, so the page gone back to is read from the history first.
        WebBackForwardList historial = webview.copyBackForwardList();
        // Needs a previous entry, so canGoBack must be true. The original URL of that entry, not
        // one it was redirected to, decides the counter mode.
        String url = historial.getItemAtIndex(historial.getCurrentIndex() - 1).getOriginalUrl();
        webview.goBack();
        Log.e("ORIGINAL-->", "" + url);

        // Unlike the onCreateView setup, this one's pause also saves timeWhenStopped to
        // preferences and leaves the service running.
        if (url.contains("rcp")) {

            mustEnterBackground = true;

            // CHRONOMETER RCP CONTADOR
            if (this.mWakeLock != null && this.mWakeLock.isHeld()) {
                this.mWakeLock.release();
            }
            this.mWakeLock = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "AnestCRITIC:Service");
            this.mWakeLock.acquire();


            if (this.playerDing != null) {
                this.playerDing.release();
            }
            this.playerDing = new MediaPlayer();
            try {
                if (this.afd != null) {
                    this.afd.close();
                }
                this.afd = context.getAssets().openFd("ding.mp3");
            } catch (IOException e) {
                e.printStackTrace();
            }

            Log.e("PROTOCOLO RCP-->", "CONTADOR");

            LinearLayout.LayoutParams webviewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 9);
            LinearLayout.LayoutParams contadorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

            webview.setLayoutParams(webviewParams);
            linear_contador.setLayoutParams(contadorParams);
            linear_contador.setVisibility(View.VISIBLE);

            this.contador_total = rootView.findViewById(R.id.contadorHeader);
            contador_total.setVisibility(View.VISIBLE);

            btnPlayPause = rootView.findViewById(R.id.btn_play_pause);
            btnPlayPause.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickCount++;

                    if (clickCount % 2 == 0) {
                        btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
                        timeWhenStopped = contador_total.getBase() - SystemClock.elapsedRealtime();
                        Log.e("TIME_STOP-->",""+timeWhenStopped);

                        // Stored under "timeWhenStopped" as well as in the field; the field is
                        // what the next play resumes from.
                        editor.putLong("timeWhenStopped", timeWhenStopped);
                        editor.apply();
                        editor.commit();

                        contador_total.setText(tiempo);
                        contador_total.stop();
                        isRunningChron = false;
                    } else {
                        btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.pause_symbol));
                        contador_total.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                            public void onChronometerTick(Chronometer cArg) {
                                long t = SystemClock.elapsedRealtime() - cArg.getBase();

                                isRunningChron = true;

                                int hours = (int) (t / (3600 * 1000));
                                int remaining = (int) (t % (3600 * 1000));

                                //Minutes
                                minutes = remaining / (60 * 1000);
                                remaining = remaining % (60 * 1000);
                                Log.e("MINUTES-->", "" + minutes);

                                //Seconds
                                seconds = remaining / 1000;
                                remaining = remaining % 1000;
                                int milliSeconds = remaining;

                                if (minutes % 2 == 0 && (minutes>=2 || hours > 0) && seconds < 5) {
                                    startSound(afd, playerDing);
                                    Vibrator v = (Vibrator)getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        v.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                                    }else {
                                        //deprecated in API 26
                                        v.vibrate(500);
                                    }
                                }

                                String strHours;
                                String strMinutes;
                                String strSeconds;

                                if (hours < 10) {
                                    strHours = "0" + hours;
                                } else {
                                    strHours = hours + "";
                                }

                                if (minutes < 10) {
                                    strMinutes = "0" + minutes;
                                } else {
                                    strMinutes = minutes + "";
                                }

                                if (seconds < 10) {
                                    strSeconds = "0" + seconds;
                                } else {
                                    strSeconds = seconds + "";
                                }

                                cArg.setText(strHours + ":" + strMinutes + ":" + strSeconds);
                                tiempo = strHours + ":" + strMinutes + ":" + strSeconds;
                            }
                        });

                        // Same resume rule as in onCreateView: a negative offset puts the base in
                        // the past, and 0 starts from zero.
                        if (timeWhenStopped != 0) {
                            contador_total.setBase(SystemClock.elapsedRealtime() + timeWhenStopped);
                        } else {
                            contador_total.setBase(SystemClock.elapsedRealtime());
                        }
                        contador_total.start();
                    }
                }
            });

            btnRefresh = rootView.findViewById(R.id.btn_reset);
            btnRefresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    clickCount = 0;
                    timeWhenStopped = 0;
                    btnPlayPause.setImageDrawable(getResources().getDrawable(R.drawable.play_button));
                    contador_total.stop();
                    isRunningChron = false;
                    contador_total.setBase(SystemClock.elapsedRealtime());

                    mustEnterBackground = false;
                }
            });

        } else {
            mustEnterBackground = false;
            Log.e("NO PROTOCOLO RCP-->", "NO CONTADOR");
            // Stopped in case a counter was running, before the strip is hidden and the page takes
            // the whole height.
            contador_total.stop();

            LinearLayout.LayoutParams contParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            webview.setLayoutParams(contParams);
            linear_contador.setVisibility(View.GONE);
        }
    }

    /**
     * The same player is reused on every alert tick, so it is stopped and then reset to accept a
     * new data source. Only IOException is caught here.
     */
    private void startSound(AssetFileDescriptor afd,MediaPlayer player) {
        player.stop();
        player.reset();

        try {
            // The asset descriptor covers a region inside a larger file, so the offset and length
            // pick out just the sound. prepare runs synchronously and throws IOException on
            // failure, which is caught below.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            player.setLooping(false);
            player.start();
        }catch (IOException e) {
            e.printStackTrace();
        }

    }
}
