/*
 * Shows every property stored locally by PropertyDAO in a list, with the action bar's home button
 * acting as back. onCreate binds the views, loads the list and then configures the action bar,
 * which relies on the bar fetched in initViews.
 */
package br.com.privadex.pedeaiclient.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ListView;

import br.com.privadex.pedeaiclient.R;
import br.com.privadex.pedeaiclient.adapters.PropertiesAdapter;
import br.com.privadex.pedeaiclient.daos.PropertyDAO;
import br.com.privadex.pedeaiclient.entities.Property;

import java.util.List;

public class ListPropertiesActivity extends ActionBarActivity {

    private ListView lvProperties;
    private Context ctx;

    private ActionBar actionBar;

    private PropertyDAO dao;
    private PropertiesAdapter adapter;
    private List<Property> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_properties);

        initViews();

        loadList();

        onConfigActionBar();
    }

    //Action Bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes back like the system back key; the item is still passed to the
        // superclass afterwards.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initViews(){
      ctx = this;
      actionBar = getSupportActionBar();


      lvProperties = (ListView)findViewById(R.id.lvProperties);


    }

    private void loadList(){
        dao = new PropertyDAO(ctx);
        list = dao.findAll();
       // With no properties no adapter is set and the list stays empty.
       if(list.size() > 0){
           adapter = new PropertiesAdapter(ctx, list);
           lvProperties.setAdapter(adapter);
       }


    }

    private void onConfigActionBar() {
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
        // Enables the up arrow whose clicks arrive as android.R.id.home in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        actionBar.setIcon(R.drawable.actionbar_space_between_icon_and_title);
    }

}
