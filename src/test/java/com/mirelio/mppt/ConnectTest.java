package com.mirelio.mppt;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 and 3: find controllers, connect. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void scanListsNamedControllersAndConnects() {
        AppDriver app = new AppDriver();
        app.start();
        RecyclerView list = app.scan();
        assertEquals(2, list.getAdapter().getItemCount());
        app.connect("MPPT-B02");
        assertEquals(View.VISIBLE, app.main.findViewById(R.id.blueclose).getVisibility());
    }
}
