package br.com.privadex.pedeaiclient.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Mapa envolvido num TouchableWrapper, para a activity saber quando o arraste termina.
 */
public class MyMapFragment extends SupportMapFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		TouchableWrapper wrapper = new TouchableWrapper(getActivity());
		wrapper.addView(super.onCreateView(inflater, parent, savedInstanceState));
		return wrapper;
	}
}
