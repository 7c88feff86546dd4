/*
 * Shows the favorite addresses stored locally by FavoriteAddressDAO. loadList reads every saved
 * address and, only when at least one exists, hides the empty message and fills the list. Tapping
 * an entry opens AddressActivity with that address and closes this list.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.adapters.FavoriteAddressAdapter;
import br.com.privadex.pedeaiclient.daos.FavoriteAddressDAO;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;

import java.util.List;

public class ListFavoriteAddressActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private ListView lvFavoriteAddress;
    private LinearLayout llMessage;

    private Context context;

    private FavoriteAddressDAO dao;
    private FavoriteAddressAdapter adapter;
    private List<FavoriteAddress> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_favorite_address);

        initViews();

        loadList();
    }

    private void initViews() {
        context = this;
        lvFavoriteAddress = (ListView) findViewById(R.id.lvFavoriteAddress);
        lvFavoriteAddress.setOnItemClickListener(this);

        llMessage = (LinearLayout) findViewById(R.id.llMessage);

    }

    public void loadList() {
        dao = new FavoriteAddressDAO(context);
        list = dao.findAll();

        // With no saved addresses no adapter is set and llMessage stays visible.
        if (list.size() > 0) {
            llMessage.setVisibility(View.INVISIBLE);
            adapter = new FavoriteAddressAdapter(context, list);
            lvFavoriteAddress.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FavoriteAddress item = (FavoriteAddress) adapter.getItem(position);

        Intent i = new Intent(this, AddressActivity.class);
        // The address is passed as an extra under the "address" key.
        i.putExtra("address", item);

        startActivityForResult(i, 1003);
        // The list closes right after starting AddressActivity, so pressing back from the address
        // screen does not return here.
        finish();
    }
}
