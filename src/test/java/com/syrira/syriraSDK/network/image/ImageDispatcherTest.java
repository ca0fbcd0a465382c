/*
 * Checks that an image load with no server to reach ends in exactly one onError call on the
 * listener.
 */
package com.syrira.syriraSDK.network.image;

import android.graphics.Bitmap;

import com.syrira.syriraSDK.StubSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImageDispatcherTest {

    @Test
    public void failedConnectionReachesTheListener() throws Exception {
        // Starting and then stopping the stub server leaves nothing listening, so the load's
        // connection fails.
        StubSession.startServer().stop();
        // A one-element array, since the anonymous listener can only capture effectively final
        // locals.
        final int[] errors = new int[1];
        ImageLoader.getInstance().load("unreachable.png", new ImageDispatcher.ResponseListener<Bitmap>() {
            @Override
            public void onSuccess(BaseRequest<Bitmap> request, List<Bitmap> result) {
            }

            @Override
            public void onError(BaseRequest<Bitmap> request, int statusCode) {
                errors[0]++;
            }
        });
        StubSession.await(() -> errors[0] == 1);
    }
}
