/*
 * Turns a Spinner into a multi-select. setItems fills the labels and marks all of them chosen.
 * performClick opens an AlertDialog whose checkboxes write straight into the shared selected
 * array. Closing that dialog, by its button or by cancel, reports the array to the listener and
 * redraws the one-line summary. setItems must be called before the spinner is tapped, since items,
 * selected and listener start null.
 */
package com.gardevik.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * Spinner that opens a multi-choice list. It shows the names chosen, or allText when all are;
 * when the list closes, the listener gets the choice, one flag per item, and may change it.
 */
public class MultiSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener,
		DialogInterface.OnCancelListener {

	public interface MultiSpinnerListener {
		void onItemsSelected(boolean[] selected);
	}

	private List<String> items;
	private boolean[] selected;
	private String allText;
	private MultiSpinnerListener listener;

	public MultiSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		// which is the row index in the dialog, the same index as in items and selected.
		selected[which] = isChecked;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs before showSelection so the summary reflects any change the listener made to the
		// array.
		listener.onItemsSelected(selected);
		showSelection();
	}

	@Override
	public boolean performClick() {
		new AlertDialog.Builder(getContext())
				.setMultiChoiceItems(items.toArray(new String[items.size()]), selected, this)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling rather than dismissing routes the button through onCancel
						// too, so both ways of closing report the choice.
						dialog.cancel();
					}
				})
				.setOnCancelListener(this)
				.show();
		return true;
	}

	public void setItems(List<String> items, String allText, MultiSpinnerListener listener) {
		this.items = items;
		this.allText = allText;
		this.listener = listener;
		selected = new boolean[items.size()];
		for (int i = 0; i < selected.length; i++) {
			selected[i] = true;
		}
		showSelection();
	}

	private void showSelection() {
		StringBuilder text = new StringBuilder();
		boolean all = true;
		for (int i = 0; i < selected.length; i++) {
			if (selected[i]) {
				// Example: items A, B, C with only A and C checked give "A,C". With none checked,
				// the text stays empty and all is false, so the spinner shows an empty label.
				text.append(text.length() > 0 ? "," : "").append(items.get(i));
			} else {
				all = false;
			}
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,
				new String[] { all ? allText : text.toString() }));
	}
}
