/*
 * Checks ProgramInfoActivity's version text and its protocol list, first in the default locale and
 * then with Robolectric's qualifiers set to Korean. protocols joins the list adapter's items so
 * the expected text can be compared whole, or by its first and last lines.
 */
package com.synorex.boosung.pyoungtak;

import static org.junit.Assert.*;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgramInfoTest {
    static String protocols(ProgramInfoActivity info) {
        ListAdapter list = ((ListView) info.findViewById(R.id.lstViewProtocols)).getAdapter();
        StringBuilder all = new StringBuilder();
        // Each item ends with a newline, the last one included.
        for (int i = 0; i < list.getCount(); i++)
            all.append(list.getItem(i)).append('\n');
        return all.toString();
    }

    @Test
    public void showsVersionAndTheProtocolsOfTheLanguage() {
        ProgramInfoActivity info = Robolectric.buildActivity(ProgramInfoActivity.class).setup().get();
        assertEquals("Ver.1.0.0", Site.text(info.findViewById(R.id.txtProgramVersion_in_program_infro_view)));
        assertEquals("Rack DDC100 v2.6 BARKDDC100V260001\nRack DDC110 v2.5 BARKDDC110V250001\n"
                + "Air source heat pump DDC201 v1.30 BAHPDDC201V130001\n"
                + "Banana warehouse DDC470 v3.20 BADDC470V320001\n", protocols(info));

        // The qualifiers apply to activities built after this call, so a new screen is built on
        // the next line.
        RuntimeEnvironment.setQualifiers("ko");
        info = Robolectric.buildActivity(ProgramInfoActivity.class).setup().get();
        assertTrue(protocols(info).startsWith("랙 DDC100 v2.6 BARKDDC100V260001\n"));
        assertTrue(protocols(info).endsWith("바나나 숙성고 DDC470 v3.20 BADDC470V320001\n"));
    }
}
