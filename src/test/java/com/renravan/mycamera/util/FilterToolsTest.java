/*
 * Robolectric tests of the filter tools. FilterFactory's dialog lists every FilterType by its
 * constant name, and a pick builds that type's filter and passes it to the listener. createFilter
 * must build a filter for every type. FilterAdapterFactory chooses an adapter class from the kind
 * of filter it gets, or none. The GPUImage filters here render nothing, so the tests check only
 * classes and counts, never pictures. adapterFor reads the factory's private field "adapter" by
 * reflection, so renaming that field breaks the third test.
 */
package com.renravan.mycamera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;

/** The filter tools: the filter dialog, the filter each type builds and the adapter picked for it. */
@RunWith(RobolectricTestRunner.class)
public class FilterToolsTest {

    /**
     * The Robolectric application is the context every filter is built with.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void aFilterPickedInTheDialogIsBuiltAndHandedToTheListener() {
        // A plain Activity that has been set up gives the dialog a window; no app screen is
        // needed.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<GPUImageFilter> applied = new ArrayList<>();

        // applied::add records every filter the listener gets, so the size check below also proves
        // it is called exactly once.
        FilterFactory.showDialog(activity, applied::add);
        // The shadow hands back the dialog shown most recently, which is the one just opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // Rows follow the enum's order and show the constant names, so SEPIA's ordinal is its row
        // index.
        assertEquals(FilterType.values().length, list.getCount());
        assertEquals("SEPIA", list.getItemAtPosition(FilterType.SEPIA.ordinal()));
        // The click runs the list's item click listener the way a tap would.
        shadowOf(list).performItemClick(FilterType.SEPIA.ordinal());

        assertEquals(1, applied.size());
        assertTrue(applied.get(0) instanceof GPUImageSepiaFilter);
    }

    @Test
    public void everyTypeBuildsItsFilterWithPlainSetterGroupAndBlendKinds() {
        // Every constant is tried, so a type for which createFilter gives null fails here, with
        // the type's name as the message.
        for (FilterType type : FilterType.values()) {
            assertNotNull(type.name(), FilterFactory.createFilter(context(), type));
        }
        // One sample type from each kind named in the test's title is then checked for its exact
        // filter class.
        assertTrue(FilterFactory.createFilter(context(), FilterType.CONTRAST) instanceof GPUImageContrastFilter);
        assertTrue(FilterFactory.createFilter(context(), FilterType.SHARPEN) instanceof GPUImageSharpenFilter);
        assertTrue(FilterFactory.createFilter(context(), FilterType.FILTER_GROUP) instanceof GPUImageFilterGroup);
        assertTrue(FilterFactory.createFilter(context(), FilterType.BLEND_DISSOLVE) instanceof GPUImageDissolveBlendFilter);
    }

    /**
     * Builds a factory for the type's filter and returns whatever its adapter field holds, null
     * included; setAccessible is needed because the field is private.
     */
    private static Object adapterFor(FilterType type) throws Exception {
        Field adapter = FilterAdapterFactory.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        return adapter.get(new FilterAdapterFactory(FilterFactory.createFilter(context(), type)));
    }

    @Test
    public void theAdapterFactoryPicksByTheFiltersKindAndNoneForAFilterWithoutOne() throws Exception {
        // getClass is compared exactly, so a subclass of the expected adapter would fail.
        assertEquals(ScopedRenderer.class, adapterFor(FilterType.SEPIA).getClass());
        assertEquals(FilterAdapterS.class, adapterFor(FilterType.HAZE).getClass());
        assertEquals(FilterAdapterV.class, adapterFor(FilterType.LEVELS_FILTER_MIN).getClass());
        assertEquals(FilterAdapterL.class, adapterFor(FilterType.BLEND_DISSOLVE).getClass());
        // Emboss is a 3x3 convolution, but its own branch comes first; the convolution itself
        // falls to the 3x3 sampling branch.
        assertEquals(FilterAdapterM.class, adapterFor(FilterType.EMBOSS).getClass());
        assertEquals(FilterAdapterO.class, adapterFor(FilterType.THREE_X_THREE_CONVOLUTION).getClass());
        // Invert gets no adapter, so the field reads null rather than a default adapter.
        assertNull(adapterFor(FilterType.INVERT));
    }
}
