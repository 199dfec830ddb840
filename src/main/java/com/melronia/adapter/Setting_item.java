/*
 * Holds the views of one settings row: a label, a radio group offering three choices, and a toggle
 * button, all set and read directly.
 */
package com.melronia.adapter;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.Serializable;

public class Setting_item implements Serializable {

	private static final long serialVersionUID = 1L;

	public TextView textView;
	public RadioGroup group;
	public ToggleButton toggleButton;
	public RadioButton radioButton1;
	public RadioButton radioButton2;
	public RadioButton radioButton3;

}
