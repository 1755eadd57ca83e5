package com.torvodor.obd2codeguide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void opensOnTheGridOfAllMakes() {
        SelectCarActivity activity = Robolectric.setupActivity(SelectCarActivity.class);
        GridView grid = activity.findViewById(R.id.carMakeGridView);
        assertEquals(38, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.page1).getVisibility());
    }
}
