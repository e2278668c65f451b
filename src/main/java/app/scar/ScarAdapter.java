package app.scar;

import android.content.Context;

import ca.c_2;
import ca.d_2;

import u9.f_2;
import u9.g_2;
import u9.i_2;
import u9.j_2;

import v9.b_2;

/**
 * Requests are built on the caller's thread and loaded through j_2.a; an adapter is stored in b
 * only after it reports a load.
 */
public class ScarAdapter extends i_2 {
    private d_2 adapterCache = new d_2();

    public ScarAdapter(u9.d_2 proxyAdapter) {
        super(proxyAdapter);
        // a is given the same cache that the load methods read, so both use one set of entries.
        a = new c_2(adapterCache);
    }

    @Override
    public void c(final Context context, final v9.c_2 scarAdapterRequest, final f_2 adapterLoadListener) {
        final com.unity3d.scar.adapter.v1950.scarads.a_2 adapter = new com.unity3d.scar.adapter.v1950.scarads.a_2(
                context,
                adapterCache.b(scarAdapterRequest.c()),
                scarAdapterRequest,
                d,
                adapterLoadListener);

        j_2.a(new Runnable() {
            @Override
            public void run() {
                adapter.a(new b_2() {
                    @Override
                    public void onAdLoaded() {
                        // Keyed by the request's c(). A later load with the same key replaces the
                        // earlier adapter.
                        ScarAdapter.this.b.put(scarAdapterRequest.c(), adapter);
                    }
                });
            }
        });
    }

    @Override
    public void d(final Context context, final v9.c_2 scarAdapterRequest, final g_2 adapterRewardListener) {
        final com.unity3d.scar.adapter.v1950.scarads.c_2 adapter = new com.unity3d.scar.adapter.v1950.scarads.c_2(
                context,
                adapterCache.b(scarAdapterRequest.c()),
                scarAdapterRequest,
                d,
                adapterRewardListener);

        j_2.a(new Runnable() {
            @Override
            public void run() {
                adapter.a(new b_2() {
                    @Override
                    public void onAdLoaded() {
                        // Same rule as interstitials: stored only after a load, under the
                        // request's key.
                        ScarAdapter.this.b.put(scarAdapterRequest.c(), adapter);
                    }
                });
            }
        });
    }
}
