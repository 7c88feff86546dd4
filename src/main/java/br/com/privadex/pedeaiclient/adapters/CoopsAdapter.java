/*
 * Adapter that shows coops in a list, one row per entry, with the coop name and its logo. For each
 * row, getView writes the coop's logo through ImageUtils.ByteToImage to a file in external storage
 * named after the coop. It then decodes that file into the row's image view.
 */
package br.com.privadex.pedeaiclient.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.components.MyTextView;
import br.com.privadex.pedeaiclient.entities.Coop;
import br.com.privadex.pedeaiclient.utils.Config;
import br.com.privadex.pedeaiclient.utils.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class CoopsAdapter extends BaseAdapter {

	private List<Coop> list;
	private LayoutInflater mInflater;

	public CoopsAdapter(Context context, List<Coop> list) {	
		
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
		// The position doubles as the row id, so ids change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Coop item = list.get(position);

		// Inflates a new row on every call; the recycled view passed in is not reused.
		view = mInflater.inflate(R.layout.list_coops_item, null);
		
		ImageView ivCoopLogo = (ImageView) view
				.findViewById(R.id.ivCoopLogo);

        // writes the logo to external storage, then loads it back from there
        try {
			ImageUtils.ByteToImage(item.getLogo(), item.getName());
		} catch (IOException e) {
			// A failed write is only printed, and the code still tries to read any existing file
			// with that name.
			e.printStackTrace();
		}
		
		File imgFile = new File(Environment.getExternalStorageDirectory() + Config.DIRECTORY, item.getName());  
        // When no file exists, the image view keeps whatever the layout sets.
        if(imgFile.exists()){  
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());  

            ivCoopLogo.setImageBitmap(myBitmap);  
        }  
		
		MyTextView tvTitleCoop = (MyTextView) view
				.findViewById(R.id.tvTitleCoop);
		
		tvTitleCoop.setText(item.getName());
		
		return view;
	}
}
