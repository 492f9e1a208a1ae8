/*
 * Dialog that lists the given strings as check boxes. The item at index type starts checked;
 * tapping any item ticks only that one, reports its index and text through onTypeChange, then
 * closes the dialog. The context must be an Activity, because its layout inflater builds the rows.
 */
package com.example.tiaoweipin.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import com.example.tiaoweipin.R;

public abstract class ConsultDialog extends AppDialog {
	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// attribute
	private ArrayAdapter<String> adapter;

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// constructor
	@SuppressWarnings({"unchecked", "rawtypes"})
	public ConsultDialog(Context context, String[] consults, int type) {
		super(context);
		final LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
		setContentView(R.layout.dialog_consult);
		ListView view = (ListView) findViewById(R.id.consult_list_view);
		// Layout id 0 is passed because the getView override below builds every row itself.
		adapter = new ArrayAdapter<String>(context, 0, consults) {
			private View.OnClickListener listener;
			{
				listener = new View.OnClickListener() {
					private CheckBox checkBox;
					@Override
					public void onClick(View v) {
						// Clears the ticks on the rows currently attached to the list, so the
						// tapped box ends up as the only one ticked among them.
						for (int i = 0; i < view.getChildCount(); i++)
							((CheckBox)view.getChildAt(i)).setChecked(false);
						checkBox = (CheckBox)v;
						checkBox.setChecked(true);
						// The tag holds the row position set in getView, so type here is an index
						// into consults.
						onTypeChange((Integer)checkBox.getTag(), checkBox.getText().toString());
						dismiss();
					}
				};
			}
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call; convertView is not reused.
				convertView = layoutInflater.inflate(R.layout.item_consult, null);
				CheckBox checkBox = (CheckBox)convertView;
				checkBox.setTag(position);
				checkBox.setChecked(position == type);
				checkBox.setText(getItem(position));
				checkBox.setOnClickListener(listener);
				return convertView;
			}
		};
		view.setAdapter(adapter);
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// action
	protected abstract void onTypeChange(int type, String text);

}
