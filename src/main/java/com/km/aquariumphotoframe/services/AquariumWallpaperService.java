/*
 * Runs a live wallpaper whose drawing is handed to an Aquarium instance held by the engine. The
 * engine rebuilds that aquarium in two cases: when it becomes visible and when the call_back
 * preferences file changes. A rebuild stops any old instance, creates a new one, initializes it
 * with the surface holder and the current orientation, then renders and starts it. The service
 * shares its orientation field with the engine, and forces a rebuild through the engine when that
 * orientation flips between portrait and landscape. Teardown stops the aquarium when the surface
 * is destroyed and when the engine is destroyed; engine destruction also unregisters the
 * preference listener.
 */
package com.km.aquariumphotoframe.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.km.aquariumphotoframe.R;
import com.km.aquariumphotoframe.inside_aquarium.Aquarium;

public class AquariumWallpaperService extends WallpaperService {
    /**
     * Holds the most recently created engine so configuration changes can reach it; null until
     * onCreateEngine runs, and each new engine replaces it.
     */
    private AquariumWallpaperEngine aquariumWallpaperEngine;
    /**
     * Starts as portrait and changes only in onConfigurationChanged; every new Aquarium is
     * initialized with its value.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    public Engine onCreateEngine() {
        aquariumWallpaperEngine = new AquariumWallpaperEngine();
        return aquariumWallpaperEngine;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only a real switch between landscape and portrait rebuilds; a repeat of the stored
        // orientation, or any other value, changes nothing. For example, going from portrait to
        // landscape stores landscape and then rebuilds.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            } else {
                orientation = Configuration.ORIENTATION_LANDSCAPE;
                if (aquariumWallpaperEngine != null) {
                    // The field is set first so that the rebuild through onVisibilityChanged(true)
                    // picks up the new orientation.
                    aquariumWallpaperEngine.onVisibilityChanged(true);
                }
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            } else {
                orientation = Configuration.ORIENTATION_PORTRAIT;
                if (aquariumWallpaperEngine != null) {
                    aquariumWallpaperEngine.onVisibilityChanged(true);
                }
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    class AquariumWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

        /**
         * The running aquarium, or null when none has been built or the last one was dropped.
         */
        private Aquarium _aquarium;

        public AquariumWallpaperEngine() {
            // Registering in the constructor lets preference changes rebuild the aquarium from the
            // engine's creation onward.
            this.registerChangeListener();
        }


        /**
         * Listens on the call_back preferences file, the one setCallBackOnService writes, until
         * onDestroy. Any change there rebuilds the aquarium.
         */
        private void registerChangeListener() {
            SharedPreferences sp = AquariumWallpaperService.this.getSharedPreferences(getString(R.string.call_back),
                    Context.MODE_PRIVATE);
            sp.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                if (_aquarium != null) {
                    // The previous instance is stopped before a new one is given the same surface
                    // holder.
                    _aquarium.stop();
                    _aquarium = null;
                }
                _aquarium = new Aquarium();
                _aquarium.initialize(AquariumWallpaperService.this.getBaseContext(), getSurfaceHolder(), orientation);
                _aquarium.render();
                _aquarium.start();
            } else {
                // When hidden, the aquarium is stopped and discarded; the next visible call builds
                // a fresh one.
                _aquarium.stop();
                _aquarium = null;
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Unregisters from the same call_back file that registerChangeListener used.
            AquariumWallpaperService.this.getSharedPreferences(getString(R.string.call_back),
                    Context.MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
            if (_aquarium != null) {
                _aquarium.stop();
                _aquarium = null;
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);

            if (_aquarium != null) {
                // Stops drawing but keeps the reference; the next visibility or preference change
                // replaces it.
                _aquarium.stop();
            }
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Every key change in the file triggers a rebuild, and the stored value is never read.
            // In this path start runs before render.
            if (_aquarium != null) {
                _aquarium.stop();
                _aquarium = null;
            }
            _aquarium = new Aquarium();
            _aquarium.initialize(AquariumWallpaperService.this.getBaseContext(), getSurfaceHolder(), orientation);
            _aquarium.start();
            _aquarium.render();
        }
    }
}
