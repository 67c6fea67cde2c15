/*
 * Shows the about screen. onCreateView inflates the layout; onViewCreated then finds the version
 * label through a per-fragment map from view id to view and writes a fixed version text into it.
 * onDestroyView empties the map, so a recreated view is looked up afresh and never gets a label
 * from the old layout.
 */
package app.ui;

import app.speech.ViewIds;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.HashMap;

public final class AboutFragment extends Fragment {
    /**
     * Keyed by view id. It is created on first use and emptied when the view is destroyed.
     */
    public HashMap viewCache;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(co.galaxylab.speakingclock.R.layout.fragment_about, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        View versionView = null;
        int aboutTextVersion = ViewIds.aboutTextVersion;
        // looks the label up once and keeps it until onDestroyView
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        // A cache hit skips findViewById. On a miss the search runs against getView(), which
        // already returns the inflated layout by the time onViewCreated runs.
        View cachedView = (View) viewCache.get(aboutTextVersion);
        if (cachedView == null) {
            View root = getView();
            if (root != null) {
                versionView = root.findViewById(aboutTextVersion);
                viewCache.put(aboutTextVersion, versionView);
            }
        } else {
            versionView = cachedView;
        }
        TextView versionText = (TextView) versionView;
        versionText.setText("Version: 1.1.1");
    }
}
