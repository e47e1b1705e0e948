/*
 * Inflates the confirm-app layout's generated binding directly, with no fragment, and feeds it a
 * view model built from a content URI. The test writes a small file, shares it through the
 * FileProvider, then binds it under a lifecycle owner held at RESUMED. It asserts that the
 * file-name text view shows the file's name.
 */
package com.taldera.atak.settings.deploy;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.taldera.atak.plugin.R;
import com.taldera.atak.plugin.databinding.FragmentConfirmAppBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import plugin.android.support.v4.content.FileProvider;

/** The confirm-app screen's committed binding class shows the chosen file's name from its view model. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmAppBindingTest {

    @Test
    public void bindingShowsTheChosenFileName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "field-app.apk");
        // The bytes are arbitrary; only the file's name is checked.
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        // The view model receives a content URI from the FileProvider rather than a file path.
        Uri uri = FileProvider.getUriForFile(app, "com.taldera.atak.plugin.provider", apk);

        FragmentConfirmAppBinding binding = DataBindingUtil.inflate(LayoutInflater.from(app),
                R.layout.fragment_confirm_app, null, false);
        binding.setViewModel(new ConfirmAppViewModel(app, uri));
        // LiveData in a binding updates views only for an owner at least STARTED, so the owner is
        // held at RESUMED.
        binding.setLifecycleOwner(new Resumed());
        // Runs the pending bindings at once instead of waiting for the next frame.
        binding.executePendingBindings();

        assertEquals("field-app.apk", binding.fileNameTextView.getText().toString());
    }

    /**
     * A minimal owner whose lifecycle never leaves RESUMED.
     */
    private static final class Resumed implements LifecycleOwner {
        private final LifecycleRegistry registry = new LifecycleRegistry(this);

        Resumed() {
            // Set in the constructor so the binding sees RESUMED as soon as the owner is attached.
            registry.setCurrentState(Lifecycle.State.RESUMED);
        }

        @NonNull
        @Override
        public Lifecycle getLifecycle() {
            return registry;
        }
    }
}
