package com.zenrerel.smartprivacymanager.common;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.UriSource;
import net.protyposis.android.mediaplayer.dash.DashSource;
import net.protyposis.android.mediaplayer.dash.SimpleRateBasedAdaptationLogic;

/**
 * Creates the media object for a uri source.
 */
public class MediaPlayerLoader {

    private static final String TAG = "MediaPlayerLoader";

    /**
     * Listener for the result of {@link #loadMedia(Context, Uri, LoadListener)}.
     */
    public static interface LoadListener {
        /**
         * Called when the media object has been created.
         *
         * @param player the created media object
         */
        public void onLoaded(MediaSource player);

        /**
         * Called when {@link #createMediaPlayer(Context, Uri)} threw an exception.
         *
         * @param e the exception that caused the loader to fail
         */
        public void onError(Exception e);
    }

    /**
     * Creates the media object for the uri source.
     * <ul>
     * <li>.mpd file extension or "dash://" prefix &harr; {@link DashSource} (the "dash://" prefix is stripped)</li>
     * <li>Any other &harr; {@link UriSource}</li>
     * </ul>
     *
     * @param context the context
     * @param uri     the uri of the media
     */
    public static MediaSource createMediaPlayer(Context context, Uri uri) {
        if (uri.toString().endsWith(".mpd") || uri.toString().startsWith("dash://")) {
            if (uri.toString().startsWith("dash://")) {
                uri = Uri.parse(uri.toString().substring(7));
            }

            return new DashSource(context, uri, new SimpleRateBasedAdaptationLogic());
        } else {
            return new UriSource(context, uri);
        }
    }

    /**
     * Creates the media object for the uri source on a background task, waits for that task
     * and delivers the result via a listener.
     *
     * @param context  the context
     * @param uri      the uri of the media
     * @param listener the listener for callbacks
     */
    public static void loadMedia(Context context, Uri uri, LoadListener listener) {
        LoadTask loadTask = new LoadTask(context, listener);
        try {
            loadTask.execute(uri).get();
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    private static class LoadTask extends AsyncTask<Uri, Void, MediaSource> {

        private Context context;
        private LoadListener listener;

        private MediaSource player;
        private Exception error;

        public LoadTask(Context context, LoadListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        protected MediaSource doInBackground(Uri... uris) {
            try {
                player = createMediaPlayer(context, uris[0]);
            } catch (Exception e) {
                error = e;
            }
            return player;
        }

        @Override
        protected void onPostExecute(MediaSource player) {
            if (error != null) {
                listener.onError(error);
            } else {
                listener.onLoaded(player);
            }
        }
    }
}
