/*
 * Lets the user store one emergency phone number and dial it directly. The number is kept in the
 * private SharedPreferences file "MisDatos" under key "emergency". onCreateView displays it, the
 * configure dialog rewrites it, and the call button reads it back when clicked. Dialing needs the
 * CALL_PHONE permission. If it is missing, the button requests it with code 1, and
 * onRequestPermissionsResult places the call once the user grants it.
 */
package com.beldevik.anescritic;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class EmergencyCall extends TrackerFragment {

    Button btn_configurar;
    Button btn_llamar;
    Context context;
    View rootView;
    TextView emergency_phone;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_emergency, container, false);
        context = getActivity();
        // prefs and editor are kept as fields so the click handlers can read and write the same
        // file. An unset key returns the empty string.
        prefs = context.getSharedPreferences("MisDatos", Context.MODE_PRIVATE);
        editor = prefs.edit();
        emergency_phone = (TextView) rootView.findViewById(R.id.emergency_phone);
        emergency_phone.setText(prefs.getString("emergency", ""));
        btn_llamar = (Button) rootView.findViewById(R.id.btn_llamar);

        btn_llamar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the permission is already held, the call goes out at once. Otherwise this
                // click only asks for it, and the call is placed later from
                // onRequestPermissionsResult if granted.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                } else {
                    EmergencyCall(prefs.getString("emergency", ""));

                }
            }
        });

        btn_configurar = (Button) rootView.findViewById(R.id.btn_configurar);
        btn_configurar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText input = new EditText(getActivity());
                input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                AlertDialog.Builder numberBox = new AlertDialog.Builder(getActivity());
                numberBox.setTitle("EMERGENCIA");
                numberBox.setMessage("Introduce un número de emergencia");
                numberBox.setView(input);

                // The field is prefilled only when a number is stored, so a first-time user sees
                // an empty field.
                if (prefs.getString("emergency", "").length() != 0) {
                    input.setText(prefs.getString("emergency", ""));
                }

                numberBox.setPositiveButton("Guardar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String numero = input.getText().toString();

                        // An empty entry is rejected with a toast and nothing is saved, so the
                        // previously stored number stays unchanged.
                        if (numero.length() == 0){
                            Toast.makeText(context, "El número introducido no puede esta vacío", Toast.LENGTH_LONG).show();

                        }
                        else {
                            // The label and the stored value are updated together, so the number
                            // shown matches what the call button will dial.
                            emergency_phone.setText(numero);
                            editor.putString("emergency", numero);
                            editor.apply();
                            editor.commit();
                        }
                    }
                });
                numberBox.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        dialog.cancel();
                    }
                });

                numberBox.show();
            }
        });

        return rootView;
    }

    /**
     * Builds an ACTION_CALL intent with a tel: URI; for example, "555" becomes tel:555. When
     * nothing is stored, the URI is just "tel:". ACTION_CALL dials without asking the user and
     * requires CALL_PHONE.
     */
    public void EmergencyCall(String number) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only code 1, the one used by the call button, is handled; results for any other code are
        // ignored.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    EmergencyCall(prefs.getString("emergency", ""));

                } else {
                    // When permission is denied, only a debug log line is written: no call is made
                    // and the user sees no message.
                    Log.d("TAG", "Call Permission Not Granted");

                }
                return;
            }
        }
    }
}
