/*
 * Checks that string and colour resources fetched by literal integer ids equal those fetched
 * through the generated R constants, and that two drawables resolve.
 */
package com.elbetec.praxis_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import androidx.core.content.ContextCompat;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void numericIdsInTheCodeResolveToTheirResources() {
        // If the build gives any of these resources a different id, the literal lookup finds
        // another resource or throws, and the matching assertion fails.
        Context context = RuntimeEnvironment.getApplication();
        // the first commit named these dialog strings by number (ListVariantsActivity, AttachmentButton); public.xml keeps them
        assertEquals(context.getString(R.string.delete), context.getString(2131886366));
        assertEquals(context.getString(R.string.cancel), context.getString(2131886230));
        assertEquals(context.getString(R.string.ok), context.getString(2131887198));
        // and the accent colours (TherapyServiceActivity, ChatDoctorCell)
        assertEquals(ContextCompat.getColor(context, R.color.accent), ContextCompat.getColor(context, 2131100433));
        assertEquals(ContextCompat.getColor(context, R.color.accentDark), ContextCompat.getColor(context, 2131100434));
        // The drawables are only checked to exist, through their R constants.
        assertNotNull(ContextCompat.getDrawable(context, R.drawable.notoavatar));
        assertNotNull(ContextCompat.getDrawable(context, R.drawable.sliderbar));
    }
}
