/*
 * Tests the local DAOs against the app context: favourite addresses found by name and by id,
 * favourites kept across a schema upgrade, the coop cache cleared and refilled, and property
 * selection flags. Favourites come from the Avenida Brasil fixture with only the name changed, so
 * fields read back can be compared with that fixture.
 */
package br.com.privadex.pedeaiclient.daos;

import br.com.privadex.pedeaiclient.AppTestBase;
import br.com.privadex.pedeaiclient.DeviceGeocoder;
import br.com.privadex.pedeaiclient.entities.Coop;
import br.com.privadex.pedeaiclient.entities.FavoriteAddress;
import br.com.privadex.pedeaiclient.entities.Property;
import br.com.privadex.pedeaiclient.utils.DataBaseHelper;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DaoTest extends AppTestBase {

    private static FavoriteAddress favorite(String name) {
        FavoriteAddress f = new FavoriteAddress(DeviceGeocoder.AVENIDA_BRASIL);
        f.setName(name);
        return f;
    }

    @Test
    public void favoriteAddressRoundTrip() throws Exception {
        FavoriteAddressDAO dao = new FavoriteAddressDAO(app);
        // One second of slack before creation; the stored timestamp must fall between this and the
        // moment it is checked.
        long before = System.currentTimeMillis() - 1000;
        dao.create(favorite("Casa"));
        dao.create(favorite("Trabalho"));

        FavoriteAddress f = dao.findByName("Trabalho");
        // Street, number, district and city all survive the round trip.
        assertEquals("Avenida Brasil, 1000 - Zona 01, Maringá", f.getStreet() + ", " + f.getNumber() + " - " + f.getDistrict() + ", " + f.getCity());
        assertEquals(DeviceGeocoder.AVENIDA_BRASIL.getLongitude(), f.getLongitude(), 0);
        long created = f.getCreatedAt().getTime();
        assertTrue(created >= before && created <= System.currentTimeMillis());
        // An unknown name yields null.
        assertNull(dao.findByName("Escola"));
        List<FavoriteAddress> all = dao.findAll();
        assertEquals(2, all.size());
        // Casa, created first, comes first in findAll here.
        assertEquals("Casa", all.get(0).getName());
    }

    @Test
    public void favoriteAddressIsUpdatedAndDeletedById() throws Exception {
        FavoriteAddressDAO dao = new FavoriteAddressDAO(app);
        // create returns the new row id, which find and delete use.
        long id = dao.create(favorite("Casa"));
        dao.create(favorite("Trabalho"));
        FavoriteAddress f = dao.find(id);
        f.setReference("Portão azul");
        // update writes the changed reference; reading back by name shows the new value.
        dao.update(f);
        assertEquals("Portão azul", dao.findByName("Casa").getReference());

        dao.delete(id);
        assertNull(dao.find(id));
        assertEquals("Trabalho", dao.findAll().get(0).getName());
    }

    @Test
    public void upgradeKeepsFavoriteAddresses() throws Exception {
        new FavoriteAddressDAO(app).create(favorite("Casa"));
        DataBaseHelper helper = DataBaseHelper.getInstance(app);
        // Runs the upgrade from schema version 3 to the current version on the open database; the
        // favourite inserted before must still be there.
        helper.onUpgrade(helper.getWritableDatabase(), 3, DataBaseHelper.DATABASE_VERSION);
        assertEquals("Casa", new FavoriteAddressDAO(app).findAll().get(0).getName());
    }

    @Test
    public void coopCacheIsReplacedWhole() throws Exception {
        CoopDAO dao = new CoopDAO(app);
        Coop c = new Coop();
        c.setId(0L);
        c.setName("PEDE AÍ!");
        c.setLogo("logo");
        dao.create(c);
        // deleteAll empties the cache, so the next create leaves a single row; the same object is
        // reused with a new id and name but keeps its logo.
        dao.deleteAll();
        c.setId(2L);
        c.setName("Táxi Catedral");
        dao.create(c);

        List<Coop> all = dao.findAll();
        assertEquals(1, all.size());
        assertEquals(2L, (long) all.get(0).getId());
        assertEquals("Táxi Catedral", all.get(0).getName());
        assertEquals("logo", all.get(0).getLogo());
    }

    @Test
    public void selectedPropertiesAreFoundUntilUnselected() throws Exception {
        PropertyDAO dao = new PropertyDAO(app);
        for (long id = 1; id <= 2; id++) {
            Property p = new Property();
            p.setId(id);
            p.setDescription("Opcional " + id);
            dao.create(p);
        }
        // The selected flag is stored: after marking id 2, findAllSelected returns only that
        // property, and unSelectecAll clears the flag on every row.
        Property p = dao.find(2L);
        p.setSelected(true);
        dao.update(p);

        List<Property> selected = dao.findAllSelected();
        assertEquals(1, selected.size());
        assertEquals("Opcional 2", selected.get(0).getDescription());
        assertTrue(selected.get(0).isSelected());
        dao.unSelectecAll();
        assertEquals(0, dao.findAllSelected().size());
    }
}
