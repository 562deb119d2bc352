/*
 * Runs prepareForExternalPick on a fully set up BaseActivity. It then reads the root path stored
 * under sdcardPath and checks that the bg and cat folders exist beneath it. The assertion prints
 * the root path if the check fails.
 */
package com.valbenix.businesscardmaker.baseclass;

import static org.junit.Assert.assertTrue;

import com.valbenix.businesscardmaker.b.PrefsHelper;
import com.valbenix.businesscardmaker.utils.AllConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void permissionGrantedStepCreatesTheStorageFolderAndKeepsItsPath() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        activity.prepareForExternalPick();
        String root = new PrefsHelper(activity).getString(AllConstants.sdcardPath);
        assertTrue(root, new File(root, "bg").isDirectory() && new File(root, "cat").isDirectory());
    }
}
