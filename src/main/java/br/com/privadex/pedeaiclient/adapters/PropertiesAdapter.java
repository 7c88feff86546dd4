/*
 * Lists the selectable properties as checkboxes, one row per Property, each inflated fresh from
 * list_properties_item. Ticking a box updates the Property in the list and saves it at once
 * through PropertyDAO, so the list and the database stay in step without a separate save step.
 */
package br.com.privadex.pedeaiclient.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.daos.PropertyDAO;
import br.com.privadex.pedeaiclient.entities.Property;

import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class PropertiesAdapter extends BaseAdapter {

	private Context context;
	private List<Property> list;
	private LayoutInflater mInflater;

	public PropertiesAdapter(Context context, List<Property> list) {
		this.context = context;
		this.list = list;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		final Property item = list.get(position);

		view = mInflater.inflate(R.layout.list_properties_item, null);

		CheckBox cbProperty = (CheckBox) view.findViewById(R.id.cbProperty);
		cbProperty.setText(item.getDescription());
		// Set before the listener below is attached, so showing the stored state writes nothing to
		// the database.
		cbProperty.setChecked(item.isSelected());

		// marca ou desmarca o opcional e grava no banco
		cbProperty.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.setSelected(isChecked);
				// A new DAO is created for each toggle, using the Context kept by the constructor.
				new PropertyDAO(context).update(item);
			}
		});

		return view;
	}
}
