/*
 * Loads images packaged as app assets. canHandleRequest accepts file URIs whose first path segment
 * is android_asset, and load strips the fixed prefix, opens the asset and wraps it as an Okio
 * source.
 */
package com.squareup.picasso;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import java.io.IOException;

import okio.Okio;
import okio.Source;

class AssetRequestHandler extends RequestHandler {
  // Length of the "file:///android_asset/" prefix.
  private static final int ASSET_PREFIX_LENGTH = 22;

  private final Context context;
  private AssetManager assetManager;
  private final Object lock = new Object();

  AssetRequestHandler(Context context) {
    this.context = context;
  }

  static String assetPath(Request request) {
    return request.uri.toString().substring(ASSET_PREFIX_LENGTH);
  }

  @Override public boolean canHandleRequest(Request data) {
    Uri uri = data.uri;
    return (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) &&
        !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0)));
  }

  @Override public Result load(Request request, int networkPolicy) throws IOException {
    Source ds;
    // Fetched lazily on the first load; the second null check under the lock stops concurrent
    // first loads from each fetching it.
    if(assetManager == null) {
      synchronized(lock) {
          if(assetManager == null) {
              assetManager = context.getAssets();
          }
      }
    }
    // A missing asset makes open throw IOException to the caller.
    ds = Okio.source(assetManager.open(assetPath(request)));
    return new Result(ds, Picasso.LoadedFrom.DISK);
  }
}
