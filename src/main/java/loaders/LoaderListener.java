/*
 * Loader callbacks: create a loader for an id and its arguments, then receive its data or its
 * reset.
 */
package loaders;

import android.os.Bundle;

import content.Loader;

public interface LoaderListener {
    Loader onCreateLoader(int id, Bundle args);

    void onLoadFinished(Loader loader, Object data);

    void onLoaderReset(Loader loader);
}
