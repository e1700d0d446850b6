/*
 * Shows the mock exam introduction, setting text that describes 30 random questions, 30 minutes
 * and at most 3 errors. It wires the start button to StartMockListener. The listener is given the
 * static instance, which must be assigned earlier in onCreate. The lifecycle overrides only call
 * super.
 */
package com.bridemex.autoescuelamovilfree;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class SelectTest extends Activity
{
	private TextView instructions;
    public static SelectTest instance;
    
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_test);
		
		instance = this;
		instructions = (TextView) findViewById(R.id.Instructions);
		instructions.setText("\u2022 El examen que se muestra a continuaci\u00f3n tiene el mismo formato que el examen real que realizar\u00e1s en la DGT para la obtenci\u00f3n del permiso de la clase B.\n\n\u2022 El test consta de 30 preguntas elegidas al azar entre todos los temas del libro.\n\n\u2022 Dispones de 30 minutos para contestar todas las preguntas.\n\n\u2022 Para aprobar puedes cometer como m\u00e1ximo 3 fallos.\n\n\u00a1Buena suerte!");
		
		Button b = (Button) findViewById(R.id.startMock);
		b.setOnClickListener(new StartMockListener(SelectTest.instance));
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
