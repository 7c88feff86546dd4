/*
 * Feeds a ListView with saved addresses, inflating each row fresh from list_favorite_address_item
 * and showing the name above a one-line address. The adapter holds the list it is given without
 * copying it, so rows follow that list.
 */
package br.com.privadex.pedeaiclient.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.components.MyTextView;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;

import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FavoriteAddressAdapter extends BaseAdapter {

	private List<FavoriteAddress> list;
	private LayoutInflater mInflater;

	public FavoriteAddressAdapter(Context context, List<FavoriteAddress> list) {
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
		// The id is just the row position, so it changes whenever rows move.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		FavoriteAddress item = list.get(position);

		view = mInflater.inflate(R.layout.list_favorite_address_item, null);

		((MyTextView) view.findViewById(R.id.tvNameFavoriteAddress)).setText(item.getName());
		((MyTextView) view.findViewById(R.id.tvAddressFavoriteAddress))
				.setText(item.getStreet() + ", " + item.getNumber() + " - " + item.getDistrict());

		return view;
	}
}
