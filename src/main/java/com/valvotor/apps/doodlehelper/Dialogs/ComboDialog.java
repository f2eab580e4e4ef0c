/*
 * Shows one element's name as the dialog title over the list of combos that make it; the items get
 * no click handler, and the OK button only closes the dialog.
 */
package com.valvotor.apps.doodlehelper.Dialogs;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;

//shows an element's name and the combos that make it
public class ComboDialog {
	private Context context;
	private String name;
	private ArrayList<String> combos;

	public ComboDialog(Context context, String name, ArrayList<String> combos) {
		this.context = context;
		this.name = name;
		this.combos = combos;
	}

	public void showDialog() {
		new AlertDialog.Builder(context)
				.setTitle(name)
				.setItems(combos.toArray(new String[0]), null)
				.setPositiveButton("OK", null)
				.show();
	}
}
